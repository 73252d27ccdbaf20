/*
 * Plugs fastjson into Retrofit as a converter factory: request bodies are serialized to JSON, and
 * response bodies are parsed into the declared return type.
 */
package com.ai.addxnet.fastjson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class FastJsonConverterFactory extends Converter.Factory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * 请求数据转换
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                             Annotation[] parameterAnnotations,
                                                             Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type and annotations are ignored, so a request body of any type is written as JSON.
        return new FastJsonRequestBodyConverter<>();
    }

    /**
     * 返回数据转换
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                        Annotation[] annotations, Retrofit retrofit) {
        // Passes the full generic type so parsing can fill generic fields such as List elements.
        return new FastJsonResponseBodyConverter<>(type);
    }

}
