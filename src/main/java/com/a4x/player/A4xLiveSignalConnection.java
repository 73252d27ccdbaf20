/*
 * Contract for one live-signal connection: prepare it with a callback, send byte messages (a join
 * message, or data sent once ready), follow state and incoming messages through observers, then
 * release it.
 */
package com.a4x.player;

import androidx.annotation.NonNull;

public interface A4xLiveSignalConnection {
  @NonNull
  A4xLiveSignalOptions.State getState();

  @NonNull
  A4xLiveSignalOptions.Transport getTransport();

  void prepare(@NonNull A4xLiveSignalOptions.PrepareCallback callback);

  /**
   * 发送 JoinLive 消息 bytes。
   */
  int sendJoinLive(@NonNull byte[] data);

  /**
   * 在连接就绪时发送数据。
   */
  int sendWhenReady(@NonNull byte[] data, int resendCount);

  void addObserver(@NonNull A4xLiveSignalOptions.Observer observer);

  void removeObserver(@NonNull A4xLiveSignalOptions.Observer observer);

  /** 关闭连接并释放资源。 */
  void release();
}
