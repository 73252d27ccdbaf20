/*
 * Serializable record of one bird match: the bird's name in several forms, a local type with a
 * normal flag, and a float score.
 */
package com.ai.addx.model.response

import java.io.Serializable

class BirdSearchedModel: Serializable {
    var stdName: String?= null
    var zhName: String?= null
    var enName: String? = null
    var localTypeName: String = ""
    var localTypeNormal: Boolean = false
    var score: Float = 0f
    var matchName: String? = null
}
