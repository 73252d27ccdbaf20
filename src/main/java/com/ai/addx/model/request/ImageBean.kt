package com.ai.addx.model.request

import com.ai.addx.model.JsonBean

/**
 * One image of a car label (CarReIdBean.images).
 */
class ImageBean : JsonBean
