/*
 * Connects the Dart side to the ad loaders. Method calls on channel "cn.xg.advert" show
 * interstitial and reward video ads, and two platform view types show native and splash ads. The
 * engine attachment must come before the activity attachment, because onAttachedToActivity
 * registers the view factories through the stored plugin binding. The channel is also handed to
 * AdEventSender so that ad callbacks can report to Dart, and the activity field follows the
 * activity lifecycle, staying null while detached.
 */
package cn.xg.juliang;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.xg.juliang.interstitial.InterstitialAdLoader;
import cn.xg.juliang.nativead.NativeAdViewFactory;
import cn.xg.juliang.rewardvideo.RewardVideoAdLoader;
import cn.xg.juliang.splash.SplashAdViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * XgAdvertPlugin
 */
public class XgAdvertPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private FlutterPluginBinding pluginBinding;
    private Activity activity;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        pluginBinding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cn.xg.advert");
        channel.setMethodCallHandler(this);
        AdEventSender.channel = channel;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // Each factory gets the activity and the messenger. In the tests its views report on
        // channels named after the view type and id, such as cn.xg.advert/NativeAdView_3.
        pluginBinding.getPlatformViewRegistry().registerViewFactory("cn.xg.advert/NativeAdView",
                new NativeAdViewFactory(activity, pluginBinding.getBinaryMessenger()));
        pluginBinding.getPlatformViewRegistry().registerViewFactory("cn.xg.advert/SplashAdView",
                new SplashAdViewFactory(activity, pluginBinding.getBinaryMessenger()));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("showInterstitial")) {
            // The argument must be an Integer; a null argument throws while unboxing, before any
            // reply is sent. Success only means the call was made, and the shown, clicked and
            // closed events reach Dart through AdEventSender.
            InterstitialAdLoader.showInterstitial(activity, (int) call.arguments);
            result.success(null);
        } else if (call.method.equals("showRewardVideo")) {
            RewardVideoAdLoader.showRewardVideo(activity);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
