/*
 * Request body carrying a single mutable userName.
 */
package com.ai.addx.model.request

class NodeUrlEntry(var userName: String) : BaseEntry()
