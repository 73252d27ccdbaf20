package com.ai.addxbind.devicebind;

import com.ai.addxbind.devicebind.model.BindDeviceModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** What discovery reports, as SDKPlugin's DiscoverAccountCallback receives it: devices by userSn. */
final class Discovered implements DisCoverCallBack {
    final Map<String, BindDeviceModel> devices = new ConcurrentHashMap<>();
    final List<String> errors = new CopyOnWriteArrayList<>();

    @Override
    public void onDiscoverDevice(BindDeviceModel model) {
        if (model.getUserSn() != null) {
            devices.put(model.getUserSn(), model);
        }
    }

    @Override
    public void onDiscoverError(int errorCode, String message) {
        errors.add(errorCode + " " + message);
    }

    @Override
    public String toString() {
        return "devices=" + devices.keySet() + " errors=" + errors;
    }
}
