/*
 * Holds the data of one library record: device, location, user and admin identity, time fields,
 * media URLs, event lists and feedback state, mostly as plain fields with getters and setters. A
 * few accessors derive values instead of returning a field. The media type and the image check
 * come from the mediaType string, and the item type comes from a global cloud flag and the image
 * URL. Marked and viewed are booleans read over int flags, and the supported speeds are built from
 * the frame rate. getItemType is the MultiItemEntity hook.
 */
package com.a4x.a4xlibrary.model.response;

import android.util.Pair;

import com.a4x.a4xlibrary.utils.LibraryCoreUtil;
import com.ai.addx.model.BaseRecordBean;
import com.ai.addx.model.module.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class RecordBean extends BaseRecordBean implements MultiItemEntity {
    public static final int FEEDBACK_THUMB_DOWN = 2;
    public static final int FEEDBACK_THUMB_NONE = 0;
    public static final int FEEDBACK_THUMB_UP = 1;
    private String activityZoneName;
    private int adminId;
    private String adminName;
    private int dst;
    private int timeFormat;
    private int timeZone;


    private String date;
    public boolean adminIsVip;
    private String deviceName;
    /**
     * This public list and its getter share one reference, so a change made through either is seen
     * by both.
     */
    public List<String> deviceAiEventList;

    public List<String> eventInfoList;
    /**
     * Defaults to 1 rather than 0 when no value is set.
     */
    private float downloadSpeed = 1f;
    private int fileSize;
    private int framerate;
    private boolean hasPossibleSubcategory;
    private int highFramerate;
    private int imageOnly;
    private String imageUrl;
    private int itemType = 1;
    private List<Integer> keyEventTypes;
    private int locationId;
    private String locationName;
    private int marked;
    /**
     * Stored as the raw string; getMediaType turns it into 1 or 2 on each call.
     */
    private String mediaType;
    private int missing;
    private double period;
    private String promptVersion;
    private String role;
    private String safetyLevel;
    /**
     * Boxed, so getSceneType returns null when the value was never set.
     */
    private Integer sceneType;
    private String serialNumber;
    private String serviceName;
    public List<LibraryRecordSubCategoryInfo> subcategoryInfoList;
    private String summaryDescription;
    private String tags;
    /**
     * Starts at -1, outside the three FEEDBACK_THUMB values. Being boxed, it can also be set to
     * null, which the getter then returns.
     */
    private Integer thumbsType = -1;
    private int timestamp;
    private String traceId;
    private int type;
    private int userId;
    private String userName;
    private String videoEvent;
    private String videoUrl;

    public String getActivityZoneName() {
        return this.activityZoneName;
    }

    public int getAdminId() {
        return this.adminId;
    }

    public String getAdminName() {
        return this.adminName;
    }

    public String getDate() {
        return this.date;
    }

    public List<String> getDeviceAiEventList() {
        return this.deviceAiEventList;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public float getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public int getDst() {
        return this.dst;
    }

    public List<String> getEventInfoList() {
        return this.eventInfoList;
    }

    public int getFileSize() {
        return this.fileSize;
    }

    public int getFramerate() {
        return this.framerate;
    }

    public int getHighFramerate() {
        return this.highFramerate;
    }

    public int getImageOnly() {
        return this.imageOnly;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /* Cloud library items and items with an image URL are type 1, others type 2 */
    @Override
    public int getItemType() {
        // The cloud flag is global, so the same record can report a different item type after that
        // flag changes.
        if (LibraryCoreUtil.getIsLibraryCloud()) {
            return 1;
        }
        // Null and empty URLs both count as missing. With the cloud flag off, imageUrl "" gives 2
        // and any non-empty URL gives 1.
        return (getImageUrl() == null || getImageUrl().isEmpty()) ? 2 : 1;
    }

    public List<Integer> getKeyEventTypes() {
        return this.keyEventTypes;
    }

    public int getLocationId() {
        return this.locationId;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public int getMarked() {
        return this.marked;
    }

    public int getMediaType() {
        // Objects.equals makes this null-safe and exact: "image" gives 2, while null, "video" or
        // "Image" all give 1.
        return Objects.equals(mediaType, "image") ? 2 : 1;
    }

    public int getMissing() {
        return this.missing;
    }

    public double getPeriod() {
        return this.period;
    }

    public String getPromptVersion() {
        return this.promptVersion;
    }

    public String getRole() {
        return this.role;
    }

    public String getSafetyLevel() {
        return this.safetyLevel;
    }

    public Integer getSceneType() {
        return this.sceneType;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public List<LibraryRecordSubCategoryInfo> getSubcategoryInfoList() {
        return this.subcategoryInfoList;
    }

    public String getSummaryDescription() {
        return this.summaryDescription;
    }

    public List<Pair<String, Float>> getSupportedSpeed() {
        // Built on each call from the frame rate and the image check rather than stored, so it
        // follows later setFramerate or setMediaType calls.
        return RecordSpeedOptions.build(this.framerate, isImageType());
    }

    public String getTags() {
        return this.tags;
    }

    public Integer getThumbsType() {
        return this.thumbsType;
    }

    public int getTimeFormat() {
        return this.timeFormat;
    }

    public int getTimeZone() {
        return this.timeZone;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public int getType() {
        return this.type;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getVideoEvent() {
        return this.videoEvent;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public boolean isHasPossibleSubcategory() {
        return this.hasPossibleSubcategory;
    }

    public boolean isImageType() {
        // Depends on getMediaType, so it shares that method's case-sensitive match on the
        // mediaType string.
        return getMediaType() == 2;
    }

    public boolean isMarked() {
        // Only the value 1 counts: setMarked(2) stores 2, and this then returns false.
        return this.marked == 1;
    }

    public boolean isViewed() {
        // missing is the inverse of viewed: 0 means viewed, and any nonzero value, such as 1 or 5,
        // means not viewed.
        return this.missing == 0;
    }

    public void setActivityZoneName(String activityZoneName) {
        this.activityZoneName = activityZoneName;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceAiEventList(List<String> deviceAiEventList) {
        this.deviceAiEventList = deviceAiEventList;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        // No range check is made; the value replaces the default of 1 as given.
        this.downloadSpeed = downloadSpeed;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public void setEventInfoList(List<String> eventInfoList) {
        this.eventInfoList = eventInfoList;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFramerate(int framerate) {
        // Changes the list that getSupportedSpeed builds on its next call.
        this.framerate = framerate;
    }

    public void setHasPossibleSubcategory(boolean hasPossibleSubcategory) {
        this.hasPossibleSubcategory = hasPossibleSubcategory;
    }

    public void setHighFramerate(int highFramerate) {
        this.highFramerate = highFramerate;
    }

    public void setImageOnly(int imageOnly) {
        this.imageOnly = imageOnly;
    }

    public void setImageUrl(String imageUrl) {
        // With the cloud flag off, this decides getItemType: null or "" gives 2.
        this.imageUrl = imageUrl;
    }

    public void setKeyEventTypes(List<Integer> keyEventTypes) {
        this.keyEventTypes = keyEventTypes;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setMarked(int marked) {
        // Stores any int unchanged; only 1 later reads as marked.
        this.marked = marked;
    }

    public void setMarked(boolean marked) {
        // Maps true to 1 and false to 0, the values that isMarked checks.
        this.marked = marked ? 1 : 0;
    }

    public void setMediaType(String mediaType) {
        // Affects getMediaType, isImageType and getSupportedSpeed, which all read this string on
        // each call.
        this.mediaType = mediaType;
    }

    public void setMissing(int missing) {
        // Any nonzero value makes isViewed return false.
        this.missing = missing;
    }

    public void setPeriod(double period) {
        this.period = period;
    }

    public void setPromptVersion(String promptVersion) {
        this.promptVersion = promptVersion;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSafetyLevel(String safetyLevel) {
        this.safetyLevel = safetyLevel;
    }

    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSubcategoryInfoList(List<LibraryRecordSubCategoryInfo> subcategoryInfoList) {
        this.subcategoryInfoList = subcategoryInfoList;
    }

    public void setSummaryDescription(String summaryDescription) {
        this.summaryDescription = summaryDescription;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbsType(Integer thumbsType) {
        // Accepts null, which replaces the -1 default and is returned as is.
        this.thumbsType = thumbsType;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoEvent(String videoEvent) {
        this.videoEvent = videoEvent;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewed(boolean viewed) {
        // Writes the inverse flag: viewed true stores missing 0, and false stores 1.
        this.missing = viewed ? 0 : 1;
    }
}
