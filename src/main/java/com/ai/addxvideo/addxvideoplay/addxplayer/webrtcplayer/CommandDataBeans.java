/*
 * A holder class that is never instantiated. Its nested classes are the parsed forms of
 * data-channel replies and are marked with JsonBean; SaveRocker carries only the coordinate string
 * as it was sent.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer;

import com.ai.addx.model.JsonBean;

/**
 * Payloads the camera returns in its data-channel replies.
 */
public final class CommandDataBeans {
    private CommandDataBeans() {
    }

    /**
     * The reply to saving a preset: the coordinate the camera stored for it.
     */
    public static class SaveRocker implements JsonBean {
        private String coordinate;

        public String getCoordinate() {
            return coordinate;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }
    }
}
