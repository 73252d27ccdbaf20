/*
 * Holds the five UpdateBxInfoBean fields that are not in UpdateBxInfoPart1Bean, with the same
 * names and defaults, so the two parts together carry all of the full bean's data.
 */
package com.a4x.ble.bean;

import com.ai.addx.model.JsonBean;

public final class UpdateBxInfoPart2Bean implements JsonBean {
    /**
     * account and localPwd have no initializer and stay null until set; cloudAddr and
     * cloudUserNode start empty.
     */
    private String account;
    private String localPwd;
    private String cloudAddr = "";
    private String cloudUserNode = "";
    /**
     * A boxed Integer defaulting to 0; a null passed to setUserId is stored as is.
     */
    private Integer userId = 0;
    
    public final String getAccount() {
        return account;
    }
    
    public final void setAccount(String account) {
        this.account = account;
    }
    
    public final String getLocalPwd() {
        return localPwd;
    }
    
    public final void setLocalPwd(String localPwd) {
        this.localPwd = localPwd;
    }
    
    public final String getCloudAddr() {
        return cloudAddr;
    }
    
    public final void setCloudAddr(String cloudAddr) {
        this.cloudAddr = cloudAddr;
    }
    
    public final String getCloudUserNode() {
        return cloudUserNode;
    }
    
    public final void setCloudUserNode(String cloudUserNode) {
        this.cloudUserNode = cloudUserNode;
    }
    
    public final Integer getUserId() {
        return userId;
    }
    
    public final void setUserId(Integer userId) {
        this.userId = userId;
    }
}
