/*
 * Supplies device and app facts (model, SDK level, Android ID, upper-cased locale codes and
 * version code) and manages the Temp and Icon folders under the app's internal files directory.
 * The ensure methods create a folder only when it is not already a directory. getTempDirPath only
 * builds the Temp path and creates filesDir itself, so Temp exists only after ensureTempDir has
 * run.
 */
package com.renvenor.sleepsounds.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.io.File

object DeviceUtils {


    val deviceModel: String
        get() = Build.MODEL

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    internal fun getAndroidId(context: Context): String {
        // A null ID comes back as an empty string, so callers never receive null.
        val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (androidId != null) {
            return androidId
        }
        return ""
    }

    internal fun ensureTempDir(context: Context) {

            /* make temp folder */
            val path:String = context.filesDir.path + "/Temp"
            val tempDir = File(path)
            if (!tempDir.isDirectory) {
                // mkdir makes only the last path segment, so this depends on filesDir already
                // existing; its boolean result is not checked.
                tempDir.mkdir()
            }

    }
    internal fun ensureIconDir(context: Context) {

            /* make icon folder */
            val path:String = context.filesDir.path + "/Icon"
            val iconDir = File(path)
            if (!iconDir.isDirectory) {
                iconDir.mkdir()
            }

    }

    internal fun getTempDirPath(context: Context):String {

        /* make sure the files folder exists */
        val filesDir = context.filesDir
        val path:String = filesDir.path + "/Temp"
        filesDir.mkdirs()

        return path
    }


    fun getLanguageCode(context: Context): String {
        val l = context.resources.configuration.locale
        // Upper-casing uses the same locale, so language "en" gives "EN"; an empty country code
        // stays empty.
        return l.language.toUpperCase(l)
    }

    fun getCountryCode(context: Context): String {
        val l = context.resources.configuration.locale
        return l.country.toUpperCase(l)
    }


    fun getAppVersionCode(context: Context):Int {
        var ret = 0
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Any lookup failure leaves 0 as the result.
            ret = pInfo.versionCode
        } catch (e: Exception) {
        }

        return ret
    }
}
