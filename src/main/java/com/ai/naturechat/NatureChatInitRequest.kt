package com.ai.naturechat

import com.alibaba.fastjson.annotation.JSONField

/**
 * 初始化会话请求
 */
data class NatureChatInitRequest(
    @JSONField(name = "bird_scientific_name") var birdScientificName: String? = null,
    @JSONField(name = "bird_name") var birdName: String? = null,
    @JSONField(name = "bird_story") var birdStory: String? = null,
    @JSONField(name = "bird_image") var birdImage: String? = null,
    @JSONField(name = "language") var language: String? = null,
    @JSONField(name = "timezone") var timezone: String? = null,
    @JSONField(name = "source") var source: String? = null,
    @JSONField(name = "admin_user_id") var adminUserId: String? = null,
    @JSONField(name = "tenant_id") var tenantId: String? = null
)
