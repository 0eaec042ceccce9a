/*
 * Writes one String setting under its own key into PrefsStore's shared CONFIG file through
 * PrefsStore.setString, which commits synchronously.
 */
package com.renvenor.sleepsounds.preference

import android.content.Context

object FilePrefs {

    private const val FILE_ENC_KEY = "FileEnc"

    // ########################################## Setters/Getters ##################################

    fun setFileEnc(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, FILE_ENC_KEY, value)
    }

}
