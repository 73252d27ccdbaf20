/*
 * Wraps a WebRTC DataChannel created on a PeerConnection behind the A4xDataChannel interface.
 * createDataChannel builds an ordered channel and registers mDcObserver. Its callbacks mirror the
 * native state into mChannelState through updateState and pass events to every registered
 * DataChannelObserver, which is held by weak reference. Text messages go through
 * processDataChannelMessage, which parses them as JSON before forwarding them, while binary
 * messages are copied and forwarded directly. sendData works only while the mirrored state is
 * OPEN. close detaches the native channel, reports CLOSING then CLOSED, drops the observers and
 * closes the channel natively on a separate thread.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xDataChannel;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;

public class DataChannelConnection implements A4xDataChannel {
    private String TAG = "DataChannelConnection";
    private DataChannel mLocalDataChannel = null;
    private int mChannelId;
    private String mLabel;
    /**
     * Mirrored state, starting at CONNECTING. Inside this class it changes only through
     * updateState, which is also what notifies observers.
     */
    public DataChannel.State mChannelState = DataChannel.State.CONNECTING;
    /**
     * A copy-on-write list lets the WebRTC callback threads iterate while setObserver adds
     * entries. Entries whose observer was collected are skipped but stay in the list until close
     * clears it.
     */
    private List<WeakReference<DataChannelObserver>> mObserver = new CopyOnWriteArrayList<>();
    /**
     * Reset on every OPEN, so the first message after each open is reported once.
     */
    private boolean mRecvFirstMsg = false;

  /**
   * 数据通道的相关状态
   */
  public enum DataChannelState {
        CHANNEL_CONNECTING,  //正在连接
        CHANNEL_OPEN,        //打开
        CHANNEL_CLOSING,     //正在关闭
        CHANNEL_CLOSED,      //已关闭
        CHANNEL_RECV_FIRST_MSG, //收到第一条消息
    }

    private DataChannel.Observer mDcObserver = new DataChannel.Observer() {
        @Override
        public void onBufferedAmountChange(long l) {
            // Logs -1 as the buffered length once the native channel has been released or closed.
            long len = -1;
            if(mLocalDataChannel != null)
                len = mLocalDataChannel.bufferedAmount();
            Logger.w(TAG, "createDataChannel--onBufferedAmountChange size:"+l+", buffering len:"+len);
        }

        @Override
        public void onMessage(DataChannel.Buffer buffer) {
          // 收到第一条信息
          if(!mRecvFirstMsg) {
            // The first-message notice fires before the message itself is delivered, for binary
            // and text alike.
            mRecvFirstMsg = true;
            //对接日志采集。DataChannel数据通道收到第一条消息。
            EventTrackProxy.nativeTrackDataChannelState( mLabel,
              DataChannelState.CHANNEL_RECV_FIRST_MSG.ordinal());
            for (WeakReference<DataChannelObserver> obs : mObserver) {
              if (null != obs && null != obs.get()) {
                obs.get().onRecvFirstMessage(mChannelId);
              }
            }
          }
            int size = buffer.data.remaining();
            if(buffer.binary) {
                byte binaryMsg[] = new byte[size];
                buffer.data.get(binaryMsg, 0, size);
                // With no observers, the bytes are copied and then dropped.
                if (mObserver.size() == 0 ) { return;}
                for (WeakReference<DataChannelObserver> obs : mObserver) {
                    if (null != obs && null != obs.get()) {
                        obs.get().onBinaryData(binaryMsg, size, mChannelId);
                    }
                }
            }else {
                byte[] msg = null;
                // When the buffer has an accessible backing array, that array is passed on as is;
                // otherwise the remaining bytes are copied out.
                if(buffer.data.hasArray())
                    msg = buffer.data.array();
                else {
                    msg = new byte[size];
                    buffer.data.get(msg, 0, size);
                }
                processDataChannelMessage(msg);
            }

        }

        @Override
        public void onStateChange() {
            Logger.d(TAG, "onStateChange enter");
          // After close or release has nulled the channel, late native callbacks stop here.
          if (null == mLocalDataChannel) {
            Logger.e(TAG, "onStateChange, mLocalDataChannel is null");
            return;
          }
            updateState(mLocalDataChannel.state());

            Logger.d(TAG, "createDataChannel onStateChange state=" + mChannelState
                + ", channelId=" + mChannelId);

          // On OPEN, observers first get onDataChannelStateChange from updateState and then
          // onOpen. The channel id is read again from the native channel first.
          switch (mChannelState) {
            case OPEN:
              mRecvFirstMsg = false;
              mChannelId = mLocalDataChannel.id();
              Logger.d(TAG, "createDataChannel OPEN! ID=" + mLocalDataChannel.id() +
                  ",label=" + mLocalDataChannel.label() + "mChannelId=" + mChannelId + "mLabel=" + mLabel);
              if(mObserver.size() == 0 ) {
                break;
              }
              for (WeakReference<DataChannelObserver> obs : mObserver) {
                if (null != obs && null != obs.get()) {
                  obs.get().onOpen();
                }
              }
              Logger.e(TAG, "datachannel onStateChange OPEN" );
              break;
            case CLOSED:
              Logger.e(TAG, "=====datachannel onStateChange CLOSED" );
              break;
            default:
          }

          Logger.d(TAG, "onStateChange done");
        }
    };


    @Override
    public DataChannel.State getState() {
        return mChannelState;
    }

    /**
     * Duplicates are detected by identity among live references, so registering the same observer
     * twice keeps a single entry.
     */
    @Override
    public void setObserver(DataChannelObserver observer) {
        Logger.d(TAG, "setObserver observer:" + observer);
        if(mObserver.size() > 0) {
            for (WeakReference<DataChannelObserver> it : mObserver) {
                if(it.get() == observer) {
                    Logger.w(TAG, "there have exist same observer");
                    return;
                }
            }
        }
        WeakReference<DataChannelObserver> weakObserver = new WeakReference<>(observer);
        mObserver.add(weakObserver);
    }

    @Override
    public int getChannelId() {
        return mChannelId;
    }

    @Override
    public String getChannelLabel() {
        return mLabel;
    }

    /**
     * Drops the native reference without closing it or changing state. Afterwards sendData returns
     * -1 and onStateChange returns early.
     */
    public void release() {
        mLocalDataChannel = null;
    }

  /**
   * 创建DataChannel数据通道
   */
  public void createDataChannel(PeerConnection peerConnection, String channelLabel) {
        // The label is stored first so that even the CLOSED report for a null peer connection
        // carries it. If the native create returns null, the state is left as it was.
        Logger.d(TAG, "createDataChannel label:" + channelLabel);
        mLabel = channelLabel;
        if (null == peerConnection) {
          Logger.e(TAG, "createDataChannel failed, peerConnection is null");
          updateState(DataChannel.State.CLOSED);
          return;
        }
        DataChannel.Init dcInit = new DataChannel.Init();
        // Ordered delivery: messages arrive in the order they were sent.
        dcInit.ordered = true;
        //创建本地数据通道mLocalDataChannel,并初始化
        mLocalDataChannel = peerConnection.createDataChannel(channelLabel, dcInit);
        if(mLocalDataChannel == null) {
          Logger.e(TAG, "createDataChannel failed, return null");
          return;
        }
        mChannelId = mLocalDataChannel.id();
        mLocalDataChannel.registerObserver(mDcObserver);
        Logger.d(TAG, "createDataChannel over,mChannelId=" + mChannelId);
        // A channel id above 1 is reported OPEN immediately, so id 3 opens here, while ids 0 and 1
        // stay CONNECTING until onStateChange reports OPEN.
        if(mChannelId > 1) {
          //主动打开数据通道
          updateState(DataChannel.State.OPEN);
        }
    }

    @Override
    public void close() {
    Logger.w(TAG, "====DataChannelConnection.close(), channelId="
      + mChannelId + ",label=" + mLabel +",this="+this);
    if (null == mLocalDataChannel) {
      return;
    }

    final DataChannel dataChannelToClose = mLocalDataChannel;
    mLocalDataChannel = null;
        updateState(DataChannel.State.CLOSING);
        updateState(DataChannel.State.CLOSED);
        mObserver.clear();

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Logger.w(TAG, "DataChannelConnection native close async begin");
          dataChannelToClose.unregisterObserver();
          dataChannelToClose.close();
          Logger.w(TAG, "DataChannelConnection native close async end");
        } catch (IllegalStateException e) {
          Logger.e(TAG, "close data channel error e:" + e);
        }
      }
    }, "A4xDataChannelClose").start();


        Logger.w(TAG,"=====DataChannelConnection, close done");
    }

    @Override
    public int sendData(byte[] data, boolean isBinaryMsg) {
        if(mLocalDataChannel == null  || mChannelState != DataChannel.State.OPEN){
            Logger.d(TAG, "sendData, datachannel have not open");
            return -1;
        }
        Logger.d(TAG, "sendData, data:" + new String(data) + ", binary:" + isBinaryMsg);
        if (!mLocalDataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(data),isBinaryMsg))) {
            Logger.e(TAG,"sendData error");
            return -1;
        }
        Logger.d(TAG,"sendData done, len:"+data.length);
        return 0;
    }

    /**
     * Text that is not valid JSON is dropped after the exception is printed and never reaches
     * observers. A missing action is logged but the message is still forwarded, and
     * dataChannelConnected is only logged. Observers receive the original bytes, not the parsed
     * object.
     */
    public void processDataChannelMessage(byte[] buffer){
        String data = new String(buffer);
        try {
            JSONObject jo = new JSONObject(data);

            if(!jo.has("action"))
                Logger.e(TAG,"processDataChannelMessage has not action field");
            String action = jo.has("action")?jo.optString("action"):"";
            switch (action) {
                 case DataChannelCommand.CommandRequest.CMD_DATACHANNEL_CONNECTED:
                    Logger.e(TAG, "processDataChannelMessage:--CMD_DATACHANNEL_CONNECTED, call updateState()");
                    break;
            }
            if(mObserver.size() == 0 ) { return;}
            Logger.e(TAG, "processDataChannelMessage,channelId="+mChannelId+",calling observer count="+mObserver.size()+", msg:" + data);
            for (WeakReference<DataChannelObserver> obs : mObserver) {
                if (null != obs && null != obs.get()) {
                    obs.get().onMessage(buffer);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * The state is stored even when there are no observers. Each live observer gets the current
     * channel id and label with it.
     */
    public void updateState(DataChannel.State state) {
        mChannelState = state;

        if(mObserver.size() == 0 ) { return;}
        Logger.d(TAG, "updateState enter, state="+state + ", channelId="+ mChannelId + ", mObserver.size:" + mObserver.size());
        for (WeakReference<DataChannelObserver> obs : mObserver) {
            if (null != obs && null != obs.get()) {
                Logger.d(TAG, "updateState calling onDataChannelStateChange, state="+state + ",mChannelId=" + mChannelId);
                obs.get().onDataChannelStateChange(mChannelId, mLabel, mChannelState);
            }
        }

    }
}
