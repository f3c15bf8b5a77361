package cn.xg.juliang;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends ad events to Dart over the plugin's channel "cn.xg.advert", set by XgAdvertPlugin.
 */
public class AdEventSender {
    private static MethodChannel channel;

    static void setChannel(MethodChannel methodChannel) {
        channel = methodChannel;
    }

    public static void sendEvent(String name, String value) {
        channel.invokeMethod(name, value);
    }
}
