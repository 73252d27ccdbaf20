/*
 * Holds one bird candidate as a plain bean: three name strings (stdName, matchName, enName), a
 * float confidence, an image URL, two wiki strings and a currentLanguage string.
 * AiBirdSimilarResponse returns a list of these as its data. Every accessor stores and returns its
 * value unchanged, with no validation, and unset strings read as null.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

/**
 * One bird a recording may show: its names, the match confidence and the Wikipedia icon and text
 * added later.
 */
public class BirdModel implements JsonBean {
    private String stdName;
    private String matchName;
    private String enName;
    /**
     * Primitive float, so an unset confidence reads as 0.0; its range is not checked here.
     */
    private float confidence;
    private String imageUrl;
    /**
     * wikiBirdIcon and wikiBirdDesc start as null and stay null until their setters are called.
     */
    private String wikiBirdIcon;
    private String wikiBirdDesc;
    /**
     * Its accessor pair sits at the end of the class, after the others, but works the same way.
     */
    private String currentLanguage;

    public float getConfidence() {
        return confidence;
    }

    public String getEnName() {
        return enName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getStdName() {
        return stdName;
    }

    public String getWikiBirdDesc() {
        return wikiBirdDesc;
    }

    public String getWikiBirdIcon() {
        return wikiBirdIcon;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setWikiBirdDesc(String wikiBirdDesc) {
        this.wikiBirdDesc = wikiBirdDesc;
    }

    public void setWikiBirdIcon(String wikiBirdIcon) {
        this.wikiBirdIcon = wikiBirdIcon;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }
}
