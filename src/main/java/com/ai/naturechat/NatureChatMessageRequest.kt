package com.ai.naturechat

import com.alibaba.fastjson.annotation.JSONField

/**
 * 发送消息请求
 */
data class NatureChatMessageRequest(
    @get:JSONField(name = "sessionId") var sessionId: String,
    @get:JSONField(name = "content") var content: String,
    @get:JSONField(name = "function_type") var functionType: String? = "chat",
    @get:JSONField(name = "metadata") var metadata: String? = null,
    @get:JSONField(name = "bird_scientific_name") var birdScientificName: String? = null,
    @get:JSONField(name = "bird_name") var birdName: String? = null,
    @get:JSONField(name = "bird_story") var birdStory: String? = null,
    @get:JSONField(name = "bird_image") var birdImage: String? = null,
    @get:JSONField(name = "language") var language: String? = null,
    @get:JSONField(name = "timezone") var timezone: String? = null,
    @get:JSONField(name = "admin_user_id") var adminUserId: String? = null,
    @get:JSONField(name = "tenant_id") var tenantId: String? = null
)
