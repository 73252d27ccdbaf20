package com.ai.addxnet.fastjson;

import S4.L3_2;

import S9.j_2;

import c9.S_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.lang.reflect.Type;

import r9.f_2;
import r9.r_2;

public class FastJsonResponseBodyConverter<T> implements j_2 {
    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public Object convert(Object value) throws IOException {
        return convert((S_2) value);
    }

    public T convert(S_2 value) throws IOException {

        r_2 source = L3_2.b(value.k());
        // read the whole body into the source's buffer, then as UTF-8 text
        f_2 buffer = source.d;
        buffer.W(source.b);
        String tempStr = buffer.d0();
        source.close();

        return JSON.parseObject(tempStr, type, Feature.OrderedField);
    }
}
