/*
 * Caches the user's devices as an ArrayList of LocalDevice under the "CACHE_DEVICE" key of the
 * double cache, with lookups, full replacement, single-device updates and removal. Devices are
 * matched by serial number, either with an explicit serialNumber comparison or with list equality
 * against a probe LocalDevice that carries only the serial. Each write reads the whole list, edits
 * it and puts it back under the same key. Full replacement and the DeviceBean update post
 * "EVENT_DEVICE_LIST_UPDATE" on RxBus so listeners can reload.
 */
package com.ai.addxbase;

import com.belvovia.common.utils.LogUtils;
import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.request.SerialNoEntry;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxbase.cache.CacheDiskUtils;
import com.ai.addxbase.cache.CacheDoubleUtils;
import com.ai.addxnet.ApiClient;
import com.ai.addxnet.HttpSubscriber;
import com.blankj.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceManager {

    private static final String TAG = "DeviceManager";
    private static final DeviceManager ourInstance = new DeviceManager();
    public int deviceNumber4G;
    public int deviceNumber;

    private DeviceManager(){}

    public static DeviceManager getInstance() {
        return ourInstance;
    }

    /**
     * The flag chooses CacheDoubleUtils or CacheDiskUtils for the removal, while every read in
     * this class goes through CacheDoubleUtils.
     */
    public void clear(boolean isUseDoubleCache) {
        if (isUseDoubleCache) {
            CacheDoubleUtils.getInstance(true).remove("CACHE_DEVICE");
        } else {
            CacheDiskUtils.getInstance(true).remove("CACHE_DEVICE");
        }
    }

    /**
     * Builds a probe holding only the serial number and returns the cached device equal to it; it
     * returns null when there is no cache, the list is empty or nothing matches.
     */
    public LocalDevice get(String serialNumber) {
        Object object = CacheDoubleUtils.getInstance(true).getSerializable("CACHE_DEVICE");
        if (object == null) {
            return null;
        }
        ArrayList<LocalDevice> localDevices = (ArrayList<LocalDevice>) object;
        if (!localDevices.isEmpty()) {
            LocalDevice targetDevice = new LocalDevice();
            targetDevice.serialNumber = serialNumber;
            if (localDevices.contains(targetDevice)) {
                return localDevices.get(localDevices.indexOf(targetDevice));
            }
        }
        return null;
    }

    /**
     * Never returns null: a missing cache gives a new empty list.
     */
    public ArrayList<LocalDevice> getAll() {
        Object object = CacheDoubleUtils.getInstance(true).getSerializable("CACHE_DEVICE");
        if (object != null) {
            return (ArrayList<LocalDevice>)object;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Stops at the first admin device; an empty cache gives false.
     */
    public boolean haveAdminDevice() {
        ArrayList<LocalDevice> devices = getAll();
        for (LocalDevice device : devices) {
            if (device.isAdmin()) {
                LogUtils.d(TAG, "haveAdminDevice: true");
                return true;
            }
        }

        LogUtils.d(TAG, "haveAdminDevice: false");
        return false;

    }


    /**
     * A null list leaves the cache alone, and an empty list removes the entry. Otherwise each
     * DeviceBean is copied into a new LocalDevice and the resulting list replaces the cache.
     */
    public void putOrUpdate(List<DeviceBean> list ) {
        CacheDoubleUtils instance = CacheDoubleUtils.getInstance(true);
        if (list == null) {
            return;
        } else if (list.isEmpty()) {
            RxBus.getDefault().post(new Object(), "EVENT_DEVICE_LIST_UPDATE");
            instance.remove("CACHE_DEVICE");
        } else {
            ArrayList<LocalDevice> localDevices = new ArrayList<>();
            for (DeviceBean bean : list) {
                LocalDevice device = new LocalDevice();
                device.copy(bean);
                localDevices.add(device);
            }
            instance.put("CACHE_DEVICE", localDevices);
            RxBus.getDefault().post(new Object(), "EVENT_DEVICE_LIST_UPDATE");
        }
    }

    /**
     * Returns true only when the serial was cached. In that case the list is saved again, and the
     * device's cover path, its "CACHE_USER_CONFIG_" entry and its device cache are also removed;
     * the instanceof check also covers a missing cache.
     */
    public boolean remove(String serialNumber) {
        LocalDevice targetDevice = new LocalDevice();
        targetDevice.serialNumber = serialNumber;
        Object object = CacheDoubleUtils.getInstance(true).getSerializable("CACHE_DEVICE");
        if (object instanceof ArrayList) {
            ArrayList<LocalDevice> localDevices = (ArrayList<LocalDevice>) object;
            if (localDevices.contains(targetDevice)) {
                localDevices.remove(targetDevice);
                CacheDoubleUtils.getInstance(true).put("CACHE_DEVICE", localDevices);
                DirManager.getInstance().removeCoverPath(serialNumber);
                CacheDiskUtils.getInstance(true).remove("CACHE_USER_CONFIG_" + serialNumber);
                DeviceCacheManager.Companion.getInstance().deleteDeviceCache(serialNumber);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the stop request on the io scheduler, delivers the result on the main thread and
     * ignores the response.
     */
    public void stopLive(String serialNumber) {
        SerialNoEntry entry = new SerialNoEntry(serialNumber);
        ApiClient.getInstance().stopLive(entry)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpSubscriber<BaseResponse>() {
                    @Override
                    public void doOnNext(BaseResponse baseResponse) {

                    }
                });
    }

    /**
     * Appends the device when no equal entry exists; otherwise it copies the device's fields into
     * the cached entry, then stores the list. It always returns true and, unlike the DeviceBean
     * overload, posts no update event.
     */
    public boolean update(LocalDevice updateDevice) {
        Object object = CacheDoubleUtils.getInstance(true).getSerializable("CACHE_DEVICE");
        ArrayList<LocalDevice> localDevices = (ArrayList<LocalDevice>) object;
        if (localDevices == null) {
            localDevices = new ArrayList<>(1);
        }
        if (!localDevices.contains(updateDevice)) {
            localDevices.add(updateDevice);
        } else {
            localDevices.get(localDevices.indexOf(updateDevice)).copy(updateDevice);
        }

        CacheDoubleUtils.getInstance(true).put("CACHE_DEVICE", localDevices);
        return true;
    }


    /**
     * Returns false for null and true otherwise.
     */
    public boolean update(DeviceBean updateDevice) {
        if (updateDevice == null) {
            return false;
        }
        Object object = CacheDoubleUtils.getInstance(true).getSerializable("CACHE_DEVICE");
        ArrayList<LocalDevice> localDevices = (ArrayList<LocalDevice>) object;
        if (localDevices == null) {
            localDevices = new ArrayList<>(1);
        }
        LocalDevice localDevice = null;
        for (LocalDevice localDeviceGet : localDevices) {
            // On a serial match the bean is copied into the cached device in place.
            if (localDeviceGet.serialNumber.equals(updateDevice.serialNumber)) {
                localDeviceGet.copy(updateDevice);
                localDevice = localDeviceGet;
                break;
            }
        }
        LogUtils.i(TAG, "update------>updateDevice=" + updateDevice + "----LocalDevice=" + localDevice + "------localDevices.size=" + localDevices.size());
        // A serial that is not cached becomes a new LocalDevice appended to the end.
        if (localDevice == null) {
            localDevice = new LocalDevice();
            localDevice.copy(updateDevice);
            localDevices.add(localDevice);
        }
        CacheDoubleUtils.getInstance(true).put("CACHE_DEVICE", localDevices);
        RxBus.getDefault().post(new Object(), "EVENT_DEVICE_LIST_UPDATE");
        return true;
    }


}
