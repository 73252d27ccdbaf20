/*
 * Models a list of preset locations as public fields: data wraps a DataBean whose list holds
 * PreLocationBean entries.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PreLocationResponse extends BaseResponse {
   public PreLocationResponse.DataBean data;

   public static class DataBean implements JsonBean {
      public List<PreLocationResponse.DataBean.PreLocationBean> list;

      public static class PreLocationBean implements JsonBean {
         public String coordinate;
         public boolean isAddItem;
         /**
          * fastjson maps the JSON key id onto presetId, so the Java field name differs from the
          * name on the wire.
          */
         @JSONField(
            name = "id"
         )
         public int presetId;
         public String rotationPointName;
         public String serialNumber;
         public String thumbnailUrl;
      }
   }
}
