/*
 * Creates a NativeAdPlatformView for each Flutter request. Creation arguments are decoded with
 * StandardMessageCodec, and every view shares the activity and messenger given to this factory.
 */
package cn.xg.juliang.nativead;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NativeAdViewFactory extends PlatformViewFactory {

    private final Activity activity;
    private final BinaryMessenger messenger;

    public NativeAdViewFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // The cast expects Dart to pass a map, and the view then needs its width and height
        // entries.
        Map<String, Object> params = (Map<String, Object>) args;
        return new NativeAdPlatformView(activity, messenger, id, params);
    }
}
