package cn.xg.juliang;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends ad events to Dart over the plugin's channel "cn.xg.advert", set by XgAdvertPlugin.
 */
public class AdEventSender {
    static MethodChannel channel;

    public static void sendEvent(String name, String value) {
        channel.invokeMethod(name, value);
    }
}
