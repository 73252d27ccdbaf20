/*
 * Holds a reply whose data describes a SIM card by status, APN and mobile country and network
 * codes, and renders that data as one line of log text.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import util.HashAndStringHelper;

public final class Sim4GCardResponse extends BaseResponse {
  private DataBean data;

  public final DataBean getData() {
    return this.data;
  }

  public final void setData(DataBean data) {
    this.data = data;
  }

  public static final class DataBean implements JsonBean {
    private String apn;

    private String mcc;

    private String mnc;

    /**
     * Starts at -1, so a reply without simStatus leaves -1 here rather than 0.
     */
    private int simStatus = -1;

    public final String getApn() {
      return this.apn;
    }

    public final String getMcc() {
      return this.mcc;
    }

    public final String getMnc() {
      return this.mnc;
    }

    public final int getSimStatus() {
      return this.simStatus;
    }

    public final void setApn(String apn) {
      this.apn = apn;
    }

    public final void setMcc(String mcc) {
      this.mcc = mcc;
    }

    public final void setMnc(String mnc) {
      this.mnc = mnc;
    }

    public final void setSimStatus(int simStatus) {
      this.simStatus = simStatus;
    }

    @Override
    public String toString() {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("Sim4GCardInfo(simStatus:");
      stringBuilder.append(this.simStatus);
      stringBuilder.append(", apn:");
      stringBuilder.append(this.apn);
      stringBuilder.append(", mcc:");
      stringBuilder.append(this.mcc);
      stringBuilder.append(", mnc:");
      return HashAndStringHelper.appendWithChar(stringBuilder, this.mnc, ')');
    }
  }
}
