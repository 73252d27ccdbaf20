/*
 * Mutable holder for player statistics: a P2P connection type, ICE details and play info, all
 * plain strings read and written through accessors.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer;

public class PlayerStatsInfo {

    /**
     * P2p 类型
     *
     */
    String p2pType = "p2p";

    /**
     * P2p 连接 ice信息
     */
    String p2pIceInfo;

    /**
     * 播放信息
     */
    String playInfo;

    public String getP2piceinfo() {
        return p2pIceInfo;
    }

    public void setP2piceinfo(String p2piceinfo) {
        this.p2pIceInfo = p2piceinfo;
    }

    /**
     * Returns "p2p" until setP2ptype replaces it, while the other two fields start as null.
     */
    public String getP2ptype() {
        return p2pType;
    }

    public void setP2ptype(String p2pType) {
        this.p2pType = p2pType;
    }

    public String getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }
}
