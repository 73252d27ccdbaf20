/*
 * Holds one recorded event and offers three paths over it: toRecordBean copies most stored fields
 * into a new RecordBean, and updateDerivedFieldsFromDetails rebuilds libraryCount, traceIds,
 * isCrossCamera and deviceNameMap from a list of detail RecordBeans. For a single-camera list that
 * rebuild also overwrites serialNumber and deviceName. getCombinedDeviceName later reads the map
 * it leaves behind. The mediaType string is reduced to VIDEO_TYPE or IMAGE_TYPE, and that value
 * gates the slow-motion tag and the speed list built by RecordSpeedOptions. The tags map can be
 * turned into a TagsBean.
 */
package com.a4x.a4xlibrary.model.response;

import android.util.Pair;

import com.a4x.a4xlibrary.utils.LibraryCoreUtil;
import com.ai.addx.model.BaseRecordBean;
import com.ai.addx.model.module.MultiItemEntity;
import com.ai.addxbase.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RecordEventBean extends BaseRecordBean implements MultiItemEntity {
    private int startTime;
    private int endTime;
    private double period;
    private int libraryCount;
    private boolean isCrossCamera;
    private String deviceName;
    private String serviceName;
    private String videoUrl;
    private String imageUrl;
    private String videoEventKey;
    public int type;
    private int missing;
    private List<String> deviceAiEventList;
    private String serialNumber;
    private int marked;
    private String mediaType;
    private int highFramerate;
    private int framerate;
    /**
     * Insertion-ordered, so the string form passed on by toRecordBean keeps key order.
     */
    private LinkedHashMap<String, Integer> tags;
    private String traceIds;
    private boolean hasPossibleSubcategory;
    private int adminId;
    private int timeZone;
    private int dst;
    private int timeFormat;
    private String storeType;
    private String birdTagText;
    /**
     * Non-null only after updateDerivedFieldsFromDetails has seen more than one distinct serial
     * number, or after an explicit setDeviceNameMap call.
     */
    private Map<String, String> deviceNameMap;//key=serialNumber value=deviceName
    /**
     * Shared codes returned by getMediaType and getItemType.
     */
    public static final int VIDEO_TYPE = 1;
    public static final int IMAGE_TYPE = 2;

    /**
     * startTime becomes the timestamp. endTime, libraryCount, isCrossCamera, storeType,
     * birdTagText and deviceNameMap are not carried over.
     */
    public RecordBean toRecordBean() {
        RecordBean recordBean = new RecordBean();
        recordBean.setVideoEvent(videoEventKey);
        recordBean.setTimestamp(startTime);
        recordBean.setPeriod(period);
        recordBean.setDeviceName(deviceName);
        recordBean.setVideoUrl(videoUrl);
        recordBean.setImageUrl(imageUrl);
        recordBean.setType(type);
        recordBean.setMissing(missing);
        recordBean.setMarked(marked);
        recordBean.setTraceId(traceIds);
        recordBean.setHasPossibleSubcategory(hasPossibleSubcategory);
        recordBean.setDeviceAiEventList(deviceAiEventList);
        recordBean.setSerialNumber(serialNumber);
        recordBean.setAdminId(adminId);
        recordBean.setMediaType(mediaType);
        recordBean.setHighFramerate(highFramerate);
        recordBean.setFramerate(framerate);
        recordBean.setTimeZone(timeZone);
        recordBean.setDst(dst);
        recordBean.setTimeFormat(timeFormat);
        recordBean.setServiceName(serviceName);
        // A null map leaves the RecordBean's tags unset. Otherwise LinkedHashMap.toString is used,
        // for example {person=1, pet=0}.
        if (tags != null)
            recordBean.setTags(tags.toString());
        return recordBean;
    }

    /**
     * Example: details [A(sn1, trace t1, Front), null, B(sn2, empty trace, Back)] gives
     * libraryCount 2, traceIds "t1", crossCamera true and map {sn1=Front, sn2=Back}.
     */
    public void updateDerivedFieldsFromDetails(List<RecordBean> details) {
        // A null or empty list clears the four derived fields but leaves serialNumber and
        // deviceName as they were.
        if (details == null || details.isEmpty()) {
            setLibraryCount(0);
            setTraceIds(null);
            setCrossCamera(false);
            setDeviceNameMap(null);
            return;
        }

        StringBuilder traceIdBuilder = new StringBuilder();
        LinkedHashSet<String> serialNumbers = new LinkedHashSet<>();
        LinkedHashMap<String, String> orderedDeviceNames = new LinkedHashMap<>();
        int validCount = 0;
        for (RecordBean bean : details) {
            // Null entries are neither counted nor scanned.
            if (bean == null) {
                continue;
            }
            validCount++;
            appendTraceId(traceIdBuilder, bean.getTraceId());
            collectDeviceInfo(serialNumbers, orderedDeviceNames, bean);
        }

        setLibraryCount(validCount);
        // A list with no usable trace ids stores null, not an empty string.
        setTraceIds(traceIdBuilder.length() == 0 ? null : traceIdBuilder.toString());
        // Serials are deduplicated by the set, so several records from one camera stay
        // single-camera.
        boolean crossCamera = serialNumbers.size() > 1;
        setCrossCamera(crossCamera);
        if (crossCamera) {
            // The map can be empty when no record carried a device name. In that case null is
            // stored, so getCombinedDeviceName falls back.
            setDeviceNameMap(orderedDeviceNames.isEmpty() ? null : orderedDeviceNames);
        } else {
            setDeviceNameMap(null);
            // Reached with zero or one distinct serial.
            promoteSingleDevice(serialNumbers, orderedDeviceNames);
        }
    }

    /**
     * Null or empty ids are skipped, and ids are joined by a bare comma. For example, "a", "", "b"
     * gives "a,b".
     */
    private static void appendTraceId(StringBuilder traceIdBuilder, String traceId) {
        if (traceId == null || traceId.isEmpty()) {
            return;
        }
        if (traceIdBuilder.length() > 0) {
            traceIdBuilder.append(",");
        }
        traceIdBuilder.append(traceId);
    }

    /**
     * Records without a serial number add nothing. The first non-empty name seen for a serial
     * wins. A record with an empty name does not block a later record's name for the same serial.
     */
    private static void collectDeviceInfo(LinkedHashSet<String> serialNumbers, LinkedHashMap<String, String> orderedDeviceNames, RecordBean bean) {
        String serialNumber = bean.getSerialNumber();
        if (serialNumber == null || serialNumber.isEmpty()) {
            return;
        }
        serialNumbers.add(serialNumber);
        if (!orderedDeviceNames.containsKey(serialNumber)) {
            String deviceName = bean.getDeviceName();
            if (deviceName != null && !deviceName.isEmpty()) {
                orderedDeviceNames.put(serialNumber, deviceName);
            }
        }
    }

    /**
     * Does nothing when no serial was collected. deviceName is replaced only when a non-empty name
     * exists for that serial.
     */
    private void promoteSingleDevice(LinkedHashSet<String> serialNumbers, LinkedHashMap<String, String> orderedDeviceNames) {
        if (serialNumbers.isEmpty()) {
            return;
        }
        String singleSerial = serialNumbers.iterator().next();
        if (singleSerial != null && !singleSerial.isEmpty()) {
            setSerialNumber(singleSerial);
            String deviceName = orderedDeviceNames.get(singleSerial);
            if (deviceName != null && !deviceName.isEmpty()) {
                setDeviceName(deviceName);
            }
        }
    }

    @Override
    public int getItemType() {
        // When the cloud-library flag is set, the result is always VIDEO_TYPE. Otherwise a null or
        // empty image URL gives IMAGE_TYPE and any other URL gives VIDEO_TYPE. mediaType plays no
        // part here.
        return LibraryCoreUtil.getIsLibraryCloud() ? VIDEO_TYPE : (getImageUrl() == null || getImageUrl().isEmpty()) ? IMAGE_TYPE : VIDEO_TYPE;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public double getPeriod() {
        return period;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * If multiple distinct devices are present, return a comma-separated deviceName list.
     * Otherwise, fall back to the single deviceName.
     */
    public String getCombinedDeviceName() {
        // Names are joined in map insertion order. For example, {sn1=Front, sn2=Back} gives
        // "Front, Back". A map with one entry uses deviceName instead.
        if (deviceNameMap != null && deviceNameMap.size() > 1) {
            StringBuilder sb = new StringBuilder();
            for (String name : deviceNameMap.values()) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(name);
            }
            return sb.toString();
        }
        return deviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMissing() {
        return missing;
    }

    public String getVideoEventKey() {
        return videoEventKey;
    }

    public List<String> getDeviceAiEventList() {
        return deviceAiEventList;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getMarked() {
        return marked;
    }

    /**
     * Only the value 1 counts as marked; any other number reads as false.
     */
    public boolean isMarked() {
        return marked == 1;
    }

    public int getHighFramerate() {
        return highFramerate;
    }

    public int getFramerate() {
        return framerate;
    }

    public boolean shouldShowSlowMotionTag() {
        // Image records never qualify, and for video records highFramerate must equal exactly 1.
        return isVideoType() && highFramerate == 1;
    }

    /**
     * Get supported playback speed options and corresponding numeric values
     * 1x: speed 1
     * ½x: speed 0.5（framerate at least 60）
     * ¼x: speed 0.25（framerate at least 60）
     * ⅛x: speed 0.125（framerate at least 120）
     */
    public List<Pair<String, Float>> getSupportedSpeed() {
        // For example, a video at 90 fps gets 1x, ½x and ¼x, while an image record gets only 1x
        // whatever its framerate.
        return RecordSpeedOptions.build(framerate, isImageType());
    }

    public LinkedHashMap<String, Integer> getTags() {
        return tags;
    }

    public TagsBean getTagsBean() {
        try {
            // If the mapping throws, a fresh TagsBean with every count at zero is returned
            // instead.
            return AppUtils.mapToBeanByField(tags, TagsBean.class);
        } catch (Exception e) {
            return new TagsBean();
        }
    }

    public String getBirdTagText() {
        return birdTagText;
    }

    public String getTraceIds() {
        return traceIds;
    }

    public void setTraceIds(String traceIds) {
        this.traceIds = traceIds;
    }

    public boolean isCrossCamera() {
        return isCrossCamera;
    }

    public void setCrossCamera(boolean crossCamera) {
        isCrossCamera = crossCamera;
    }

    public boolean isHasPossibleSubcategory() {
        return hasPossibleSubcategory;
    }

    public int getAdminId() {
        return adminId;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getDst() {
        return dst;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public String getStoreType() {
        return storeType;
    }

    public Map<String, String> getDeviceNameMap() {
        return deviceNameMap;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(double period) {
        this.period = period;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public void setVideoEventKey(String videoEventKey) {
        this.videoEventKey = videoEventKey;
    }

    public void setDeviceAiEventList(List<String> deviceAiEventList) {
        this.deviceAiEventList = deviceAiEventList;
    }

    /**
     * The value is stored in serialNumber even though the parameter is named deviceId.
     */
    public void setSerialNumber(String deviceId) {
        this.serialNumber = deviceId;
    }

    /**
     * The boolean form stores 1 or 0, which keeps isMarked consistent with it.
     */
    public void setMarked(boolean marked) {
        if (marked) {
            this.marked = 1;
        } else {
            this.marked = 0;
        }
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public boolean isVideoType() {
        return getMediaType() == VIDEO_TYPE;
    }

    public boolean isImageType() {
        return getMediaType() == IMAGE_TYPE;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        // Only the exact string "image" maps to IMAGE_TYPE. Null, "video" or any other value maps
        // to VIDEO_TYPE.
        if (Objects.equals(mediaType, "image")) {
            return IMAGE_TYPE;
        } else {
            return VIDEO_TYPE;
        }
    }

    public void setHighFramerate(int highFramerate) {
        this.highFramerate = highFramerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setTags(LinkedHashMap<String, Integer> tags) {
        this.tags = tags;
    }

    public void setHasPossibleSubcategory(boolean hasPossibleSubcategory) {
        this.hasPossibleSubcategory = hasPossibleSubcategory;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setBirdTagText(String birdTagText) {
        this.birdTagText = birdTagText;
    }

    public void setDeviceNameMap(Map<String, String> deviceNameMap) {
        this.deviceNameMap = deviceNameMap;
    }

    public int getLibraryCount() {
        return libraryCount;
    }

    public void setLibraryCount(int libraryCount) {
        this.libraryCount = libraryCount;
    }

}
