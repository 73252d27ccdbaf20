package com.ai.naturechat

import com.alibaba.fastjson.annotation.JSONField

/**
 * 发送消息请求
 */
data class NatureChatMessageRequest(
    @JSONField(name = "sessionId") var sessionId: String,
    @JSONField(name = "content") var content: String,
    @JSONField(name = "function_type") var functionType: String? = "chat",
    @JSONField(name = "metadata") var metadata: String? = null,
    @JSONField(name = "bird_scientific_name") var birdScientificName: String? = null,
    @JSONField(name = "bird_name") var birdName: String? = null,
    @JSONField(name = "bird_story") var birdStory: String? = null,
    @JSONField(name = "bird_image") var birdImage: String? = null,
    @JSONField(name = "language") var language: String? = null,
    @JSONField(name = "timezone") var timezone: String? = null,
    @JSONField(name = "admin_user_id") var adminUserId: String? = null,
    @JSONField(name = "tenant_id") var tenantId: String? = null
)
