/*
 * Wraps Android SharedPreferences with typed get and set helpers that take a preferences file name
 * and a key, and layers named accessors on top of them for app settings kept in the CONFIG file.
 * Every named accessor passes CONFIG_PREFS_NAME. That constant is public, so AdPrefs and FilePrefs
 * write into the same file. Setters commit synchronously on the calling thread, and getters return
 * the caller's default when a key is absent. A key must always be written and read with the same
 * type, because SharedPreferences throws when a stored value's type differs from the getter's.
 */
package com.renvenor.sleepsounds.preference

import android.content.Context

object PrefsStore {

    /**
     * Reads and writes locate data by this file name, so changing it leaves every previously
     * stored setting in a file that is no longer opened.
     */
    const val CONFIG_PREFS_NAME = "CONFIG"

    /**
     * These strings are the stored identifiers, so renaming one orphans its saved value; they also
     * must not collide with the keys used in AdPrefs or FilePrefs.
     */
    private const val APP_VERSION_CODE_KEY = "AppVersionCode"
    private const val DB_VERSION_CODE_KEY = "DBVersionCode"
    private const val APP_LANGUAGE_CODE_KEY = "AppLanguageCode"
    private const val RESERVED_STOP_TIME_KEY = "ReservedStopTime"
    private const val USE_ALARM_KEY = "UseAlarm"
    private const val USER_KEY_KEY = "UserKey"
    private const val APP_VERSION_NAME_KEY = "AppVersionName"
    private const val ENABLE_REVIEW_POPUP_KEY = "EnableReviewPopup"
    private const val R_MODE_KEY = "RMode"
    private const val POPUP_VERSION_CODE_KEY = "PopupVersionCode"
    private const val HIT_SEND_KEY = "HitSend"
    private const val MARKET_URL_KEY = "MarketUrl"
    private const val FIRST_LOGIN_KEY = "FirstLogin"
    private const val LAST_REVIEW_POPUP_TIME_KEY = "LastReviewPopupTime"
    private const val LAST_HEARTBEAT_CHECK_TIME_KEY = "LastHeartbeatCheckTime"
    private const val LAST_HEARTBEAT_SUCCESS_TIME_KEY = "LastHeartbeatSuccessTime"
    private const val LAST_HEARTBEAT_CHECK_RESULT_KEY = "LastHeartbeatCheckResult"
    private const val REVIEW_CLICKED_KEY = "ReviewClicked"

    //  ########################################## Method ##################################
    fun setBoolean(context: Context, strName: String, strKey: String, value: Boolean) {
        // The first apply is the Kotlin scope function, which runs putBoolean on the editor and
        // returns that editor. The second apply block then calls commit, a synchronous write, not
        // Editor.apply, which would write asynchronously.
        context.getSharedPreferences(strName, Context.MODE_PRIVATE).edit().apply {
            putBoolean(strKey, value)
        }.apply { commit() }
    }

    fun getBoolean(context: Context, strName: String, strKey: String, defValue: Boolean): Boolean {
        // The platform returns a single cached instance per file name, so opening it again on each
        // call does not reload the file.
        val pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return pref.getBoolean(strKey, defValue)
    }

    fun setInt(context: Context, strName: String, strKey: String, value: Int) {
        // Uses the same edit, put and commit sequence as setBoolean, so the commit has completed
        // when this returns.
        context.getSharedPreferences(strName, Context.MODE_PRIVATE).edit().apply {
            putInt(strKey, value)
        }.apply { commit() }
    }

    fun getInt(context: Context, strName: String, strKey: String, defValue: Int): Int {
        val pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // defValue covers only an absent key; for example, getDbVersionCode below reads 0 until
        // setDbVersionCode has run.
        return pref.getInt(strKey, defValue)
    }

    fun setLong(context: Context, strName: String, strKey: String, value: Long) {
        context.getSharedPreferences(strName, Context.MODE_PRIVATE).edit().apply {
            putLong(strKey, value)
        }.apply { commit() }
    }

    /**
     * As with getInt, a key stored under another type throws instead of returning defValue.
     */
    fun getLong(context: Context, strName: String, strKey: String, defValue: Long): Long {
        val pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        return pref.getLong(strKey, defValue)
    }

