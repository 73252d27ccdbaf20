package com.ai.addx.model

/**
 * 错误		        码	描述
 * empty		    0x00	上游工作状态，正常
 *  no sdcard		0x01	上游工作状态，sd卡没有准备好
 * need format		0x0D	上游工作状态，sd卡需要格式化
 * not support		0x17	上游sd不支持此操作
 */
enum class SDCardFormatStatus(val value: Int) {
    NORMAL(0),
    NO_CARD(1),
    NEED_FORMAT(13),
    NOT_SUPPORTED(23);

    companion object {
        fun fromValue(value: Int): SDCardFormatStatus {
            // Unknown codes fall back to NO_CARD, so an unrecognised status reads as card not
            // ready.
            return SDCardFormatStatus.entries.find { it.value == value } ?: NO_CARD
        }
    }
}
