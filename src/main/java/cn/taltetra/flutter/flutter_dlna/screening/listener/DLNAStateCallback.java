package cn.taltetra.flutter.flutter_dlna.screening.listener;

/**
 * Tells on the main thread when the UPnP service has started or has been shut down.
 */
public interface DLNAStateCallback {
    void onConnected();
    void onDisconnected();
}
