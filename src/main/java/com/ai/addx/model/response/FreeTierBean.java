/*
 * Plain mutable holder for free-tier values: three int fields, a long storage amount and a
 * validity flag. Each is read and written only through its own getter and setter, with no checks
 * or conversions.
 */
package com.ai.addx.model.response;

public final class FreeTierBean {
   private int effectTime;
   private int endTime;
   /**
    * Read through isValid() and written through setValid(), so the accessor pair names the
    * property without the is prefix.
    */
   private boolean isValid;
   private int rollingDays;
   private long storage;

   public final int getEffectTime() {
      return this.effectTime;
   }

   public final int getEndTime() {
      return this.endTime;
   }

   public final int getRollingDays() {
      return this.rollingDays;
   }

   public final long getStorage() {
      return this.storage;
   }

   public final boolean isValid() {
      return this.isValid;
   }

   public final void setEffectTime(int effectTime) {
      this.effectTime = effectTime;
   }

   public final void setEndTime(int endTime) {
      this.endTime = endTime;
   }

   public final void setRollingDays(int rollingDays) {
      this.rollingDays = rollingDays;
   }

   public final void setStorage(long storage) {
      this.storage = storage;
   }

   public final void setValid(boolean isValid) {
      this.isValid = isValid;
   }
}
