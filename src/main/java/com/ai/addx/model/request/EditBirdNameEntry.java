/*
 * Identifies a record by traceId and carries an original name, a corrected name and two boolean
 * flags, all through plain getters and setters.
 */
package com.ai.addx.model.request;

/**
 * Request body for edit bird name.
 */
public class EditBirdNameEntry extends BaseEntry {
    private String traceId;
    /**
     * The name strings stay null until set; nothing here requires the corrected name to differ
     * from the original.
     */
    private String originalStdName;
    private String correctedStdName;
    /**
     * Both flags are primitive booleans read through getNotBird and getUnknownBird, so they
     * default to false and are never null.
     */
    private boolean notBird;
    private boolean unknownBird;

    public String getCorrectedStdName() {
        return correctedStdName;
    }

    public boolean getNotBird() {
        return notBird;
    }

    public String getOriginalStdName() {
        return originalStdName;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean getUnknownBird() {
        return unknownBird;
    }

    public void setCorrectedStdName(String correctedStdName) {
        this.correctedStdName = correctedStdName;
    }

    public void setNotBird(boolean notBird) {
        this.notBird = notBird;
    }

    public void setOriginalStdName(String originalStdName) {
        this.originalStdName = originalStdName;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUnknownBird(boolean unknownBird) {
        this.unknownBird = unknownBird;
    }
}
