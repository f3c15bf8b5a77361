/*
 * Wraps a jUPnP device so listeners and the player can pass renderers around; getName reads the
 * friendly name from the device details.
 */
package cn.taltetra.flutter.flutter_dlna.screening.entity;

import org.jupnp.model.meta.Device;

/**
 * A renderer found on the network.
 */
public class ClingDevice {
    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getName() {
        return device.getDetails().getFriendlyName();
    }
}
