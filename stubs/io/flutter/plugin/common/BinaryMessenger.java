// Stand-in for the Flutter embedding API: it hands MethodCall objects on, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A message to Dart. */
    void send(String channel, MethodCall call);
    /** Sets, or with null clears, the handler of Dart's calls on the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
