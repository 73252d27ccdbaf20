/*
 * Immutable connection settings for a live-signal link, made only through Builder: builder takes
 * the serial number, optional setters fill in the rest, and build copies the values into final
 * fields. The same class also holds the callback, state, transport and observer types that
 * A4xLiveSignalConnection uses.
 */
package com.a4x.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * LiveSignal 连接选项。
 */
public final class A4xLiveSignalOptions {
  private final String serialNumber;

  private final A4xCommonEntity.CustomParam customParam;

  private final boolean apMode;

  private final boolean multiTrack;

  @NonNull
  public static Builder builder(@NonNull String serialNumber) {
    return new Builder(serialNumber);
  }

  @Nullable
  public A4xCommonEntity.CustomParam getCustomParam() {
    return customParam;
  }

  @NonNull
  public String getSerialNumber() {
    return serialNumber;
  }

  public boolean isApMode() {
    return apMode;
  }

  public boolean isMultiTrack() {
    return multiTrack;
  }

  private A4xLiveSignalOptions(@NonNull Builder builder) {
    // A null serial number is stored as an empty string, so getSerialNumber never returns null
    // even if the builder was given null.
    this.serialNumber = builder.serialNumber != null ? builder.serialNumber : "";
    this.customParam = builder.customParam;
    this.apMode = builder.apMode;
    this.multiTrack = builder.multiTrack;
  }

  public static final class Builder {
    private final String serialNumber;

    /**
     * Left null unless customParam is called; apMode and multiTrack default to false in the same
     * way.
     */
    private A4xCommonEntity.CustomParam customParam;

    private boolean apMode;

    private boolean multiTrack;

    private Builder(@NonNull String serialNumber) {
      this.serialNumber = serialNumber;
    }

    @NonNull
    public Builder customParam(@Nullable A4xCommonEntity.CustomParam customParam) {
      this.customParam = customParam;
      return this;
    }

    @NonNull
    public Builder apMode(boolean apMode) {
      this.apMode = apMode;
      return this;
    }

    @NonNull
    public Builder multiTrack(boolean multiTrack) {
      this.multiTrack = multiTrack;
      return this;
    }

    @NonNull
    public A4xLiveSignalOptions build() {
      // Each call makes a new options object from the builder's current values, so the builder can
      // be changed and built again without affecting earlier results.
      return new A4xLiveSignalOptions(this);
    }
  }

  public interface PrepareCallback {
    void onReady();

    void onError(int errorCode, @NonNull String message);
  }

  public enum State {
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    RECONNECTING,
    CLOSED,
    FAILED
  }

  public enum Transport {
    UNKNOWN,
    WEBSOCKET,
    XLINK
  }

  public interface Observer {
    /** 状态变更。 */
    void onStateChanged(@NonNull State state);

    /** 收到消息。 */
    void onMessageReceived(@NonNull byte[] data, boolean fromXLink);

    /** 连接关闭。 */
    void onClosed(int closeCode);

    /** 连接错误。 */
    void onError(int errorCode, @NonNull String message);
  }
}
