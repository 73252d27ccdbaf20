/*
 * Serializable, sortable record for a labelled item: label and text names, owner, flags, a cover
 * URL and image list, plus a grid type code and a category index.
 */
package com.ai.addx.model.request

import com.ai.addx.model.JsonBean
import java.io.Serializable
import java.util.ArrayList

class CarReIdBean : JsonBean, Serializable, Comparable<CarReIdBean> {
    var labelName: String? = null
    var textName: String? = null
    var labelId: String? = null
    var deleted: Boolean = false
    var lastModifyTime: Long = 0
    var coverImageUrl: String? = null
    var userId: String? = null
    var pushed = false
    var eventObject: String? = null
    var marked: Boolean = false

    var images: ArrayList<ImageBean>? = null

    var type: Int = GridType.DATA

    var categoryIndex = 0

    /**
     * Both selectors read lastModifyTime, so items sort ascending by that time: 100 comes before
     * 200, and equal times compare as 0.
     */
    override fun compareTo(other: CarReIdBean): Int =
        compareValuesBy(this, other, { it.lastModifyTime }, { it.lastModifyTime })
}
