/*
 * Mutable device record with serial, name, binding flag, model category and role, whose admin
 * check reads the role id.
 */
package com.ai.addx.model.response

import com.ai.addx.model.JsonBean
import java.io.Serializable

class OptionDevice : JsonBean, Serializable {
    var serialNumber: String = ""
    var deviceName: String = ""
    var isBind: Boolean = false

    /**
     * 设备型号分类
     */
    var modelCategory: Int = 0

    /**
     * 角色，1 为管理员
     */
    var roleId: Int = 0

    /**
     * True only when roleId is exactly 1, so the default 0 gives false.
     */
    fun getAdmin(): Boolean {
        return roleId == 1
    }
}