    fun setString(context: Context, strName: String, strKey: String, strValue: String) {
        // Unlike the other setters, this one keeps the editor in a local and calls commit
        // directly, but the effect is the same synchronous write.
        val pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE).edit()
        pref.putString(strKey, strValue)
        pref.commit()
    }

    fun getString(
        context: Context,
        strName: String,
        strKey: String,
        strDefValue: String
    ): String {
        val pref = context.getSharedPreferences(strName, Context.MODE_PRIVATE)
        // SharedPreferences.getString is typed nullable for Kotlin, so the elvis falls back to
        // strDefValue and keeps the result non-null.
        return pref.getString(strKey, strDefValue) ?: strDefValue
    }

    // ########################################## Setters/Getters ##################################

    fun setAppVersionCode(context: Context, value: Int) {
        setInt(context, CONFIG_PREFS_NAME, APP_VERSION_CODE_KEY, value)
    }


    fun getDbVersionCode(context: Context): Int {
        return getInt(context, CONFIG_PREFS_NAME, DB_VERSION_CODE_KEY, 0)
    }

    fun setDbVersionCode(context: Context, value: Int) {
        setInt(context, CONFIG_PREFS_NAME, DB_VERSION_CODE_KEY, value)
    }

    fun getAppLanguageCode(context: Context): Int {
        return getInt(context, CONFIG_PREFS_NAME, APP_LANGUAGE_CODE_KEY, 0)
    }

    fun setAppLanguageCode(context: Context, value: Int) {
        setInt(context, CONFIG_PREFS_NAME, APP_LANGUAGE_CODE_KEY, value)
    }

    fun getReservedStopTime(context: Context): Long {
        // Returns 0L until a stop time is stored, so an unset value and a stored 0L read the same.
        return getLong(context, CONFIG_PREFS_NAME, RESERVED_STOP_TIME_KEY, 0L)
    }

    fun setReservedStopTime(context: Context, value: Long) {
        setLong(context, CONFIG_PREFS_NAME, RESERVED_STOP_TIME_KEY, value)
    }

    fun isUseAlarm(context: Context): Boolean {
        // Defaults to true, unlike the other Boolean getters here, which all default to false when
        // unset.
        return getBoolean(context, CONFIG_PREFS_NAME, USE_ALARM_KEY, true)
    }

    fun setUseAlarm(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, USE_ALARM_KEY, value)
    }

    fun getUserKey(context: Context): String {
        return getString(context, CONFIG_PREFS_NAME, USER_KEY_KEY, "")
    }

    fun setUserKey(context: Context, value: String) {
        setString(context, CONFIG_PREFS_NAME, USER_KEY_KEY, value)
    }

    fun setAppVersionName(context: Context, value: String) {
        setString(context, CONFIG_PREFS_NAME, APP_VERSION_NAME_KEY, value)
    }

    fun isEnableReviewPopup(context: Context): Boolean {
        return getBoolean(context, CONFIG_PREFS_NAME, ENABLE_REVIEW_POPUP_KEY, false)
    }

    fun setEnableReviewPopup(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, ENABLE_REVIEW_POPUP_KEY, value)
    }

    fun setRMode(context: Context, value: Int) {
        setInt(context, CONFIG_PREFS_NAME, R_MODE_KEY, value)
    }

    fun getPopupVersionCode(context: Context): Int {
        // Defaults to 1 rather than 0, so a value that was never written reads the same as a
        // stored 1.
        return getInt(context, CONFIG_PREFS_NAME, POPUP_VERSION_CODE_KEY, 1)
    }

    fun setPopupVersionCode(context: Context, value: Int) {
        setInt(context, CONFIG_PREFS_NAME, POPUP_VERSION_CODE_KEY, value)
    }

    fun setHitSend(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, HIT_SEND_KEY, value)
    }

    fun getMarketUrl(context: Context): String {
        return getString(context, CONFIG_PREFS_NAME, MARKET_URL_KEY, "")
    }

    fun setMarketUrl(context: Context, value: String) {
        setString(context, CONFIG_PREFS_NAME, MARKET_URL_KEY, value)
    }

    fun setFirstLogin(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, FIRST_LOGIN_KEY, value)
    }

    fun isFirstLogin(context: Context): Boolean {
        return getBoolean(context, CONFIG_PREFS_NAME, FIRST_LOGIN_KEY, false)
    }


    fun getLastReviewPopupTime(context: Context): Long {
        // Like the heartbeat time getters below, returns 0L when nothing has been stored.
        return getLong(context, CONFIG_PREFS_NAME, LAST_REVIEW_POPUP_TIME_KEY, 0L)
    }

    fun setLastReviewPopupTime(context: Context, value: Long) {
        setLong(context, CONFIG_PREFS_NAME, LAST_REVIEW_POPUP_TIME_KEY, value)
    }

    fun getLastHeartbeatCheckTime(context: Context): Long {
        return getLong(context, CONFIG_PREFS_NAME, LAST_HEARTBEAT_CHECK_TIME_KEY, 0L)
    }

    fun setLastHeartbeatCheckTime(context: Context, value: Long) {
        setLong(context, CONFIG_PREFS_NAME, LAST_HEARTBEAT_CHECK_TIME_KEY, value)
    }

    fun getLastHeartbeatSuccessTime(context: Context): Long {
        return getLong(context, CONFIG_PREFS_NAME, LAST_HEARTBEAT_SUCCESS_TIME_KEY, 0L)
    }

    fun setLastHeartbeatSuccessTime(context: Context, value: Long) {
        setLong(context, CONFIG_PREFS_NAME, LAST_HEARTBEAT_SUCCESS_TIME_KEY, value)
    }

    /**
     * Stored as a Boolean, so any read of this key must go through getBoolean to avoid a type
     * mismatch.
     */
    fun setLastHeartbeatCheckResult(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, LAST_HEARTBEAT_CHECK_RESULT_KEY, value)
    }

    fun isReviewClicked(context: Context): Boolean {
        return getBoolean(context, CONFIG_PREFS_NAME, REVIEW_CLICKED_KEY, false)
    }

    fun setReviewClicked(context: Context, value: Boolean) {
        setBoolean(context, CONFIG_PREFS_NAME, REVIEW_CLICKED_KEY, value)
    }
}
