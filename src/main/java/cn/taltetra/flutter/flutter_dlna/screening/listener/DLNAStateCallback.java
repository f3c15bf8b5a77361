package cn.taltetra.flutter.flutter_dlna.screening.listener;

/** Called on the main thread when the UPnP service has started or shut down. */
public interface DLNAStateCallback {
    void onConnected();
    void onDisconnected();
}
