package com.ai.naturechat;

import U9.Body;
import U9.POST;

import rx.Observable;

public interface NatureChatApi {

    /**
     * Opens a chat session; a negative result marks the reply as intercepted.
     */
    @POST("/nature-chat/api/chat/init")
    Observable<NatureChatInitResponse> init(@Body NatureChatInitRequest body);
}
