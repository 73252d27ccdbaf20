/*
 * Collects search criteria into one mutable bean: a start and end timestamp, nullable Integer
 * options, lists of serial numbers, tags, object names and trace ids, a per-serial-number map of
 * zone indexes, and several string keys. copy pushes every value declared here into another
 * FilterEntry, and toString prints only a subset of them. Over JSON, the serial number list
 * travels under the singular key serialNumber through a fastjson JSONField annotation.
 */
package com.ai.addx.model.request;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FilterEntry extends BaseEntry {
    /**
     * These are primitive longs, so an unset bound reads as 0. The Integer options below read as
     * null until set, which keeps an unset value apart from an explicit 0.
     */
    private long startTimestamp;
    private long endTimestamp;
    private Integer marked;
    private Integer missing;
    private Integer from;
    private Integer to;
    private List<String> tags;
    private List<String> objectNames;
    private List<String> traceIds;

    /**
     * Defaults to false here, unlike SingleDeviceFilterEntry, whose flag starts true and is passed
     * in by toFilterEntry.
     */
    private boolean isFromSDCard;
    /**
     * fastjson reads and writes this list under the key serialNumber, not serialNumbers.
     */
    @JSONField(name = "serialNumber")
    private List<String> serialNumbers;
    private List<String> associationSns;

    private boolean crossCameraOnly;

    private String deviceName;

    private Integer highFramerate;

    private Map<String, List<String>> associationSnMap;

    //防区  key：sn  value：防区index
    private Map<String, List<Integer>> serialNumberToActivityZone;

    private String videoEventKey;
    private List<String> doorbellTags;

    private String deviceCallEventTag;

    private String storeType;

    /**
     * Copies from this instance into the argument, not the other way round. All 21 fields declared
     * in this class are overwritten on entry, and anything inherited from BaseEntry is left
     * unchanged. Lists and maps are assigned by reference, so afterwards both entries share the
     * same collections and a change made through one is visible through the other.
     */
    public void copy(FilterEntry entry) {
        // A null target makes copy a silent no-op instead of throwing.
        if (entry == null) {
            return;
        }
        entry.isFromSDCard = this.isFromSDCard;
        entry.startTimestamp = this.startTimestamp;
        entry.endTimestamp = this.endTimestamp;
        entry.marked = this.marked;
        entry.missing = this.missing;
        entry.from = this.from;
        entry.to = this.to;
        entry.serialNumbers = this.serialNumbers;
        entry.tags = this.tags;
        entry.serialNumberToActivityZone = this.serialNumberToActivityZone;
        entry.videoEventKey = this.videoEventKey;
        entry.doorbellTags = this.doorbellTags;
        entry.deviceCallEventTag = this.deviceCallEventTag;
        entry.deviceName = this.deviceName;
        entry.storeType = this.storeType;
        entry.objectNames = this.objectNames;
        entry.traceIds = this.traceIds;
        entry.highFramerate = this.highFramerate;
        entry.associationSns = this.associationSns;
        entry.associationSnMap = this.associationSnMap;
        entry.crossCameraOnly = this.crossCameraOnly;
    }

    public Map<String, List<String>> getAssociationSnMap() {
        return associationSnMap;
    }

    public List<String> getAssociationSns() {
        return associationSns;
    }

    public String getDeviceCallEventTag() {
        return deviceCallEventTag;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getDoorbellTags() {
        return doorbellTags;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public Integer getFrom() {
        return this.from;
    }

    public Integer getHighFramerate() {
        return this.highFramerate;
    }

    public Integer getMarked() {
        return this.marked;
    }

    public Integer getMissing() {
        return this.missing;
    }

    public List<String> getObjectNames() {
        return objectNames;
    }

    public Map<String, List<Integer>> getSerialNumberToActivityZone() {
        return this.serialNumberToActivityZone;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this entry.
     */
    public List<String> getSerialNumbers() {
        return serialNumbers;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getStoreType() {
        return this.storeType;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public Integer getTo() {
        return this.to;
    }

    public List<String> getTraceIds() {
        return traceIds;
    }

    public String getVideoEventKey() {
        return videoEventKey;
    }

    public boolean isCrossCameraOnly() {
        return crossCameraOnly;
    }

    public boolean isFromSDCard() {
        return isFromSDCard;
    }

    public void setAssociationSnMap(Map<String, List<String>> map) {
        this.associationSnMap = map;
    }

    public void setAssociationSns(List<String> list) {
        this.associationSns = list;
    }

    public void setCrossCameraOnly(boolean crossCameraOnly) {
        this.crossCameraOnly = crossCameraOnly;
    }

    public void setDeviceCallEventTag(String deviceCallEventTag) {
        this.deviceCallEventTag = deviceCallEventTag;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDoorbellTags(List<String> list) {
        this.doorbellTags = list;
    }

    /**
     * Accepts any value; nothing here checks that endTimestamp is at or after startTimestamp.
     */
    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setFromSDCard(boolean fromSDCard) {
        isFromSDCard = fromSDCard;
    }

    public void setHighFramerate(Integer highFramerate) {
        this.highFramerate = highFramerate;
    }

    public void setMarked(Integer marked) {
        this.marked = marked;
    }

    public void setMissing(Integer missing) {
        this.missing = missing;
    }

    public void setObjectNames(List<String> list) {
        this.objectNames = list;
    }

    public void setSerialNumberToActivityZone(Map<String, List<Integer>> map) {
        this.serialNumberToActivityZone = map;
    }

    public void setSerialNumbers(List<String> list) {
        this.serialNumbers = list;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setTags(List<String> list) {
        this.tags = list;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public void setTraceIds(List<String> list) {
        this.traceIds = list;
    }

    public void setVideoEventKey(String videoEventKey) {
        this.videoEventKey = videoEventKey;
    }

    /**
     * Prints only the two timestamps, the marked, missing, from and to options, and the tags,
     * objectNames and traceIds lists. Serial numbers, zones, flags and string keys are left out,
     * so two entries with the same output can still filter differently. With start 100, end 200,
     * marked 1 and nothing else set, the result is FilterEntry{startTimestamp=100,
     * endTimestamp=200, marked=1, missing=null, from=null, to=null, tags=null, objectNames=null,
     * traceIds=null}.
     */
    @Override
    public String toString() {
        return "FilterEntry{" +
                "startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", marked=" + marked +
                ", missing=" + missing +
                ", from=" + from +
                ", to=" + to +
                ", tags=" + (tags != null ? tags.toString() : "null") +
                ", objectNames=" + (objectNames != null ? objectNames.toString() : "null") +
                ", traceIds=" + (traceIds != null ? Arrays.toString(traceIds.toArray()) : "null") +
                '}';
    }
}
