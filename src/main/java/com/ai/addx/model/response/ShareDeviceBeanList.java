/*
 * Carries a list of share records, each a flat bean that names a device, an admin side and a
 * target side by id, name and email, plus role values and serial numbers. It has no logic: a
 * mapper fills the fields through the setters and callers read them back through the getters.
 */
package com.ai.addx.model.response;

import java.util.List;

public class ShareDeviceBeanList {
  /**
   * Null until setList is called; the getter returns the stored list itself, so changes made
   * through it reach this object.
   */
  private List<ShareDeviceBean> list;
  
  public List<ShareDeviceBean> getList() {
    return this.list;
  }
  
  public void setList(List<ShareDeviceBean> list) {
    this.list = list;
  }
  
  public static class ShareDeviceBean {
    
    private String adminEmail;
    
    /**
     * The int fields here read 0 when never set, so a 0 cannot be told apart from a missing value,
     * while the String and List fields read null instead.
     */
    private int adminId;
    
    private String adminName;
    
    private String deviceName;
    
    private int id;
    
    /**
     * role, roleId and roleText are stored independently, and nothing here checks that they agree.
     */
    private int role;
    
    private int roleId;
    
    private String roleText;
    
    /**
     * A record holds both a single serial number and a list of them; no setter keeps the two in
     * step, so callers decide which one to read.
     */
    private String serialNumber;
    
    private List<String> serialNumberList;
    
    private String shareId;
    
    private String targetEmail;
    
    private int targetId;
    
    private String targetName;
    
    public String getAdminEmail() {
      return this.adminEmail;
    }
    
    public int getAdminId() {
      return this.adminId;
    }
    
    public String getAdminName() {
      return this.adminName;
    }
    
    public String getDeviceName() {
      return this.deviceName;
    }
    
    public int getId() {
      return this.id;
    }
    
    public int getRole() {
      return this.role;
    }
    
    public int getRoleId() {
      return this.roleId;
    }
    
    public String getRoleText() {
      return this.roleText;
    }
    
    public String getSerialNumber() {
      return this.serialNumber;
    }

    public List<String> getSerialNumberList() {
      return this.serialNumberList;
    }
    
    public String getShareId() {
      return this.shareId;
    }
    
    public String getTargetEmail() {
      return this.targetEmail;
    }
    
    public int getTargetId() {
      return this.targetId;
    }
    
    public String getTargetName() {
      return this.targetName;
    }
    
    public void setAdminEmail(String adminEmail) {
      this.adminEmail = adminEmail;
    }
    
    public void setAdminId(int adminId) {
      this.adminId = adminId;
    }
    
    public void setAdminName(String adminName) {
      this.adminName = adminName;
    }
    
    public void setDeviceName(String deviceName) {
      this.deviceName = deviceName;
    }
    
    public void setId(int id) {
      this.id = id;
    }
    
    public void setRole(int role) {
      this.role = role;
    }
    
    public void setRoleId(int roleId) {
      this.roleId = roleId;
    }
    
    public void setRoleText(String roleText) {
      this.roleText = roleText;
    }
    
    public void setSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber;
    }

    public void setSerialNumberList(List<String> serialNumberList) {
      this.serialNumberList = serialNumberList;
    }
    
    public void setShareId(String shareId) {
      this.shareId = shareId;
    }
    
    public void setTargetEmail(String targetEmail) {
      this.targetEmail = targetEmail;
    }
    
    public void setTargetId(int targetId) {
      this.targetId = targetId;
    }
    
    public void setTargetName(String targetName) {
      this.targetName = targetName;
    }
  }
}
