/*
 * Callback that delivers a single on/off value to its listener.
 */
package com.renvenor.sleepsounds.listener

interface BoolListener {
    fun onToggle(value: Boolean)
}
