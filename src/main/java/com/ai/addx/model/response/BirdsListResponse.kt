/*
 * Response that holds one page of birds with the page number and total, and turns that page's bird
 * list into display rows. buildPageData slices the list into BirdsListData rows of up to three
 * BirdsInfo each. Each row reports its viewType through getItemType.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean
import com.ai.addx.model.module.MultiItemEntity

class BirdsListResponse : BaseResponse() {

    var data: DataBean? = null

    class DataBean : JsonBean {

        var page: Int? = 0
        var total: Int? = 0
        var list: MutableList<BirdsInfo>? = null

        // Groups the birds into rows of three.
        fun buildPageData(): MutableList<BirdsListData> {
            val buildPageData = mutableListOf<BirdsListData>()
            // A null or empty list gives an empty result, not a single empty row.
            if (list.isNullOrEmpty()) {
                return buildPageData
            }

            var i = 0
            while (i < list!!.size) {
                val j = i + 3
                // The last row is clipped at the list end: 7 birds give the ranges 0-3, 3-6 and
                // 6-7, so the rows hold 3, 3 and 1 birds.
                val toIndex = if (j < list!!.size) j else list!!.size
                val birdsListData = BirdsListData()
                // addAll copies the items from the subList view into the row's own list, so the
                // row does not depend on that view.
                birdsListData.getBirdsItem().addAll(list!!.subList(i, toIndex))
                buildPageData.add(birdsListData)
                i = j
            }
            return buildPageData
        }

    }

    class BirdsListData : MultiItemEntity {
        companion object {
            const val TYPE_TITLE = 1
            const val TYPE_BIRD = 2
        }

        /**
         * buildPageData never changes this value, so every row it builds has type TYPE_BIRD.
         */
        var viewType = TYPE_BIRD
        var title: String = ""
        private val birdsItem = mutableListOf<BirdsInfo>()

        override fun getItemType(): Int {
            return viewType
        }

        fun getBirdsItem(): MutableList<BirdsInfo> {
            return birdsItem
        }
    }

}
