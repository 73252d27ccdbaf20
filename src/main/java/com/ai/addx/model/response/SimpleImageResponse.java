/*
 * Holds a reply that carries an image string and an operation id, plus an isNewQr flag stored
 * beside the data.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public final class SimpleImageResponse extends BaseResponse {
  
  private SimpleImage data;
  
  private boolean isNewQr;
  
  public final SimpleImage getData() {
    return this.data;
  }
  
  public final boolean isNewQr() {
    return this.isNewQr;
  }
  
  public final void setData(SimpleImage data) {
    this.data = data;
  }
  
  /**
   * The accessor pair isNewQr and setNewQr gives bean-style tools a property named newQr.
   */
  public final void setNewQr(boolean isNewQr) {
    this.isNewQr = isNewQr;
  }
  
  /**
   * Declared without static, so creating a SimpleImage instance needs an enclosing
   * SimpleImageResponse.
   */
  public final class SimpleImage implements JsonBean {
    
    private String image;
    
    private String operationId;
    
    public final String getImage() {
      return this.image;
    }
    
    public final String getOperationId() {
      return this.operationId;
    }
    
    public final void setImage(String image) {
      this.image = image;
    }
    
    public final void setOperationId(String operationId) {
      this.operationId = operationId;
    }
  }
}
