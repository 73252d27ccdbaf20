package com.ai.addxnet.fastjson;

import R4.k7_2;

import S9.j_2;

import c9.C_2;
import c9.N_2;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

public class FastJsonRequestBodyConverter<T> implements j_2 {
    private static final C_2 MEDIA_TYPE = k7_2.b("application/json; charset=UTF-8");

    @Override
    public N_2 convert(T value) throws IOException {
        return N_2.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }

}
