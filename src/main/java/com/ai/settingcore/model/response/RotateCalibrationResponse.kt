package com.ai.settingcore.model.response

import com.ai.addx.model.response.BaseResponse

/**
 * The reply to a rotate-calibration start or status request: its callers read result and msg.
 */
class RotateCalibrationResponse : BaseResponse()
