/*
 * Extends DeviceBean with app-side display state: a live thumbnail path, device config, a mute
 * flag, a live picture ratio and the shared-user list. copy(LocalDevice) copies the base fields
 * through DeviceBean.copy and then assigns these extras by reference, so the config object and the
 * list end up shared with the source. copy(DeviceBean) copies only the base fields.
 */
package com.ai.addxbase;

import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.DeviceConfigBean;
import com.ai.addx.model.ShareDeviceStatueBean;

import java.util.List;

public class LocalDevice extends DeviceBean {
    private String liveThumbPath;
    private DeviceConfigBean deviceConfigBean;
    /**
     * Defaults to true until it is set or copied.
     */
    private boolean needMute = true;
    private String liveRatio; // 画面比例
    private List<ShareDeviceStatueBean.SharedUserBean> sharedUserBeans; // 如果是共享去的设备进来将共享设备设备列表赋值下来

    public void copy(LocalDevice socketBean) {
        super.copy(socketBean);
        liveThumbPath = socketBean.liveThumbPath;
        deviceConfigBean = socketBean.deviceConfigBean;
        needMute = socketBean.needMute;
        liveRatio = socketBean.liveRatio;
        sharedUserBeans = socketBean.sharedUserBeans;
    }

    public LocalDevice() {
    }

    /**
     * Takes only serialNumber from the bean; call copy to bring over the other base fields.
     */
    public LocalDevice(DeviceBean bean) {
        this.serialNumber = bean.serialNumber;
    }

    @Override
    public void copy(DeviceBean socketBean) {
        super.copy(socketBean);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getLiveThumbPath() {
        return liveThumbPath;
    }

    public void setLiveThumbPath(String liveThumbPath) {
        this.liveThumbPath = liveThumbPath;
    }

    public DeviceConfigBean getDeviceConfigBean() {
        return deviceConfigBean;
    }

    public void setDeviceConfigBean(DeviceConfigBean deviceConfigBean) {
        this.deviceConfigBean = deviceConfigBean;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public String getLiveRatio() {
        return liveRatio;
    }

    public void setLiveRatio(String liveRatio) {
        this.liveRatio = liveRatio;
    }

    public List<ShareDeviceStatueBean.SharedUserBean> getSharedUserBeans() {
        return sharedUserBeans;
    }

    public void setSharedUserBeans(List<ShareDeviceStatueBean.SharedUserBean> sharedUserBeans) {
        this.sharedUserBeans = sharedUserBeans;
    }
}
