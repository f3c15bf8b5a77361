/*
 * Connects the Dart side's "flutter_dlna" method channel to DLNA device discovery and playback on
 * Android. onAttachedToEngine opens the channel and keeps the application context. An "init" call
 * sets up DLNAManager, whose onConnected callback creates the player and a listener that mirrors
 * found devices and sends them to Dart. Later calls ("setDevice", "setVideoNameAndUrl",
 * "startPlay") read the controller, devices and videoInfo fields left by earlier ones, so they
 * depend on that order and on init having connected.
 */
package cn.taltetra.flutter.flutter_dlna;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.taltetra.flutter.flutter_dlna.screening.DLNAManager;
import cn.taltetra.flutter.flutter_dlna.screening.DlnaPlayer;
import cn.taltetra.flutter.flutter_dlna.screening.entity.ClingDevice;
import cn.taltetra.flutter.flutter_dlna.screening.entity.MediaInfo;
import cn.taltetra.flutter.flutter_dlna.screening.listener.ControlCallback;
import cn.taltetra.flutter.flutter_dlna.screening.listener.DLNAStateCallback;
import cn.taltetra.flutter.flutter_dlna.screening.listener.DeviceListChangedListener;

import org.jupnp.model.action.ActionInvocation;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FlutterDlnaPlugin
 */
public class FlutterDlnaPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ControlCallback {

    private static final String LOG_TAG = "FlutterDlnaPlugin";
    /**
     * Holds the last list the listener reported. selectDevice searches it, so an id can only
     * resolve after at least one search callback has filled it.
     */
    private final List<ClingDevice> devices = new ArrayList<>();
    private MethodChannel channel;
    private Context context;

    /**
     * Assigned only in onConnected, so it stays null until DLNAManager reports a connection.
     */
    private DlnaPlayer controller;
    private MediaInfo videoInfo;
    /**
     * Also created in onConnected. startSearch, stopSearch and destroy register or unregister this
     * same instance.
     */
    private DeviceListChangedListener deviceListener;

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * The player and listener are built inside onConnected rather than here, so they exist only
     * once DLNAManager calls back, not when this method returns.
     */
    private void initDlna() {
        DLNAManager.getInstance().init(context, new DLNAStateCallback() {
            @Override
            public void onDisconnected() {
                Log.d(LOG_TAG, "DLNAManager ,onDisconnected");
            }

            @Override
            public void onConnected() {
                Log.d(LOG_TAG, "DLNAManager ,onConnected");
                controller = new DlnaPlayer(context);
                deviceListener = new DeviceListChangedListener() {
                    @Override
                    public void onDeviceListChanged(List<ClingDevice> list) {
                        if (list == null) {
                            return;
                        }
                        // Clearing before addAll replaces the snapshot wholesale, so a device
                        // missing from the new list can no longer be selected.
                        devices.clear();
                        devices.addAll(list);

                        List<Map<String, Object>> resultsList = new ArrayList<>();

                        for (ClingDevice item : list) {
                            Map<String, Object> innerMap = new HashMap<>();
                            // The UDN identifier string is the id Dart sees and later passes back
                            // to setDevice. For example, two found devices reach Dart as two maps,
                            // each with an "id" and a "name".
                            innerMap.put("id", item.getDevice().getIdentity().getUdn().getIdentifierString());
                            innerMap.put("name", item.getName());

                            resultsList.add(innerMap);
                        }

                        channel.invokeMethod("search_callback", resultsList);
                    }
                };

                DLNAManager.getInstance().registerListener(deviceListener);
            }
        });
    }

    /**
     * A linear search by UDN. The first match becomes the controller's target and the loop stops.
     * An unknown id matches nothing and leaves the earlier target in place.
     */
    private void selectDevice(String deviceId) {

        for (ClingDevice item : devices) {
            if (deviceId.equals(item.getDevice().getIdentity().getUdn().getIdentifierString())) {
                controller.setConnectDevice(item);
                break;

            }
        }

    }

