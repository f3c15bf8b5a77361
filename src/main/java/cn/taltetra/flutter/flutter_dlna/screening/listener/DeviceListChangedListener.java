package cn.taltetra.flutter.flutter_dlna.screening.listener;

import cn.taltetra.flutter.flutter_dlna.screening.entity.ClingDevice;

import java.util.List;

/** Gets the whole renderer list on the main thread each time it changes while searching. */
public interface DeviceListChangedListener {
    void onDeviceListChanged(List<ClingDevice> list);
}
