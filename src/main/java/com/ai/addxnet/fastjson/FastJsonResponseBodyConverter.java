/*
 * Reads a Retrofit response body fully as UTF-8 text, then parses it into the target type with
 * fastjson.
 */
package com.ai.addxnet.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        BufferedSource source = Okio.buffer(value.source());
        // read the whole body as UTF-8 text
        String tempStr = source.readUtf8();
        source.close();

        // OrderedField keeps object keys in their JSON order when the result contains JSONObject
        // maps.
        return JSON.parseObject(tempStr, type, Feature.OrderedField);
    }
}