    /**
     * Each call builds a fresh MediaInfo. With a null or empty name it stays blank: no id, name or
     * URL is set, even if a URL was given.
     */
    private void setVideo(String name, String url) {
        videoInfo = new MediaInfo();
        if (!TextUtils.isEmpty(name)) {
            // the Base64 form of the name serves as the media id
            videoInfo.setMediaId(Base64.encodeToString(name.getBytes(), Base64.NO_WRAP));
            videoInfo.setMediaName(name);
            videoInfo.setMediaUrl(url);
        }
    }

    /**
     * Stops current playback first, then sets the video type and the source before play. This needs
     * setVideoNameAndUrl to have run beforehand.
     */
    private void startPlay() {
        controller.stop(this);
        videoInfo.setMediaType(DlnaPlayer.MEDIA_TYPE_VIDEO);
        // Every play is stamped as video on the shared videoInfo just before it is handed to the
        // controller.
        controller.setDataSource(videoInfo);
        // Both callbacks are empty, so the reply Dart gets for "startPlay" does not depend on the
        // play outcome.
        controller.play(new ControlCallback() {
            @Override
            public void onFail(@Nullable ActionInvocation event, int errorCode, @Nullable String message) {

            }

            @Override
            public void onSuccess(@Nullable ActionInvocation event) {

            }
        });
    }

    private void startSearch() {
        DLNAManager.getInstance().registerListener(deviceListener);
        DLNAManager.getInstance().startSearch();
    }

    private void stopPlay() {
        controller.stop(this);
    }

    /**
     * Detaching the listener here stops list updates reaching Dart. devices is not cleared, so
     * setDevice can still pick from the last snapshot.
     */
    private void stopSearch() {
        DLNAManager.getInstance().unregisterListener(deviceListener);
        DLNAManager.getInstance().stopSearch();
    }

    protected void destroy() {

        // Covers a destroy that arrives before onConnected ever created the player.
        if (controller != null) {
            controller.destroy();
        }
        DLNAManager.getInstance().unregisterListener(deviceListener);
        DLNAManager.getInstance().destroy();
        devices.clear();
    }

    /**
     * Both methods are empty. This object is the callback for the stop calls in startPlay and
     * stopPlay, so their results are dropped.
     */
    @Override
    public void onFail(@Nullable ActionInvocation event, int errorCode, @Nullable String message) {

    }

    @Override
    public void onSuccess(@Nullable ActionInvocation event) {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_dlna");
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
    }

    /**
     * Dispatches on the method name. Each branch replies with a fixed success string once its step
     * returns, and unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("init")) {
            this.initDlna();
            result.success("Android dlna init,use Cling ");
        } else if (call.method.equals("startSearchWithTimer")) {
            this.startSearch();
            result.success("Android dlna set device,use Cling ");
        } else if (call.method.equals("stopSearchWithTimer")) {
            this.stopSearch();
            result.success("Android dlna set device,use Cling ");
        } else if (call.method.equals("setDevice")) {
            this.selectDevice(call.arguments.toString());
            result.success("Android dlna set device,use Cling ");
        } else if (call.method.equals("setVideoNameAndUrl")) {
            // Expects a list of at least two strings, name first and URL second. A shorter list
            // throws before success is sent.
            ArrayList<String> arrString = (ArrayList<String>) call.arguments;
            this.setVideo(arrString.get(0), arrString.get(1));
            result.success("Android dlna setVideoNameAndUrl,use Cling ");
        } else if (call.method.equals("startPlay")) {
            this.startPlay();
            result.success("Android dlna startPlay,use Cling ");
        } else if (call.method.equals("stop")) {
            this.stopPlay();
            result.success("Android dlna stop,use Cling ");
        } else if (call.method.equals("destroy")) {
            this.destroy();
            result.success("Android dlna destroy,use Cling ");
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is cleared here. DLNA resources are released only through a "destroy"
        // call.
        channel.setMethodCallHandler(null);
    }
}
