/*
 * Serializable record of a bird edit event, told apart by eventType. The companion's edit factory
 * fills every field, while the mistake factory sets only the type and leaves the key, trace and
 * names at their empty defaults.
 */
package com.ai.addx.model

import java.io.Serializable

class BirdEditEvent : Serializable {
    var eventType: String = ""
    var videoEventKey: String = ""
    var traceId: String = ""
    var originalStdName: String = ""
    var correctedStdName: String = ""

    companion object {
        /**
         * Stored in eventType by createEditBirdEvent; TYPE_MARK_MISTAKE_BIRD is used by
         * createMarkMistakeBirdEvent.
         */
        const val TYPE_EDIT_BIRD = "edit_bird"
        const val TYPE_MARK_MISTAKE_BIRD = "mark_mistake_bird"

        /**
         * 创建编辑鸟类事件
         */
        fun createEditBirdEvent(
            videoEventKey: String,
            traceId: String,
            originalStdName: String,
            correctedStdName: String
        ): BirdEditEvent {
            // Inside apply, this. selects the properties, since the parameters have the same names
            // and would shadow them.
            return BirdEditEvent().apply {
                this.eventType = TYPE_EDIT_BIRD
                this.videoEventKey = videoEventKey
                this.traceId = traceId
                this.originalStdName = originalStdName
                this.correctedStdName = correctedStdName
            }
        }

        /**
         * 创建标记错误鸟类事件
         */
        fun createMarkMistakeBirdEvent(): BirdEditEvent {
            return BirdEditEvent().apply {
                this.eventType = TYPE_MARK_MISTAKE_BIRD
            }
        }
    }
}
