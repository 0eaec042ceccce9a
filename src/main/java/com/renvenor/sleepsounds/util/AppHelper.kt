/*
 * Collects app-wide helpers: startup setup of local folders and Firebase messaging, first-launch
 * defaults in preferences, view and share intents, connectivity checks and ad timing.
 * isNetworkAvailable asks the Wi‑Fi check first and then the combined Wi‑Fi-or-mobile check, and
 * both report false instead of throwing. Ad decisions read AdPrefs, which holds the integer codes
 * from getAdTypeCode and the popup interval and last-shown time; shouldShowAd passes those to
 * isIntervalElapsed.
 */
package com.renvenor.sleepsounds.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.config.AppConfig
import com.renvenor.sleepsounds.preference.AdPrefs
import com.renvenor.sleepsounds.preference.FilePrefs
import com.renvenor.sleepsounds.preference.PrefsStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object AppHelper {

    /**
     * Creates the Temp and Icon folders under filesDir first, then initializes the default
     * FirebaseApp before the messaging and instance-id singletons are looked up; the token
     * returned by getToken is discarded.
     */
    fun initServices(context:Context) {
        DeviceUtils.ensureTempDir(context)
        DeviceUtils.ensureIconDir(context)

        FirebaseApp.initializeApp(context)

        // Initializez the messaging / notification system
        FirebaseMessaging.getInstance().subscribeToTopic("EB010")

        FirebaseInstanceId.getInstance().getToken()
    }


    /**
     * Returns true once startActivity accepted the intent; any failure, such as no app handling
     * the URL, is swallowed and yields false. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start it.
     */
    fun openUrl(context: Context, strUrl:String): Boolean {
        var retVal = false

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            retVal = true // OK
        }
        catch(e:Exception) {
        }

        return retVal
    }

    /**
     * Maps the two-letter ad type to the integer later compared against AdPrefs; for example "AM"
     * gives 2 and "MX" gives 99, while an unrecognized value such as "XX" falls back to 1, the
     * same as "NO".
     */
    fun getAdTypeCode(strAdType:String):Int {

        val retCode = when(strAdType) {
            "NO" -> 1
            "MX" -> 99
            "AM" -> 2
            "ST" -> 3
            "IN" -> 4
            "AN" -> 6
            else -> 1
        }

        return retCode
    }

    /**
     * Reads the stored flag before changing it: when it is false, the flag is set to true and the
     * review-popup time, alarm setting and file key are initialized, yet this call still returns
     * the old false; a second call returns true and skips the setup.
     */
    fun checkFirstLaunch(context: Context): Boolean {

        val isFirst = PrefsStore.isFirstLogin(context)
        if (!isFirst) {
            PrefsStore.setFirstLogin(context, true)

            // 리뷰 다이얼로그 표시를 위한 초기값 설정(첫 설치)
            PrefsStore.setLastReviewPopupTime(context, System.currentTimeMillis()) // 리뷰 보여준 시간 저장
            PrefsStore.setUseAlarm(context, true)

            FilePrefs.setFileEnc(context, AppConfig.FILE_ENC_KEY)
        }

        return isFirst
    }



    /**
     * Either helper returning true counts as online; both catch exceptions and report false, so an
     * error while querying connectivity reads as offline.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        if (isWifiConnected(context)) return true

        return if (isAnyNetworkConnected(context)) true else false

    }

    internal fun isWifiConnected(context: Context): Boolean {
        try {
            val cManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            // getNetworkInfo can return null when the device has no network of that type, which is
            // treated as disconnected.
            return if (mWifi != null) mWifi.isConnected else false
        }
        catch(e:Exception){
            return false
        }

    }


    internal fun isAnyNetworkConnected(context: Context): Boolean {
        try {
            val cManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mMob = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            // A connected Wi‑Fi network wins; otherwise the result is true only when a mobile
            // network exists and is connected.
            return if (mWifi != null && mWifi.isConnected()) true else !(mMob == null || !mMob.isConnected())
        }
        catch(e:Exception){
            return false
        }

    }



    /**
     * Builds a plain-text message from the localized recommendation text, a CRLF and the store
     * listing link for this package, then lets the user pick a target through a chooser.
     */
    fun shareApp(context: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        var strMessage = context.resources.getString(R.string.reco_message)
        strMessage += "\r\n"
        strMessage += "https://play.google.com/store/apps/details?id="
        strMessage += "com.renvenor.sleepsounds"

        shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
        shareIntent.setType("text/plain")
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.resources.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TITLE, context.resources.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, strMessage)

        context.startActivity(Intent.createChooser(shareIntent, context.resources.getString(R.string.share_chooser)))
    }

    /**
     * Behaves like openUrl, but the caught exception's stack trace is printed before false is
     * returned.
     */
    fun openUrlLogged(context:Context, strUrl:String): Boolean {
        var retVal = false

        try{
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUrl))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            retVal = true // OK
        }
        catch(e:Exception) {
            e.printStackTrace()
        }

        return retVal
    }


    // Ad type 1 ("NO", also any unknown type) shows no ads at all.
    fun isAdFree(context: Context): Boolean {
        return AdPrefs.getAdType(context) == 1
    }

    // true when an interval is set and it has passed since the last popup
    fun shouldShowAd(context:Context):Boolean {
        val interval = AdPrefs.getAdInterval(context)
        val timeLastShown = AdPrefs.getLastPopupTime(context)

        // A zero or negative interval turns interval ads off. Example: with interval 60000, a last
        // popup 90000 ms ago gives true and one 30000 ms ago gives false.
        if (interval <= 0) return false

        return if (isIntervalElapsed(context, timeLastShown, interval.toLong())) true else false
    }

    fun isIntervalElapsed(mContext:Context, lastTime:Long, interval:Long):Boolean {
        // A lastTime of 0 makes any positive interval count as elapsed at once, because the
        // current epoch time is far larger.
        return System.currentTimeMillis() - lastTime >= interval
    }


    fun getTodayDate():String {
        // Create a calendar object with today's date
        val calendar = Calendar.getInstance()

        calendar.time = Date()
        // The pattern gives a zero-padded year-month-day string in the device's default locale and
        // time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(calendar.time)
    }


}
