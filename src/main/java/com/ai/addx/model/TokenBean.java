/*
 * Holds a token and its token type as a Serializable bean.
 */
package com.ai.addx.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TokenBean implements Serializable {
    private String token;

    /**
     * fastjson maps this field to the JSON key token_type, since the Java field name has no
     * underscore.
     */
    @JSONField(name = "token_type")
    private String tokentype;

    public String getToken() {
        return this.token;
    }

    public String getTokentype() {
        return this.tokentype;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setTokentype(String str) {
        this.tokentype = str;
    }
}
