// Stand-in for the Flutter engine and its Dart side: attaches plugins, makes Dart's method calls,
// keeps per channel and in order what the plugins send to Dart, and creates registered platform views.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInEngine implements BinaryMessenger, PlatformViewRegistry, MethodChannel.Result {
    public static final String NOT_IMPLEMENTED = "notImplemented";

    private final Context context;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private Object reply;

    public StandInEngine(Context context) {
        this.context = context;
    }

    public void attach(FlutterPlugin plugin, Activity activity) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this, this));
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
        }
    }

    /** The reply: the success value, "error CODE: MESSAGE" or NOT_IMPLEMENTED. */
    public Object call(String channel, String method, Object arguments) {
        reply = null;
        // Unlike the Flutter engine, the handler runs synchronously and its reply is read at once;
        // a handler that replies later from another thread gives null here.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), this);
        return reply;
    }

    @Override
    public void success(Object result) {
        reply = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply = "error " + errorCode + ": " + errorMessage;
    }

    @Override
    public void notImplemented() {
        reply = NOT_IMPLEMENTED;
    }

    public List<MethodCall> received(String channel) {
        return toDart.computeIfAbsent(channel, name -> new ArrayList<>());
    }

    public PlatformView createView(String viewType, int id, Object args) {
        return factories.get(viewType).create(context, id, args);
    }

    @Override
    public void send(String channel, MethodCall call) {
        // Messages to Dart are only recorded per channel, never delivered to Dart or answered.
        received(channel).add(call);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }
}
