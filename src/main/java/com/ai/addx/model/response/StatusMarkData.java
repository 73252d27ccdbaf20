/*
 * Holds one status mark entry made of a string key and a click count, where the count reads 0
 * until set; there is no logic beyond storing both.
 */
package com.ai.addx.model.response;

public final class StatusMarkData {
  private int clickTimes;
  
  private String statusKey;
  
  public final int getClickTimes() {
    return this.clickTimes;
  }
  
  public final String getStatusKey() {
    return this.statusKey;
  }
  
  public final void setClickTimes(int clickTimes) {
    this.clickTimes = clickTimes;
  }
  
  public final void setStatusKey(String statusKey) {
    this.statusKey = statusKey;
  }
}
