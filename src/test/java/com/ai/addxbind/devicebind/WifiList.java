package com.ai.addxbind.devicebind;

import com.a4x.ble.bean.WifiInfoBean;
import com.ai.addxbase.CallBack;

import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi list callback, as SDKPlugin's ScanWifiCallback receives it. */
final class WifiList implements CallBack<List<WifiInfoBean>> {
    volatile boolean done;
    volatile Integer errorCode;
    volatile List<WifiInfoBean> beans;

    @Override
    public void onSuccess(int code, String msg, List<WifiInfoBean> data) {
        beans = data;
        done = true;
    }

    @Override
    public void onError(int code, String msg) {
        errorCode = code;
        done = true;
    }

    List<String> ssids() {
        List<String> out = new ArrayList<>();
        if (beans != null) {
            for (WifiInfoBean b : beans) {
                out.add(b.getSsid());
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return "ssids=" + ssids() + " error=" + errorCode;
    }
}
