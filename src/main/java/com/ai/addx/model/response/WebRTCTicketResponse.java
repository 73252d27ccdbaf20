/*
 * Holds a reply with the data needed to open a WebRTC session, such as a signal server, signing
 * values, a ping interval and a list of ICE servers, and renders it as multi-line log text. The
 * fields are public and set directly; only iceServer has accessors.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import java.util.ArrayList;

import com.norsaro.service_framework.CmdValueBuilder;
import util.HashAndStringHelper;

public class WebRTCTicketResponse extends BaseResponse {
  public DataBean data;
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("WebRTCTicketResponse{data=");
    stringBuilder.append(this.data.toString());
    stringBuilder.append("\nbase=");
    return HashAndStringHelper.appendWithSuffix(stringBuilder, super.toString(), "\n}");
  }
  
  public static class DataBean implements JsonBean {
    public String appStopLiveTimeout;

    public Long expirationTime;
    
    public String groupId;
    
    public ArrayList<IceServerResponse> iceServer;
    
    public String id;
    
    public String role;
    
    public String sign;
    
    public int signalPingInterval;
    
    public String signalServer;
    
    public String time;
    
    public String traceId;
    
    public ArrayList<IceServerResponse> getIceServer() {
      return this.iceServer;
    }
    
    public void setIceServer(ArrayList<IceServerResponse> iceServer) {
      this.iceServer = iceServer;
    }
    
    @Override
    public String toString() {
      // Leaves out appStopLiveTimeout and expirationTime. The helper call turns the builder so
      // far, signalPingInterval and the iceServer label into a string.
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("DataBean{traceId=");
      stringBuilder.append(this.traceId);
      stringBuilder.append("\ngroupId=");
      stringBuilder.append(this.groupId);
      stringBuilder.append("\nrole=");
      stringBuilder.append(this.role);
      stringBuilder.append("\nid=");
      stringBuilder.append(this.id);
      stringBuilder.append("\nsignalServer=");
      stringBuilder.append(this.signalServer);
      stringBuilder.append("\nsign=");
      stringBuilder.append(this.sign);
      stringBuilder.append("\ntime=");
      stringBuilder.append(this.time);
      stringBuilder.append("\nsignalPingInterval=");
      String string = HashAndStringHelper.appendIntWithSuffix(this.signalPingInterval, "\niceServer=", stringBuilder);
      // Each pass builds a fresh builder from the current string through CmdValueBuilder.builderOf
      // and adds one server plus a newline, so two servers give two lines before the closing
      // brace.
      for (IceServerResponse iceServerResponse : this.iceServer) {
        stringBuilder = CmdValueBuilder.builderOf(string);
        stringBuilder.append(iceServerResponse.toString());
        stringBuilder.append("\n");
        string = stringBuilder.toString();
      } 
      return string + "}";
    }
  }
}
