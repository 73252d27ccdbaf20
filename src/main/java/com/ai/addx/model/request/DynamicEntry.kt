/*
 * Request body naming one module, which its single constructor requires.
 */
package com.ai.addx.model.request

class DynamicEntry : BaseEntry {

    var moduleName: String

    constructor(moduleName: String) {
        this.moduleName = moduleName
    }
}
