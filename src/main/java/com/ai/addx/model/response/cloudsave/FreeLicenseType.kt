/*
 * Maps numeric free cloud plan type ids to enum constants and tests whether an id is a positive
 * one other than the two-year plan.
 */
package com.ai.addx.model.response.cloudsave

enum class FreeLicenseType (val typeId: Int) {

    /**
     * 7天云套餐
     */
    SEVEN_DAYS(1001),

    /**
     * 永久一天 云套餐
     */
    FOREVER_ONE_DAY(1002),

    /**
     * 两年三天 云套餐
     */
    TWO_YEAR_THREE_DAYS(1003);

    companion object {
        /**
         * Linear scan over the constants, and an unknown id returns null.
         */
        fun fromTypeId(typeId: Int): FreeLicenseType? {
            return values().firstOrNull { it.typeId == typeId }
        }

        /**
         * 不是两年3天云套餐
         */
        fun isNot2Year3Days(integer: Int?): Boolean {
            // Null, zero and negative ids give false, so 1001 gives true and 1003 gives false.
            return integer != null && integer > 0 && integer != TWO_YEAR_THREE_DAYS.typeId
        }
    }
}
