/*
 * Holds one ICE server entry as three public strings, url, username and credential, which are set
 * and read by direct field access.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.JsonBean;

import util.HashAndStringHelper;

public class IceServerResponse implements JsonBean {
   public String credential;
   public String url;
   public String username;

   @Override
   public String toString() {
      // The url and username lines each end with a newline. The credential value and the closing
      // text are passed to the helper, which returns the final string.
      StringBuilder builder = new StringBuilder("IceServerResponse{url=");
      builder.append(this.url);
      builder.append("\n");
      builder.append("username=");
      builder.append(this.username);
      builder.append("\n");
      builder.append("credential=");
      return HashAndStringHelper.buildWithStrings(builder, this.credential, "\n}");
   }
}
