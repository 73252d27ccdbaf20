/*
 * Holds connection details: a connected flag, two endpoint strings and a token expiry time. It
 * serves as the data type of both FrpDdpsNodeResponse and FrpSdStartResponse.
 */
package com.ai.addx.model.response;

public final class FrpNodeData {
   /**
    * This field and routeTokenExpiredTime use boxed types, so an absent value stays null rather
    * than defaulting to false or zero. Callers that unbox must check for null first.
    */
   private Boolean ddpsConnected;
   private String ddpsEndpoint;
   private String ddpsGaEndpoint;
   private Long routeTokenExpiredTime;

   public final Boolean getDdpsConnected() {
      return this.ddpsConnected;
   }

   public final String getDdpsEndpoint() {
      return this.ddpsEndpoint;
   }

   public final String getDdpsGaEndpoint() {
      return this.ddpsGaEndpoint;
   }

   public final Long getRouteTokenExpiredTime() {
      return this.routeTokenExpiredTime;
   }

   public final void setDdpsConnected(Boolean ddpsConnected) {
      this.ddpsConnected = ddpsConnected;
   }

   public final void setDdpsEndpoint(String ddpsEndpoint) {
      this.ddpsEndpoint = ddpsEndpoint;
   }

   public final void setDdpsGaEndpoint(String ddpsGaEndpoint) {
      this.ddpsGaEndpoint = ddpsGaEndpoint;
   }

   public final void setRouteTokenExpiredTime(Long routeTokenExpiredTime) {
      this.routeTokenExpiredTime = routeTokenExpiredTime;
   }
}
