package com.ai.addxnet;

import R4.m7_2;

import c9.C_2;
import c9.O_2;
import c9.P_2;
import c9.Q_2;
import c9.S_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class ResponseTraceparentInjector {
    private ResponseTraceparentInjector() {
    }

    /**
     * Copies the traceparent header into JSON object bodies as traceParent. A null response gives
     * null, and other responses come back unchanged.
     */
    public static P_2 injectTraceparentIfJson(P_2 response) {
        C_2 mediaType;
        if (response == null) {
            return null;
        }
        String traceparent = P_2.a("traceparent", response);
        S_2 body = response.s;
        if (body != null) {
            mediaType = body.f();
        } else {
            mediaType = null;
        }
        // Only application types go on. The subtype may be json or any subtype containing json.
        if (traceparent != null && !traceparent.isEmpty() && body != null && mediaType != null && "application".equalsIgnoreCase(mediaType.b)) {
            String subtype = mediaType.c;
            if ("json".equalsIgnoreCase(subtype) || subtype.toLowerCase().contains("json")) {
                String content;
                try {
                    content = body.o();
                } catch (Throwable unused) {
                    // If reading the body fails, the original response is returned.
                    return response;
                }
                // The body has been read, so the response is always rebuilt with a new body
                try {
                    if (content.startsWith("{")) {
                        JSONObject json = JSON.parseObject(content);
                        // A traceParent key already in the body is kept over the header value.
                        if (!json.containsKey("traceParent")) {
                            json.put("traceParent", (Object) traceparent);
                        }
                        Q_2 newBody = m7_2.a(mediaType, json.toJSONString());
                        O_2 builder = response.f();
                        builder.g = newBody;
                        return builder.a();
                    }
                    // JSON that is not an object, such as an array, gets a new body with the same
                    // text.
                    Q_2 newBody = m7_2.a(mediaType, content);
                    O_2 builder = response.f();
                    builder.g = newBody;
                    return builder.a();
                } catch (Throwable unused) {
                    // A parse failure also falls back to the raw text.
                    Q_2 newBody = m7_2.a(mediaType, content);
                    O_2 builder = response.f();
                    builder.g = newBody;
                    return builder.a();
                }
            }
        }
        return response;
    }
}
