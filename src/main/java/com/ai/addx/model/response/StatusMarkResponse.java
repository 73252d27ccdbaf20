/*
 * Wraps a list of status mark entries as the reply data; the list stays null until setData is
 * called.
 */
package com.ai.addx.model.response;

import java.util.List;

public final class StatusMarkResponse extends BaseResponse {
  private List<StatusMarkData> data;
  
  public final List<StatusMarkData> getData() {
    return this.data;
  }
  
  public final void setData(List<StatusMarkData> data) {
    this.data = data;
  }
}
