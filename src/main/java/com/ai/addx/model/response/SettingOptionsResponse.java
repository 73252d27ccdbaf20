/*
 * Holds a server reply whose data carries form options for a device: DataBean wraps one
 * DeviceFormOptionsBean, which holds three lists of the same enabled/value entry type. A JSON
 * mapper fills the tree through the setters. Callers read it back through data, then
 * deviceFormOptions, then a list, and any of these may be null when the reply omits it.
 */
package com.ai.addx.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import com.ai.addx.model.JsonBean;

import java.util.List;

public final class SettingOptionsResponse extends BaseResponse {
  private DataBean data;

  public final DataBean getData() {
    return this.data;
  }

  public final void setData(DataBean data) {
    this.data = data;
  }

  /**
   * Serves as the entry type for all three option lists, not only the cooldown one. Because value
   * is typed Object, it holds whatever JSON type the reply sent, so callers must check its type
   * before casting.
   */
  public static final class CooldownInSBean implements JsonBean {
    private Boolean enabled;
    
    private Object value;
    
    public final Boolean getEnabled() {
      return this.enabled;
    }
    
    public final Object getValue() {
      return this.value;
    }
    
    public final void setEnabled(Boolean enabled) {
      this.enabled = enabled;
    }
    
    public final void setValue(Object value) {
      this.value = value;
    }
  }
  
  public static final class DataBean implements JsonBean {
    private SettingOptionsResponse.DataBean.DeviceFormOptionsBean deviceFormOptions;
    
    public final SettingOptionsResponse.DataBean.DeviceFormOptionsBean getDeviceFormOptions() {
      return this.deviceFormOptions;
    }
    
    public final void setDeviceFormOptions(SettingOptionsResponse.DataBean.DeviceFormOptionsBean deviceFormOptions) {
      this.deviceFormOptions = deviceFormOptions;
    }
    
    public static final class DeviceFormOptionsBean implements JsonBean {
      /**
       * Binds this field to the snake-case key cooldown_in_s, while the other two lists have no
       * annotation and use keys derived from their field names.
       */
      @JSONField(name = "cooldown_in_s")
      private List<SettingOptionsResponse.CooldownInSBean> cooldownInS;
      
      private List<SettingOptionsResponse.CooldownInSBean> cooldownUserEnable;
      
      private List<SettingOptionsResponse.CooldownInSBean> videoSeconds;
      
      public final List<SettingOptionsResponse.CooldownInSBean> getCooldownInS() {
        return this.cooldownInS;
      }
      
      public final List<SettingOptionsResponse.CooldownInSBean> getCooldownUserEnable() {
        return this.cooldownUserEnable;
      }
      
      public final List<SettingOptionsResponse.CooldownInSBean> getVideoSeconds() {
        return this.videoSeconds;
      }
      
      public final void setCooldownInS(List<SettingOptionsResponse.CooldownInSBean> cooldownInS) {
        this.cooldownInS = cooldownInS;
      }
      
      public final void setCooldownUserEnable(List<SettingOptionsResponse.CooldownInSBean> cooldownUserEnable) {
        this.cooldownUserEnable = cooldownUserEnable;
      }
      
      public final void setVideoSeconds(List<SettingOptionsResponse.CooldownInSBean> videoSeconds) {
        this.videoSeconds = videoSeconds;
      }
    }
  }
}
