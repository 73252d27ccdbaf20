/*
 * Holds one tenant's settings: its id and a live chat flag. The flag is a boxed Boolean, so it
 * reads null rather than false when unset.
 */
package com.ai.addx.model.response;

public final class TenantSetting {
  private Boolean enableLiveChat;
  
  private String tenantId;
  
  public final Boolean getEnableLiveChat() {
    return this.enableLiveChat;
  }
  
  public final String getTenantId() {
    return this.tenantId;
  }
  
  public final void setEnableLiveChat(Boolean enableLiveChat) {
    this.enableLiveChat = enableLiveChat;
  }
  
  public final void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }
}
