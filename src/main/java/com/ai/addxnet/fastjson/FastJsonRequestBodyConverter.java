/*
 * Serializes any Retrofit request body value to JSON bytes with fastjson.
 */
package com.ai.addxnet.fastjson;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * Every request body is labeled as UTF-8 JSON regardless of the value's type.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }

}
