/*
 * Reads and writes ad-related settings as key-value pairs in the shared CONFIG preferences file,
 * handing every access to PrefsStore's typed get and set helpers. Int and Long values come back as
 * stored, or as a fixed default when the key is absent. String getters return an empty string when
 * the key is missing or empty, and otherwise pass the stored text to CryptoUtils.decrypt; the
 * setters write the text they are given unchanged. PrefsStore and FilePrefs use the same file, so
 * every key here must stay distinct from theirs.
 */
package com.renvenor.sleepsounds.preference

import android.content.Context
import com.renvenor.sleepsounds.util.CryptoUtils

object AdPrefs {
    /**
     * Each key is bound to one value type: AD_INTERVAL_KEY and AD_TYPE_KEY to Int,
     * LAST_POPUP_TIME_KEY to Long, and the rest to String.
     */
    private const val AD_INTERVAL_KEY = "PAdInterval"
    private const val AD_TYPE_KEY = "AdType"
    private const val AD_APP_ID_KEY = "PrefSpId"
    private const val BANNER1_KEY = "PrefAmBan1"
    private const val BANNER2_KEY = "PrefAmBan2"
    private const val POPUP1_KEY = "PrefAmPop1"
    private const val POPUP2_KEY = "PrefAmPop2"
    private const val NATIVE1_KEY = "PrefAmPlayNat1"
    private const val NATIVE2_KEY = "PrefAmPlayNat2"
    private const val LAST_POPUP_TIME_KEY = "LastPopupTime"

    fun getAdInterval(context: Context): Int {
        // 기본값은 10분 (600000ms)
        return PrefsStore.getInt(
            context,
            PrefsStore.CONFIG_PREFS_NAME,
            AD_INTERVAL_KEY,
            10 * 60 * 1000
        )
    }

    fun setAdInterval(context: Context, value: Int) {
        PrefsStore.setInt(context, PrefsStore.CONFIG_PREFS_NAME, AD_INTERVAL_KEY, value)
    }


    fun getAdType(context: Context): Int {
        // Returns 1 when no ad type has been stored.
        return PrefsStore.getInt(context, PrefsStore.CONFIG_PREFS_NAME, AD_TYPE_KEY, 1)
    }

    fun setAdType(context: Context, value: Int) {
        PrefsStore.setInt(context, PrefsStore.CONFIG_PREFS_NAME, AD_TYPE_KEY, value)
    }

    fun getPrefSpId(context: Context): String {
        // Missing or empty text short-circuits to "" before decrypt is reached, so CryptoUtils is
        // only called on non-empty input; for example, an unset key returns "" without touching
        // it.
        return PrefsStore.getString(context, PrefsStore.CONFIG_PREFS_NAME, AD_APP_ID_KEY, "")
            .takeIf { it.isNotEmpty() }?.let { CryptoUtils.decrypt(it) } ?: ""
    }

    fun setPrefSpId(context: Context, value: String) {
        // Stores value as given, with no call into CryptoUtils, and getPrefSpId later reads it
        // back through decrypt.
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, AD_APP_ID_KEY, value)
    }

    fun getPrefAmBan1(context: Context): String {
        return PrefsStore.getString(context, PrefsStore.CONFIG_PREFS_NAME, BANNER1_KEY, "")
            .takeIf { it.isNotEmpty() }?.let { CryptoUtils.decrypt(it) } ?: ""
    }

    fun setPrefAmBan1(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, BANNER1_KEY, value)
    }

    fun setPrefAmBan2(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, BANNER2_KEY, value)
    }

    fun getPrefAmPop1(context: Context): String {
        return PrefsStore.getString(context, PrefsStore.CONFIG_PREFS_NAME, POPUP1_KEY, "")
            .takeIf { it.isNotEmpty() }?.let { CryptoUtils.decrypt(it) } ?: ""
    }

    fun setPrefAmPop1(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, POPUP1_KEY, value)
    }

    fun getPrefAmPop2(context: Context): String {
        return PrefsStore.getString(context, PrefsStore.CONFIG_PREFS_NAME, POPUP2_KEY, "")
            .takeIf { it.isNotEmpty() }?.let { CryptoUtils.decrypt(it) } ?: ""
    }

    fun setPrefAmPop2(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, POPUP2_KEY, value)
    }

    fun setPrefAmPlayNat1(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, NATIVE1_KEY, value)
    }

    fun getPrefAmPlayNat2(context: Context): String {
        return PrefsStore.getString(context, PrefsStore.CONFIG_PREFS_NAME, NATIVE2_KEY, "")
            .takeIf { it.isNotEmpty() }?.let { CryptoUtils.decrypt(it) } ?: ""
    }

    fun setPrefAmPlayNat2(context: Context, value: String) {
        PrefsStore.setString(context, PrefsStore.CONFIG_PREFS_NAME, NATIVE2_KEY, value)
    }

    fun getLastPopupTime(context: Context): Long {
        // Returns 0L until setLastPopupTime has stored a timestamp.
        return PrefsStore.getLong(context, PrefsStore.CONFIG_PREFS_NAME, LAST_POPUP_TIME_KEY, 0L)
    }

    fun setLastPopupTime(context: Context, value: Long) {
        PrefsStore.setLong(context, PrefsStore.CONFIG_PREFS_NAME, LAST_POPUP_TIME_KEY, value)
    }
}
