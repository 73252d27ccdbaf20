/*
 * Keeps two string levels, one for images and one for videos, through plain getters and setters;
 * both stay null until set.
 */
package com.ai.addx.model;

/**
 * MagicPix levels for images and videos.
 */
public class MagicPixBean implements JsonBean {
    private String image;
    private String video;

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
