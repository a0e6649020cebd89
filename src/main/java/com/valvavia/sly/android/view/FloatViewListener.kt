/*
 * Receives string commands with data; canHandle stays false unless overridden.
 */
package com.valvavia.sly.android.view

interface FloatViewListener {
    fun onCommand(command: String, data: String)
    fun canHandle(): Boolean = false
}
