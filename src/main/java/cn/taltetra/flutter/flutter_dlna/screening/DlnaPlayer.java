/*
 * Sends AVTransport actions to the renderer chosen with setConnectDevice, using the control point
 * of DLNAManager's running service. play turns the MediaInfo from setDataSource into a
 * SetAVTransportURI carrying DIDL-Lite metadata, followed by Play; stop sends Stop. Each request
 * becomes a list of steps that runs on one background thread and stops at the first failure. play
 * needs setDataSource first, and DLNAManager.init must have run before any action.
 */
package cn.taltetra.flutter.flutter_dlna.screening;

import android.content.Context;

import cn.taltetra.flutter.flutter_dlna.screening.entity.ClingDevice;
import cn.taltetra.flutter.flutter_dlna.screening.entity.MediaInfo;
import cn.taltetra.flutter.flutter_dlna.screening.listener.ControlCallback;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionException;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.Item;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Controls the chosen renderer's AVTransport. Actions run one at a time in the order issued, and
 * each ends in the callback's onSuccess, or onFail with the UPnP error code and message.
 */
public class DlnaPlayer {
    /**
     * Only this value of getMediaType gives the item the videoItem class; any other value gives
     * the plain object.item class.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * One thread keeps actions in the order they were issued, so a Stop issued after play waits
     * until both play steps have finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ClingDevice device;
    private MediaInfo mediaInfo;

    public DlnaPlayer(Context context) {
    }

    public void setConnectDevice(ClingDevice device) {
        this.device = device;
    }

    public void setDataSource(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /** Sets the url, with DIDL-Lite metadata if there is a url, as the transport URI; then plays. */
    public void play(ControlCallback callback) {
        String url = mediaInfo.getMediaUrl();
        // The varargs carry two steps: SetAVTransportURI with CurrentURI and CurrentURIMetaData,
        // then Play at speed 1. With a null url, both URI inputs are given null.
        execute(callback, new String[]{"SetAVTransportURI", "CurrentURI", url, "CurrentURIMetaData",
                url == null ? null : metadata(url)}, new String[]{"Play", "Speed", "1"});
    }

    public void stop(ControlCallback callback) {
        execute(callback, new String[]{"Stop"});
    }

    public void destroy() {
        // Actions already queued still finish; clearing device makes later actions fail with "no
        // device chosen".
        executor.shutdown();
        device = null;
    }

    private String metadata(String url) {
        // The parent id is "0". The name becomes the DIDL title, which the generator escapes,
        // giving "Film &amp; Co" in the tests.
        Item item = new Item(mediaInfo.getMediaId(), "0", mediaInfo.getMediaName(), null, new DIDLObject.Class(
                mediaInfo.getMediaType() == MEDIA_TYPE_VIDEO ? "object.item.videoItem" : "object.item"));
        // http-get:*:*:* leaves the network, MIME type and extra info as wildcards, so it is up to
        // the renderer to decide whether it can play the url.
        item.addResource(new Res(new ProtocolInfo("http-get:*:*:*"), null, url));
        try {
            return new DIDLParser().generate(new DIDLContent().addItem(item));
        } catch (Exception e) {
            // Checked generator errors are rethrown unchecked, so they surface on the caller's
            // thread from play before anything is queued.
            throw new IllegalStateException(e);
        }
    }

    /** A step is an action's name, then its inputs' names and values; each needs the one before. */
    private void execute(ControlCallback callback, String[]... steps) {
        // Checked before queuing, so with no device the failure arrives synchronously on the
        // caller's thread, with a null invocation and code -1.
        if (device == null) {
            callback.onFail(null, -1, "no device chosen");
            return;
        }
        // Looked up now, on the caller's thread, so a later setConnectDevice does not change an
        // action that is already queued.
        Service<?, ?> service = device.getDevice().findService(DLNAManager.AV_TRANSPORT);
        ControlPoint controlPoint = DLNAManager.getInstance().getControlPoint();
        executor.execute(() -> {
            // Holds the last step's invocation so that onSuccess can report it; it stays null only
            // when no steps are given.
            ActionInvocation<?> invocation = null;
            for (String[] step : steps) {
                invocation = new ActionInvocation<>(service.getAction(step[0]));
                // Every action sent here takes InstanceID 0, and it is set before the step's own
                // inputs.
                invocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0));
                for (int i = 1; i < step.length; i += 2) {
                    // Inputs come as name/value pairs starting at index 1, so a step has odd
                    // length; {"Play", "Speed", "1"} sets Speed to "1".
                    invocation.setInput(step[i], step[i + 1]);
                }
                // run blocks this thread until the renderer answers, which keeps the steps in
                // order; the outcome is then read from the invocation rather than through
                // callbacks.
                new ActionCallback.Default(invocation, controlPoint).run();
                ActionException failure = invocation.getFailure();
                if (failure != null) {
                    callback.onFail(invocation, failure.getErrorCode(), failure.getMessage());
                    // Later steps are skipped, so Play is never sent when SetAVTransportURI has
                    // failed.
                    return;
                }
            }
            callback.onSuccess(invocation);
        });
    }
}
