package com.ai.addx.model.response

import java.io.Serializable

/**
 * A bird an event may show: its names and recognition confidence, the language its wiki page is
 * read in, and the wiki's intro and image once looked up.
 */
class BirdModel : Serializable {
    var confidence: Float = 0f
    var stdName: String? = null
    var matchName: String? = null
    var enName: String? = null
    var imageUrl: String? = null
    var currentLanguage: String? = null
    var wikiBirdDesc: String? = null
    var wikiBirdIcon: String? = null
}
