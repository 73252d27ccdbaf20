/*
 * Models an OTA status reply: the envelope's data is a DataBean holding a serial number, a target
 * firmware string, several int status codes and two size counters. Most fields are private behind
 * getters and setters. localDataProgress, localDataStartTime and otaStatus are public fields with
 * no accessors, so they are read and written directly.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

public class GetOtaStatueResponse extends BaseResponse {
   private GetOtaStatueResponse.DataBean data;

   public GetOtaStatueResponse.DataBean getData() {
      return this.data;
   }

   public void setData(GetOtaStatueResponse.DataBean data) {
      this.data = data;
   }

   public static class DataBean implements JsonBean {
      /**
       * Stored as an int rather than a boolean, so any value is kept as given and no range is
       * enforced.
       */
      private int inProgress;
      /**
       * These three public fields have no getter or setter; code reaches them only by direct field
       * access.
       */
      public int localDataProgress;
      public long localDataStartTime;
      public int otaStatus;
      private String serialNumber;
      private int status;
      private String targetFirmware;
      /**
       * totalSize and transferredSize are independent ints. Nothing here caps transferredSize at
       * totalSize, and both read 0 when never set.
       */
      private int totalSize;
      private int transferredSize;

      public int getInProgress() {
         return this.inProgress;
      }

      public String getSerialNumber() {
         return this.serialNumber;
      }

      public int getStatus() {
         return this.status;
      }

      public String getTargetFirmware() {
         return this.targetFirmware;
      }

      public int getTotalSize() {
         return this.totalSize;
      }

      public int getTransferredSize() {
         return this.transferredSize;
      }

      public void setInProgress(int inProgress) {
         this.inProgress = inProgress;
      }

      public void setSerialNumber(String serialNumber) {
         this.serialNumber = serialNumber;
      }

      public void setStatus(int status) {
         this.status = status;
      }

      public void setTargetFirmware(String targetFirmware) {
         this.targetFirmware = targetFirmware;
      }

      public void setTotalSize(int totalSize) {
         this.totalSize = totalSize;
      }

      public void setTransferredSize(int transferredSize) {
         this.transferredSize = transferredSize;
      }
   }
}
