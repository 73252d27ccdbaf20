/*
 * Builds command strings and sends them over an A4xDataChannel, either at once when the channel is
 * OPEN or from a queue that datachannelReady drains. cmdToStr turns a CommandParam into the
 * outgoing string. send wraps that string in an SCP packet when isBinary is set, then reports the
 * action to the send observer. The channel and the observer are held only through weak references,
 * so setDataChannelConnection must be called before anything can go out. mSendLock guards the
 * command queue across sendCmdMessage, datachannelReady and stop.
 */
package com.a4x.player.internal;

import com.a4x.player.A4xDataChannel;
import com.a4x.player.A4xPeerFetch;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public class DataChannelCommand {

  private static String TAG = "DataChannelCommand";

  /**
   * If the referenced channel has been collected or was never set, ready returns false and send
   * returns -1.
   */
  private WeakReference<A4xDataChannel> mDataChannelConn;

  private WeakReference<DataChannelSendObserver> mSendObserver;

  /**
   * FIFO of commands sent with async=true that are still waiting for the channel; it is only
   * touched while mSendLock is held.
   */
  private Queue<CommandParam> mCmdQueue = new LinkedList<>();

  private Queue<byte[]> mMessageQueue = new LinkedList<>();

  private final Lock mSendLock = new ReentrantLock();

  public interface DataChannelSendObserver {
    void onDataChannelSend(String cmd);
  }

  public DataChannelCommand() {}

  /**
   * Action names written into the outgoing "action" field. useDevice, startLive and stopLive get
   * special handling in cmdToStr, and dataChannelConnected is matched on incoming text in
   * DataChannelConnection.
   */
  public class CommandRequest {
    public static final String CMD_RECORD_PLAY_SEEK        = "replaySeek";
    public static final String CMD_USE_DEVICE              = "useDevice";
    public static final String CMD_GET_HAS_RECORD_DAYS     = "getSdHasVideoDays";
    public static final String CMD_GET_RECORD_FILE_LIST    = "getSdVideoList";
    public static final String CMD_START_PLAYBACK          = "startPlaySdVideo";
    public static final String CMD_STOP_PLAYBACK           = "stopPlaySdVideo";
    public static final String CMD_RECORD_PLAY_DEV_REPORT  = "replayDevReport";
    public static final String CMD_AUTO_BITRATE            = "autoBitrate";
    public static final String CMD_DATACHANNEL_CONNECTED   = "dataChannelConnected";
    public static final String CMD_ADD_PRESET              = "addPresetCoordinate";
    public static final String CMD_SET_PRESET              = "moveToCoordinate";
    public static final String CMD_GET_PRESET              = "getCurCoordinate";
    public static final String CMD_DEL_PRESET              = "delPresetCoordinate";
    public static final String CMD_USER_CTRL_ZOOM          = "userCtrlZoom";
    public static final String CMD_CHANGE_TRANSCEIVER_OFFER            = "changeTransceiverOffer";
    public static final String CMD_REQUEST_CHANGE_TRANSCEIVER_OFFER    = "requestChangeTransceiverOffer";
    public static final String CMD_CLOSE_P2P               = "closeP2P";
    public static final String CMD_SET_MOTIONTRACK_STATUS  = "setMotionTrackStatus";
    public static final String CMD_GET_MOTIONTRACK_STATUS  = "getMotionTrackStatus";
    public static final String CMD_PTZ_CONTROL             = "rotate";

    public static final String CMD_TRIGGER_ALARM           = "triggerAlarm";
    public static final String CMD_AUDIO_TEST          = "audio_test";
    public static final String CMD_START_LIVE              = "startLive";
    public static final String CMD_STOP_LIVE               = "stopLive";
    public static final String CMD_SET_RESOLUTION          = "setLiveResolution";
    public static final String CMD_ENABLE_TRACKING         = "enableTracking";
    public static final String CMD_SET_WHITELIGHT         = "setWhiteLight";
  }

  public static class CommandParam {
    public String requestID;
    public String connectionID;
    public String targetId;
    public long   timestamp;
    public String action;
    public String parameters;
    public boolean isBinary;     // message isBinary: true binary message; false text message;
    public boolean reliable;
    public boolean haveSend;


    /**
     * requestID and timestamp come from the current time in whole seconds, so commands created in
     * the same second share a requestID: at 1234567 s both get requestID "cmd_1234567".
     */
    public CommandParam(){
      long time = System.currentTimeMillis()/1000;
      requestID = "cmd_" + time;
      timestamp = time;
      connectionID = "7893feb";
      isBinary = false;
      reliable = false;
      haveSend = false;
    }
    /**
     * This constructor leaves targetId null and isBinary, reliable and haveSend false through Java
     * defaults.
     */
    public CommandParam(String requestID, String connectionId, long timestamp, String action, String parameters) {
      this.requestID = requestID;
      this.connectionID = connectionId;
      this.timestamp = timestamp;
      this.action = action;
      this.parameters = parameters;
    }
  }

  public static class DataChannelReceive {
    public String requestID;
    public String connectionID;
    public long timestamp;
    public String action;
    public int error;
    public String data;
    public int returnVal;
    public int channelId;
    public String rawMessage;

    public DataChannelReceive() {
      requestID = "";
      connectionID = "";
      timestamp = 0;
      action = "";
      error = 0;
      data = "";
      returnVal = 0;
      channelId = 0;
      rawMessage = "";
    }

    public String toString() {
      JSONObject jo = new JSONObject();
      try {
        jo.put("action",action);
        jo.put("data",data);
        jo.put("returnVal",returnVal);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jo.toString();
    }
  }

  /**
   * useDevice returns its parameters string verbatim with no envelope. Every other action gets an
   * envelope of requestID, connectionID, timeStamp (note the capital S), action and targetId when
   * it is set.
   */
  public static String cmdToStr(CommandParam cmd) {
    if (cmd.action.equals(CommandRequest.CMD_USE_DEVICE)) {
      return cmd.parameters;
    }
    JSONObject jo = new JSONObject();
    try {
      jo.put("requestID",cmd.requestID);
      jo.put("connectionID",cmd.connectionID);
      jo.put("timeStamp",cmd.timestamp);
      jo.put("action",cmd.action);
      if (null != cmd.targetId) {
        jo.put("targetId", cmd.targetId);
      }

      // startLive lifts size and resolution, plus stream and medias when present, to the top level
      // instead of nesting them. If size or resolution is missing, getString throws, and the
      // envelope is returned without them.
      if (cmd.action.equals(CommandRequest.CMD_START_LIVE)) {
        JSONObject joParams = new JSONObject(cmd.parameters);
        String size = joParams.getString("size");
        String resolution = joParams.getString("resolution");
        jo.put("size", size);
        jo.put("resolution",resolution);
        if (joParams.has("stream")) {
          jo.put("stream",joParams.getString("stream"));
        }
        if (joParams.has("medias")) {
          jo.put("medias",joParams.getJSONArray("medias"));
        }
      } else if (cmd.action.equals(CommandRequest.CMD_STOP_LIVE)) {
        JSONObject joParams = new JSONObject(cmd.parameters);
        if (joParams.has("stream")) {
          jo.put("stream",joParams.getString("stream"));
        }
        if (joParams.has("medias")) {
          jo.put("medias",joParams.getJSONArray("medias"));
        }
      } else if (null != cmd.parameters && cmd.parameters.length() > 0) { // 特殊处理
        jo.put("parameters",new JSONObject(cmd.parameters));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jo.toString();
  }

  /**
   * True only when a channel reference is alive and its mirrored state is OPEN.
   */
  public boolean ready() {
    if (null != mDataChannelConn && null != mDataChannelConn.get()) {
      Logger.w(TAG, "ready, dataChannelState=" + mDataChannelConn.get().getState());
      if (mDataChannelConn.get().getState() == DataChannel.State.OPEN) {
        return true;
      }
    }
    return false;
  }

  /**
   * Synchronous mode returns -1 when the channel is not ready, otherwise send's result. Async mode
   * always returns 0, even when the command only sits in the queue.
   */
  public int sendCmdMessage(CommandParam cmd, boolean async) {
    Logger.d(TAG, "sendCmdMessage action:" + cmd.action + ",requestId:" + cmd.requestID + ", parameters:" + cmd.parameters + ", isBinary:" + cmd.isBinary + ", async:" + async);
    int ret = 0;

    if (!async) {
      if (ready()) {
        ret = send(cmd);
      } else {
        Logger.e(TAG, "sendCmdMessage failed, datachannel not ready");
        return -1;
      }
    } else {
      mSendLock.lock();

      mCmdQueue.offer(cmd);

      mSendLock.unlock();

      // When the channel is not ready, the command waits for a later datachannelReady call.
      if (ready()) {
        datachannelReady(false);
      }
    }
    return ret;
  }

  // Returns 0 once the command has been handed to the channel, -1 if there is no channel.
  private int send(CommandParam cmd) {
    if (null == mDataChannelConn || null == mDataChannelConn.get()) {
      return -1;
    }

    String str = cmdToStr(cmd);
    if (cmd.isBinary) {
      // Binary commands are framed by constructSCPPacket under a freshly made stream id.
      byte[] data = A4xPeerFetch.constructSCPPacket(A4xPeerFetch.makeSCPStreamId(), str.getBytes(), false);
      mDataChannelConn.get().sendData(data, cmd.isBinary);
    } else {
      mDataChannelConn.get().sendData(str.getBytes(), cmd.isBinary);
    }

    // The observer is told the action after sendData is called, whatever sendData returned.
    if (null != mSendObserver && null != mSendObserver.get()) {
      mSendObserver.get().onDataChannelSend(cmd.action);
    }

    return 0;
  }

  /**
   * Each queued command is polled and removed. When force is false, commands whose haveSend is
   * true are dropped without being sent. Failed sends are logged and not requeued.
   */
  public void datachannelReady(boolean force) {
    mSendLock.lock();
    try {
    while( mCmdQueue.size() > 0 ) {
      CommandParam cmd = mCmdQueue.poll();
      if (null == cmd)
        break;

      if (!force && cmd.haveSend) {
        continue;
      }

      int ret = send(cmd);
      if (ret != 0) {
        Logger.e(TAG, "datachannelReady send failed");
      }
    }
    } finally {
      mSendLock.unlock();
    }

  }

  /**
   * Replaces the previous channel; commands already queued stay queued for it.
   */
  public void setDataChannelConnection(A4xDataChannel dataChannel) {
    mDataChannelConn = new WeakReference<>(dataChannel);
  }

  public void setDataChannelSendObserver(DataChannelSendObserver observer) {
    mSendObserver = new WeakReference<>(observer);
  }

  /**
   * Empties both queues under the lock and leaves the channel and observer references untouched.
   */
  public void stop() {
    try{
      mSendLock.lock();
      mCmdQueue.clear();
      mMessageQueue.clear();
    }
    finally {
      mSendLock.unlock();
    }
  }
}
