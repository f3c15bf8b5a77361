/*
 * Hosts a native express ad inside a Flutter platform view. The constructor builds a transparent
 * container 260 pixels tall and opens a method channel whose name ends with the view id. It then
 * starts loading the ad into that container right away. Ad callbacks go to Dart over that channel,
 * and the container is emptied on error, render failure or close.
 */
package cn.xg.juliang.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.superad.ad_lib.SuperNativeADListener;
import com.superad.ad_lib.SuperNativeExpressAD;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import cn.xg.juliang.AdEventSender;
import cn.xg.juliang.log.AdLogger;

public class NativeAdPlatformView implements PlatformView {
    final Activity activity;
    final Map<String, Object> params;
    private final FrameLayout container;
    private final MethodChannel channel;
    
    public NativeAdPlatformView(Activity activity, BinaryMessenger messenger, int id, Map<String, Object> params) {
        this.params = params;
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.TRANSPARENT);
        // The fixed height of 260 pixels is the same number sent with onShow, so Dart can size its
        // widget to match.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 260));
        
        // Suffixing the view id gives each instance its own channel. For example, view 3 uses
        // "cn.xg.advert/NativeAdView_3", so events from several ads don't mix.
        channel = new MethodChannel(messenger, "cn.xg.advert/NativeAdView_" + id);
        
        // channel is assigned before this call, which the ad callbacks need.
        loadAd();
    }
    
    public void loadAd() {
        // params must hold Integer values under "width" and "height". A missing key throws on
        // unboxing, and this happens outside the try block.
        int width = (int) params.get("width");
        int height = (int) params.get("height");
        try {
            new SuperNativeExpressAD(activity, container, new SuperNativeADListener() {
                @Override
                public void onADLoad() {
                    AdLogger.logError("nativeonADLoad:");
                    channel.invokeMethod("onShow", 260);
                }
                
                @Override
                public void onADShow() {
                
                }
                
                @Override
                public void onError(Object msg) {
                    AdLogger.logError("nativeonError:" + msg.toString());
                    channel.invokeMethod("onError", null);
                    container.removeAllViews();
                }
                
                @Override
                public void onAdTypeNotSupport() {
                    // Routes through onError, so Dart gets the same event and the container is
                    // cleared in the same way.
                    onError("ad type not supported");
                }
                
                @Override
                public void onRenderSuccess() {
                
                }
                
                @Override
                public void onRenderFail() {
                    AdLogger.logError("nativeonRenderFail:");
                    channel.invokeMethod("onError", null);
                    container.removeAllViews();
                }
                
                @Override
                public void onADClick() {
                    channel.invokeMethod("onClick", null);
                }
                
                @Override
                public void onADClose() {
                    channel.invokeMethod("onClose", null);
                    container.removeAllViews();
                }
            });
        } catch (Exception e) {
            // Construction failures are reported through AdEventSender with the "native" tag, not
            // on this view's channel.
            AdLogger.logError("nativeonError:" + e);
            AdEventSender.sendEvent("native", "onError");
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
