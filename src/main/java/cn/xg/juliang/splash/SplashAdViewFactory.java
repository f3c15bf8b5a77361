/*
 * Builds one SplashAdPlatformView per Flutter request and hands each the activity and messenger
 * given to this factory. StandardMessageCodec decodes the creation arguments, which create casts
 * to a string-keyed map. The view id from Flutter names each view's channel.
 */
package cn.xg.juliang.splash;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * SplashAdPlatformView Factory.
 */
public class SplashAdViewFactory extends PlatformViewFactory {
    
    private final Activity activity;
    private final BinaryMessenger messenger;
    
    public SplashAdViewFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
    }
    
    @Override
    public PlatformView create(Context context, int id, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;
        return new SplashAdPlatformView(activity, messenger, id, params);
    }
}
