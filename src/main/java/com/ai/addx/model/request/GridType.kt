/*
 * Integer codes 0, 1 and 2 for grid item kinds; CarReIdBean.type starts as DATA, which is 0.
 */
package com.ai.addx.model.request

class GridType {
    companion object{
        val DATA = 0
        val TAB = 1
        val NO_DATA = 2
    }
}
