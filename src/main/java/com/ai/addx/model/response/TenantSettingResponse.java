/*
 * Wraps one TenantSetting as the reply data, which stays null until setData is called.
 */
package com.ai.addx.model.response;

public final class TenantSettingResponse extends BaseResponse {
  private TenantSetting data;
  
  public final TenantSetting getData() {
    return this.data;
  }
  
  public final void setData(TenantSetting data) {
    this.data = data;
  }
}
