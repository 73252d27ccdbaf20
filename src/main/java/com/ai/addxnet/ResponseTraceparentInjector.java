/*
 * Copies a response's traceparent header into its JSON body as a traceParent field, so code that
 * reads only the body can see it. A response with no header, no body or no JSON application type
 * comes back as it is. For a JSON body, the body is read and replaced by a rebuilt one, because
 * OkHttp lets a body be read only once.
 */
package com.ai.addxnet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseTraceparentInjector {
    private ResponseTraceparentInjector() {
    }

    public static Response injectTraceparentIfJson(Response response) {
        MediaType mediaType;
        if (response == null) {
            return null;
        }
        String traceparent = response.header("traceparent");
        ResponseBody body = response.body();
        if (body != null) {
            mediaType = body.contentType();
        } else {
            mediaType = null;
        }
        if (traceparent != null && !traceparent.isEmpty() && body != null && mediaType != null && "application".equalsIgnoreCase(mediaType.type())) {
            String subtype = mediaType.subtype();
            // Subtypes such as json or vnd.api+json match, application/xml does not, and text/json
            // already fails the earlier type check.
            if ("json".equalsIgnoreCase(subtype) || subtype.toLowerCase().contains("json")) {
                String content;
                try {
                    content = body.string();
                } catch (Throwable unused) {
                    return response;
                }
                // The body has been read, so the response is always rebuilt with a new body
                try {
                    // Only a top-level object gets the field; arrays and scalars are put back as
                    // they were read.
                    if (content.startsWith("{")) {
                        JSONObject json = JSON.parseObject(content);
                        // The key check is case-sensitive, so a body that already has a lowercase
                        // traceparent key still gains a traceParent field.
                        if (!json.containsKey("traceParent")) {
                            json.put("traceParent", (Object) traceparent);
                        }
                        ResponseBody newBody = ResponseBody.create(mediaType, json.toJSONString());
                        return response.newBuilder().body(newBody).build();
                    }
                    ResponseBody newBody = ResponseBody.create(mediaType, content);
                    return response.newBuilder().body(newBody).build();
                } catch (Throwable unused) {
                    // Text that starts with a brace but is not valid JSON ends up here, and the
                    // original text is restored unchanged.
                    ResponseBody newBody = ResponseBody.create(mediaType, content);
                    return response.newBuilder().body(newBody).build();
                }
            }
        }
        return response;
    }
}
