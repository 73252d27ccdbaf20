/*
 * Holds the offer string that changeTransceiverOffer sends as its parameters.
 */
package com.ai.addxvideo.addxvideoplay.addxplayer.webrtcplayer

import com.ai.addx.model.JsonBean

data class ChangeTransceiverOfferParams(
    val offer: String
) : JsonBean
