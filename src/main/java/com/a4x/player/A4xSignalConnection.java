/*
 * Declares what callers may do with a signaling connection: configure it with URL, id, usage,
 * token and log level, connect, send bytes with a crypto flag, watch state through listeners, and
 * close or destroy it.
 */
package com.a4x.player;

import com.a4x.player.internal.A4xSignal;

/**
 * 可以公开的方法
 */
public interface A4xSignalConnection {
  void addListener(A4xSignal.SignalStateListener listener);

  int connect();

  void close(int code);

  void createSignalConnection();

  void destroy();

  int getState();

  int init(String url, String id, int usage, String token, int logLevel);

  int sendWithAuth(String id, byte[] data, boolean crypto);

  void removeListener(A4xSignal.SignalStateListener listener);

  int send(byte[] data, int logLevel, boolean crypto);

  int sendWhenConnected(byte[] data, int logLevel, boolean crypto, int wait_ms);

  void setLinkToken(String nodeToken);

  void setLogLevel(int logLevel, String id);

  void setUsage(int usage);
}
