/*
 * Stores a raw status code and answers three yes-or-no questions by mapping it through
 * SDCardFormatStatus.fromValue.
 */
package com.ai.addx.model

/**
 * The device's SD card state; formatStatus holds an SDCardFormatStatus code.
 */
class SDCardData : JsonBean {
    /**
     * Defaults to the NO_CARD code, so a bean that was never filled in starts out as having no
     * card.
     */
    var formatStatus: Int = SDCardFormatStatus.NO_CARD.value

    fun isSdCardNormal(): Boolean = SDCardFormatStatus.fromValue(formatStatus) == SDCardFormatStatus.NORMAL

    fun needFormat(): Boolean = SDCardFormatStatus.fromValue(formatStatus) == SDCardFormatStatus.NEED_FORMAT

    fun isNotSupported(): Boolean = SDCardFormatStatus.fromValue(formatStatus) == SDCardFormatStatus.NOT_SUPPORTED
}
