/*
 * Interface over a WebRTC data channel: callers read its id, label and DataChannel.State, send
 * byte buffers with sendData, close it, and set an observer that is told of open, close, state
 * changes, and incoming messages or binary slices.
 */
package com.a4x.player;

import org.webrtc.DataChannel;

public interface A4xDataChannel {
    public interface DataChannelObserver {

        void onRecvFirstMessage(int channelId);

        void onMessage(byte[] data);

        void onBinaryData(byte[] data, int offset, int len);

        void onClose();

        void onDataChannelStateChange(int id, String channelLabel, DataChannel.State state);

        void onOpen();
    }

    int getChannelId();

    String getChannelLabel();

    DataChannel.State getState();

    void close();

    int sendData(byte[] buffer, boolean sendReturn);

    void setObserver(DataChannelObserver observer);
}
