/*
 * Wraps one list of HB1ShareeItem entries. The list reference is stored and returned as given and
 * is null until set.
 */
package com.ai.addx.model.response;

import java.util.List;

public final class HB1DomainStatusData {
   private List<HB1ShareeItem> list;

   public final List<HB1ShareeItem> getList() {
      return this.list;
   }

   public final void setList(List<HB1ShareeItem> list) {
      this.list = list;
   }
}
