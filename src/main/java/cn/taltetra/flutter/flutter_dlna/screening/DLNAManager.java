/*
 * Keeps one process-wide jUPnP service and turns its registry events into whole lists of renderers
 * for the registered listeners. init starts the service and must come before startSearch,
 * stopSearch or getControlPoint, which all dereference upnpService. destroy shuts the service down
 * and clears it, so a later init can start a new one. During a search, the registry listener
 * rebuilds the list from the registry on each add or remove and posts one delivery to the main
 * looper that reaches every listener. DlnaPlayer sends its actions through this same service,
 * using AV_TRANSPORT and getControlPoint.
 */
package cn.taltetra.flutter.flutter_dlna.screening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.taltetra.flutter.flutter_dlna.screening.entity.ClingDevice;
import cn.taltetra.flutter.flutter_dlna.screening.listener.DLNAStateCallback;
import cn.taltetra.flutter.flutter_dlna.screening.listener.DeviceListChangedListener;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.meta.Device;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the UPnP service and reports the renderers (devices with an AVTransport service) found by a
 * search to its listeners. Listeners and onDisconnected are called on the main thread.
 */
public class DLNAManager {
    /**
     * Package-visible so that DlnaPlayer looks up the same service type on the chosen device; a
     * device without this service is never put in the list.
     */
    static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final DLNAManager INSTANCE = new DLNAManager();

    /**
     * Copy-on-write so that the main-thread delivery can iterate over the listeners while others
     * are added or removed from another thread, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<DeviceListChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Both callbacks ignore the single device they are given and resend the whole filtered list,
     * so listeners never have to merge changes themselves.
     */
    private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void deviceAdded(Registry registry, Device device) {
            notifyDeviceList(registry);
        }

        @Override
        public void deviceRemoved(Registry registry, Device device) {
            notifyDeviceList(registry);
        }
    };
    private UpnpService upnpService;
    private DLNAStateCallback stateCallback;

    public static DLNAManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, DLNAStateCallback callback) {
        // Kept for destroy, which reports onDisconnected to the callback passed to the most recent
        // init.
        stateCallback = callback;
        upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(false) {
        });
        upnpService.startup();
        // Called directly on the caller's thread rather than posted, unlike onDisconnected.
        callback.onConnected();
    }

    public void registerListener(DeviceListChangedListener listener) {
        // addIfAbsent makes a second registration of the same listener do nothing, so that
        // listener is not called twice for one change.
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(DeviceListChangedListener listener) {
        listeners.remove(listener);
    }

    /** Sends the renderers known so far, then searches; each change sends the whole list again. */
    public void startSearch() {
        // The listener is added before the snapshot is taken, so a device found in between is
        // still reported by a later event.
        upnpService.getRegistry().addListener(registryListener);
        notifyDeviceList(upnpService.getRegistry());
        upnpService.getControlPoint().search();
    }

    public void stopSearch() {
        // Only detaches the listener and leaves the service running, so the next startSearch first
        // sends the list as the registry holds it at that moment.
        upnpService.getRegistry().removeListener(registryListener);
    }

    public void destroy() {
        // The null check makes a second destroy, or a destroy before any init, do nothing.
        if (upnpService != null) {
            upnpService.shutdown();
            upnpService = null;
            // Posted, so onDisconnected runs on the main thread after shutdown has returned.
            postToMain(stateCallback::onDisconnected);
        }
    }

    ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    private void notifyDeviceList(Registry registry) {
        // Built on the calling thread before posting, so every listener receives the same snapshot
        // list.
        List<ClingDevice> devices = new ArrayList<>();
        for (Device device : registry.getDevices(AV_TRANSPORT)) {
            devices.add(new ClingDevice(device));
        }
        postToMain(() -> {
            for (DeviceListChangedListener listener : listeners) {
                listener.onDeviceListChanged(devices);
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
