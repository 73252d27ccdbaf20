package com.ai.addxnet.fastjson;

import S9.Q_2;
import S9.i_2;
import S9.j_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class FastJsonConverterFactory extends i_2 {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * 请求数据转换
     */
    @Override
    public j_2 requestBodyConverter(Type type,
                                                             Annotation[] parameterAnnotations,
                                                             Annotation[] methodAnnotations, Q_2 retrofit) {
        return new FastJsonRequestBodyConverter<>();
    }

    /**
     * 返回数据转换
     */
    @Override
    public j_2 responseBodyConverter(Type type,
                                                                        Annotation[] annotations, Q_2 retrofit) {
        return new FastJsonResponseBodyConverter<>(type);
    }

}
