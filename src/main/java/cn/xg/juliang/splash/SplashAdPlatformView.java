/*
 * Hosts a splash ad in a Flutter platform view whose container wraps its content height. Like the
 * native ad view, it opens a channel named with the view id and starts loading in the constructor.
 * Show, click, dismissal and errors go to Dart on that channel. Dismissal and errors also empty
 * the container.
 */
package cn.xg.juliang.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.superad.ad_lib.SuperSplashAD;
import com.superad.ad_lib.SuperSplashADListener;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import cn.xg.juliang.AdEventSender;
import cn.xg.juliang.log.AdLogger;

public class SplashAdPlatformView implements PlatformView {
    final Activity activity;
    private final FrameLayout container;
    private final MethodChannel channel;
    
    public SplashAdPlatformView(Activity activity, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.TRANSPARENT);
        // WRAP_CONTENT lets the ad's own view decide the height, unlike the fixed 260-pixel native
        // container.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // For example, view 5 listens on "cn.xg.advert/SplashAdView_5", so Dart must use the same
        // id suffix.
        channel = new MethodChannel(messenger, "cn.xg.advert/SplashAdView_" + id);
        
        loadAd();
    }
    
    public void loadAd() {
        try {
            new SuperSplashAD(activity, container, new SuperSplashADListener() {
                @Override
                public void onAdLoad() {
                
                }
                
                @Override
                public void onError(Object msg) {
                    // msg is concatenated directly, so a null message logs as "null" instead of
                    // throwing.
                    AdLogger.logError("splashonError:" + msg);
                    channel.invokeMethod("onError", null);
                    // The container is emptied after Dart is notified, which leaves the wrapping
                    // layout with no content.
                    container.removeAllViews();
                }
                
                @Override
                public void onADShow() {
                    AdLogger.logError("splashonAdShow");
                    channel.invokeMethod("onShow", null);
                }
                
                @Override
                public void onADDismissed() {
                    AdLogger.logError("splashonComplete:");
                    // Dismissal reaches Dart as "onSkip", a failed load as "onError".
                    channel.invokeMethod("onSkip", null);
                    container.removeAllViews();
                }
                
                @Override
                public void onADClicked() {
                    AdLogger.logError("splashonAdClick");
                    channel.invokeMethod("onClick", null);
                }
                
                @Override
                public void onAdTypeNotSupport() {
                    // Reuses onError, so Dart sees "onError" and the container is cleared.
                    onError("ad type not supported");
                }
            });
        } catch (Exception e) {
            // Construction failures go through AdEventSender with the "splash" tag, so listeners
            // on this view's channel get no event.
            AdLogger.logError("splashonError:" + e);
            AdEventSender.sendEvent("splash", "onError");
            container.removeAllViews();
        }
    }
    
    @Override
    public View getView() {
        return container;
    }
    
    @Override
    public void dispose() {
    
    }
}
