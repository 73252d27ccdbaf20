/*
 * Holds a reply whose data wraps one DeviceAudio: audio toggles, a speaker volume, the selected
 * door bell ring key and the list of ring keys on offer, each entry a DoorBellRingKey with an id
 * and a url. DeviceAudio and DoorBellRingKey are Serializable, so they can be passed on through
 * Java serialization, while DataBean is not marked that way.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.io.Serializable;
import java.util.List;

public final class VoiceReiceverResponse extends BaseResponse {
  private DataBean data;
  
  public final DataBean getData() {
    return this.data;
  }
  
  public final void setData(DataBean data) {
    this.data = data;
  }
  
  public static final class DataBean {
    private DeviceAudio deviceAudio;
    
    public final DeviceAudio getDeviceAudio() {
      return this.deviceAudio;
    }
    
    public final void setDeviceAudio(DeviceAudio deviceAudio) {
      this.deviceAudio = deviceAudio;
    }
  }

  public static final class DeviceAudio implements JsonBean, Serializable {
    /**
     * Starts at 0, so a reply that omits this key still yields 0 from the getter, whereas the
     * other boxed fields read null when absent.
     */
    private Integer doorBellRingKey = 0;

    private Boolean liveAudioToggleOn;

    private Integer liveSpeakerVolume;

    private Boolean recordingAudioToggleOn;

    /**
     * For a DeviceAudio to serialize, this list's implementation must itself be Serializable, as
     * its elements are.
     */
    private List<DoorBellRingKey> supportDoorBellRingKey;

    public final Integer getDoorBellRingKey() {
      return this.doorBellRingKey;
    }

    public final Boolean getLiveAudioToggleOn() {
      return this.liveAudioToggleOn;
    }

    public final Integer getLiveSpeakerVolume() {
      return this.liveSpeakerVolume;
    }

    public final Boolean getRecordingAudioToggleOn() {
      return this.recordingAudioToggleOn;
    }

    public final List<DoorBellRingKey> getSupportDoorBellRingKey() {
      return this.supportDoorBellRingKey;
    }

    public final void setDoorBellRingKey(Integer doorBellRingKey) {
      this.doorBellRingKey = doorBellRingKey;
    }

    public final void setLiveAudioToggleOn(Boolean liveAudioToggleOn) {
      this.liveAudioToggleOn = liveAudioToggleOn;
    }

    public final void setLiveSpeakerVolume(Integer liveSpeakerVolume) {
      this.liveSpeakerVolume = liveSpeakerVolume;
    }

    public final void setRecordingAudioToggleOn(Boolean recordingAudioToggleOn) {
      this.recordingAudioToggleOn = recordingAudioToggleOn;
    }

    public final void setSupportDoorBellRingKey(List<VoiceReiceverResponse.DoorBellRingKey> supportDoorBellRingKey) {
      this.supportDoorBellRingKey = supportDoorBellRingKey;
    }
  }

  public static final class DoorBellRingKey implements JsonBean, Serializable {
    /**
     * Both fields start non-null, so reading an entry without an id or url gives no null from the
     * getters unless a setter passes one in.
     */
    private String id = "";

    private String url = "";

    public final String getId() {
      return this.id;
    }

    public final String getUrl() {
      return this.url;
    }

    public final void setId(String id) {
      this.id = id;
    }

    public final void setUrl(String url) {
      this.url = url;
    }
  }
}
