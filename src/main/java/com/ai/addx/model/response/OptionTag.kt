/*
 * Named tag holding optional child tags of its own type, forming a tree.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean
import java.io.Serializable

class OptionTag : JsonBean,Serializable {
    var name:String = ""
    var subTags : List<OptionTag>? = null
}
