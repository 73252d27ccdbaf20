/*
 * Retrofit interface that posts a chat init request and emits the parsed init response.
 */
package com.ai.naturechat;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface NatureChatApi {

    @POST("/nature-chat/api/chat/init")
    Observable<NatureChatInitResponse> init(@Body NatureChatInitRequest body);
}
