package cn.taltetra.flutter.flutter_dlna.screening.listener;

/**
 * onConnected runs within init once the UPnP service has started; onDisconnected runs on the main
 * thread after it shut down.
 */
public interface DLNAStateCallback {
    void onConnected();
    void onDisconnected();
}
