package ai

import com.ai.addx.model.JsonBean

/**
 * One AI feature of a device (DeviceBean.ai).
 */
class AiFeature : JsonBean
