/*
 * Runs the launch screen. It brings the bundled database up to date, fetches remote settings and
 * may load an interstitial ad, then opens MainActivity once all three flags dbReady, configReady
 * and adReady are true. onCreate starts two handlers: animHandler reveals the splash images once a
 * second, and SplashHandler polls the flags, first after 3000 ms (1000 ms when the pending extra
 * is present) and then every second. The flags are set by migrateData, by the config callback
 * through applyConfig and checkAdPopup, and by the ad listener methods. A config error shows a
 * dialog that closes the activity. A version below the minimum shows an update dialog instead,
 * which either opens the market URL or downloads an APK that is installed only if it is signed
 * like this app.
 */
package com.renvenor.sleepsounds.component.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.JsonObject
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ResourceIds
import com.renvenor.sleepsounds.ads.AdmobPopup
import com.renvenor.sleepsounds.dao.AsmrDatabaseHelper
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.listener.PlayerControlListener
import com.renvenor.sleepsounds.model.a.RetroVo
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.preference.AdPrefs
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.AppHelper
import com.renvenor.sleepsounds.util.CryptoUtils
import com.renvenor.sleepsounds.util.DeviceUtils
import com.renvenor.sleepsounds.util.RemoteApi
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Implements PlayerControlListener so the AdmobPopup created in checkAdPopup can report back
 * through onPagePlay, onPagePause and onPageStop.
 */
class SplashActivity : AppCompatActivity(), PlayerControlListener {

    /**
     * Set at the end of migrateData even when the migration threw, and also by the offline and
     * fallback paths.
     */
    private var dbReady: Boolean = false;
    /**
     * Set only when applyConfig parses every field and the version check passes, or by the offline
     * and fallback paths. An update dialog or error dialog leaves it false, so the polls never
     * navigate.
     */
    private var configReady: Boolean = false

    private lateinit var alphaAnimation: Animation
    /**
     * Set at once unless an interstitial is loaded. In that case it waits for the listener's pause
     * or stop callback.
     */
    private var adReady: Boolean = false;
    private lateinit var adPopup: AdmobPopup
    /**
     * Marks a launch whose intent carries "pending_extra". Such a launch skips the interstitial
     * and starts polling after 1000 ms instead of 3000 ms.
     */
    private var hasPendingExtra: Boolean = false

    /**
     * Makes navigateToMain run at most once, even if a queued poll reaches proceedIfReady after
     * navigation has started.
     */
    private var navigating: Boolean = false
    /**
     * Once set, it is never cleared, so later errors show no second dialog.
     */
    private var dialogShowing: Boolean = false

    /**
     * Nulled in navigateToMain, so the safe calls on it stop any further re-posting.
     */
    private var splashHandler: SplashHandler? = null

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
    }

    /**
     * Messages 0 and 1 check the three flags; until they are all set, message 0 is re-posted every
     * 1000 ms.
     */
    inner class SplashHandler : Handler() {

        private val activityRef = WeakReference<SplashActivity>(this@SplashActivity)

        override fun handleMessage(msg: Message) {

            // When the reference is cleared, only the animation messages are dropped. The flag
            // check below still runs.
            if (activityRef.get() == null) {
                animHandler.removeMessages(0)
                animHandler.removeMessages(1)
                animHandler.removeMessages(2)
                animHandler.removeCallbacksAndMessages(null)
            }

            when (msg.what) {
                0, 1 -> {
                    // All three flags are needed here, and proceedIfReady checks them again
                    // together with the navigating guard.
                    if (dbReady && configReady && adReady) {
                        splashHandler?.removeMessages(0)
                        proceedIfReady()
                    } else {
                        // The re-post always uses what 0, so a first message 1 turns into the
                        // normal one-second poll.
                        splashHandler?.sendEmptyMessageDelayed(0, 1000)
                    }
                }
            }

            super.handleMessage(msg)
        }
    }

    /**
     * Start animation
     */
    val animHandler: Handler = object : Handler() {
        // Each message reveals one more image, ivSplashZ1 to ivSplashZ3, one per second. After
        // step 2 the messages keep arriving with no visible change until navigateToMain or
        // onDestroy removes them.
        private var step = 0

        override fun handleMessage(msg: Message) {
            when (step) {
                0 -> {
                    // A fresh Animation is loaded each step. The field keeps the latest one so
                    // navigateToMain can cancel it.
                    alphaAnimation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.zalpha)
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ1).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ1).startAnimation(alphaAnimation)
                }
                1 -> {
                    alphaAnimation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.zalpha)
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ2).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ2).startAnimation(alphaAnimation)
                }
                2 -> {
                    alphaAnimation = AnimationUtils.loadAnimation(this@SplashActivity, R.anim.zalpha)
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ3).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.ViewIds.ivSplashZ3).startAnimation(alphaAnimation)
                }
            }

            step++
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Called by the ad popup once its ad is ready; the popup itself decides whether it may be
     * shown.
     */
    override fun onPagePlay() {
        adPopup.showIfReady(this)
    }

    /**
     * The interstitial has been dismissed, so navigation may go ahead. The current time is also
     * stored as the last popup time.
     */
    override fun onPagePause() {
        adReady = true
        AdPrefs.setLastPopupTime(this, System.currentTimeMillis())
    }

    override fun onPageStop() {
        adReady = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Services are initialised before any preference or network call below.
        AppHelper.initServices(this)
        AppHelper.checkFirstLaunch(this)
        splashHandler = SplashHandler()

        if (intent.hasExtra("pending_extra")) {
            hasPendingExtra = true
        }

        // Runs synchronously on the main thread, so dbReady is already true before any poll can
        // arrive.
        migrateData()

        // Without a network the config request is skipped and all flags are set, so navigation
        // happens at the first poll.
        if (AppHelper.isNetworkAvailable(this)) {
            requestConfig()
        } else {
            adReady = true
            dbReady = true
            configReady = true
        }

        // The first animation step runs at once; later steps re-post themselves every 1000 ms.
        animHandler.sendEmptyMessage(0);

        if (hasPendingExtra) {
            splashHandler?.sendEmptyMessageDelayed(1, 1000)
        } else {
            splashHandler?.sendEmptyMessageDelayed(0, 3000)
        }
    }

    override fun onDestroy() {
        // Leaving by the error dialog skips navigateToMain, so the polls stop here.
        splashHandler?.removeCallbacksAndMessages(null)
        animHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun requestConfig() {

        // RetroVo is filled from this activity before it is sent as the login request.
        val retroVo = RetroVo()
        retroVo.populate(this@SplashActivity)

        RemoteApi.login(retroVo).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A response whose body is null, such as an HTTP error, is sent to onFailure
                // wrapped in an HttpException.
                val rawBody = response.body()?.toString()
                if (rawBody != null) {
                    applyConfig(rawBody)
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // A stored user key, which applyConfig saves, lets the app go on with its stored
                // settings. Without one, the launch stops at an error dialog.
                val userKey = PrefsStore.getUserKey(this@SplashActivity)
                if (userKey.isNullOrEmpty()) {
                    val errorMsg = resources.getString(R.string.network_error)
                    showErrorDialog(errorMsg)
                } else {
                    adReady = true
                    dbReady = true
                    configReady = true
                }
            }
        })
    }

    fun applyConfig(rawBody: String?) {
        // Any missing key or wrong type throws and leads to the communicate_error dialog. Settings
        // written before the failing key stay stored.
        try {
            val jObject = JSONObject(rawBody)

            // A non-zero res_code stops here, before any setting is saved.
            if (jObject.getInt("res_code") != 0) {
                val errorMsg = resources.getString(R.string.network_error)
                showErrorDialog(errorMsg)
                return
            }

            PrefsStore.setAppVersionCode(this, jObject.getInt("app_ver_code"))
            PrefsStore.setAppVersionName(this, jObject.getString("app_ver_name"))
            PrefsStore.setEnableReviewPopup(this, jObject.getInt("show_review") == 1)
            PrefsStore.setRMode(this, jObject.getInt("run_mode"))
            PrefsStore.setPopupVersionCode(this, jObject.getInt("popup_ver_code"))
            PrefsStore.setHitSend(this, jObject.getInt("hit_send") == 1)
            // The user key is stored after it is passed through CryptoUtils.decrypt.
            PrefsStore.setUserKey(this, CryptoUtils.decrypt(jObject.getString("user_key")))
            PrefsStore.setMarketUrl(this, jObject.getString("market_url"))

            // ad
            val adInterval = jObject.getInt("ad_popup_itv") * 1000
            // The interval arrives in seconds and is stored in milliseconds; for example, 30
            // becomes 30000.
            AdPrefs.setAdInterval(this, adInterval)
            val adTypeStr = jObject.getString("ad_type")
            val adType = AppHelper.getAdTypeCode(adTypeStr)
            // Type code 1 sets adReady here. checkAdPopup then sets it again for every type except
            // 2.
            if (adType == 1) {
                adReady = true
            }
            AdPrefs.setAdType(this, adType)
            AdPrefs.setPrefSpId(this, jObject.getString("ad_admob_id"))
            AdPrefs.setPrefAmBan1(this, jObject.getString("ad_admob_banner1"))
            AdPrefs.setPrefAmBan2(this, jObject.getString("ad_admob_banner2"))
            AdPrefs.setPrefAmPop1(this, jObject.getString("ad_admob_popup1"))
            AdPrefs.setPrefAmPop2(this, jObject.getString("ad_admob_popup2"))
            AdPrefs.setPrefAmPlayNat1(this, jObject.getString("ad_admob_native1"))
            AdPrefs.setPrefAmPlayNat2(this, jObject.getString("ad_admob_native2"))

            val curVerCode = DeviceUtils.getAppVersionCode(this)
            // The version check comes after the settings are saved, so showUpdateDialog can read
            // the new market URL and popup version code. Returning here leaves configReady false,
            // which keeps the splash from navigating.
            if (curVerCode < jObject.getInt("min_ver_code")) {
                showUpdateDialog()
                return
            }

        } catch (e: Exception) {
            val msg = resources.getString(R.string.communicate_error)
            showErrorDialog(msg)
            return
        }

        // Reached only on full success, after which the ad step decides adReady.
        configReady = true
        checkAdPopup()
    }

    /**
     * adReady is set at once unless an interstitial is requested. In that case it waits for
     * onPagePause or onPageStop.
     */
    fun checkAdPopup() {
        val adType = AdPrefs.getAdType(this)
        val adId = AdPrefs.getPrefAmPop1(this)

        // When AppHelper rules out an ad, the interstitial is skipped entirely.
        if (!AppHelper.shouldShowAd(this)) {
            adReady = true
            return
        }

        // Only type 2 with a non-empty popup id on a launch without the pending extra loads an
        // interstitial. For example, type 2 with an empty id still proceeds at once.
        if (adType != 2 || adId.isEmpty() || hasPendingExtra) {
            adReady = true
            return
        }

        // adPopup is assigned only here, and onPagePlay uses it only through the listener set
        // below.
        adPopup = AdmobPopup()
        adPopup.setup(this, adId, false)
        adPopup.setListener(this)
        adPopup.loadAd(this)
    }

    fun showErrorDialog(strMsg: String) {
        // A finishing activity cannot show a dialog, so the error is dropped.
        if (isFinishing) {
            return
        }

        if (dialogShowing) {
            return
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(strMsg)

        val btnAction: (dialog: DialogInterface, which: Int) -> Unit = { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            this@SplashActivity.finish()
        }
        // The OK button is the only way out because the dialog cannot be cancelled. It closes the
        // activity rather than navigating.
        builder.setPositiveButton(R.string.base_dlg_ok_button, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                btnAction(di!!, i)
            }
        })
        builder.setCancelable(false)
        builder.create().show()
        dialogShowing = true
    }

    fun showUpdateDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.update_message_low))

        val btnAction: (dialog: DialogInterface, which: Int) -> Unit = { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            val id = PrefsStore.getPopupVersionCode(this@SplashActivity)
            if (id != 2) {
                val url = PrefsStore.getMarketUrl(this@SplashActivity)
                // When no URL is stored, the dialog is simply dismissed and the splash stays open.
                if (url != null) {
                    AppHelper.openUrl(this@SplashActivity, url)
                    finish()
                }
            } else {
                downloadUpdate()
            }
        }

        builder.setPositiveButton(R.string.button_update, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                btnAction(di!!, i)
            }
        })

        builder.setCancelable(false)
        builder.create().show()
    }

    fun downloadUpdate() {
        val url = PrefsStore.getMarketUrl(this)
        if (url == null) {
            Toast.makeText(this, resources.getText(R.string.error_toast), Toast.LENGTH_SHORT).show()
        } else {
            // The file name is the text after the last slash; for example, ".../app.apk" gives
            // "app.apk". A URL with no slash gives -1 + 1 = 0, so the whole URL is used.
            val fileName = url.substring(url.lastIndexOf('/') + 1, url.length)
            var localPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/" + fileName
            var localApkFile = File(localPath)
            // An older file with the same name is removed before the download writes to that path.
            if (localApkFile.exists()) {
                localApkFile.delete()
            }

            val asyncTask = ApkDownloadTask()
            // The URL and target path are passed in that order; downloadApk reads them by index.
            asyncTask.execute(url, localPath)
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute runs on the main thread. The two
     * fields are written in the first and read in the second.
     */
    inner class ApkDownloadTask : AsyncTask<String, Void, Boolean>() {

        lateinit var url: String
        lateinit var localPath: String

        override fun doInBackground(vararg params: String?): Boolean {
            return downloadApk(*params)
        }

        override fun onPostExecute(result: Boolean) {
            onDownloadResult(result)
        }

        protected fun onDownloadResult(success: Boolean) {

            // The installer opens only for a completed download whose signatures match this app.
            // Anything else ends at the update error dialog.
            if (success && isSignedLikeInstalledApp(localPath)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    Uri.fromFile(File(localPath)),
                    "application/vnd.android.package-archive"
                )
                // NEW_TASK starts the installer in its own task, and the splash finishes right
                // after.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this@SplashActivity.startActivity(intent)
                this@SplashActivity.finish()
            } else {
                val errorMsg = resources.getString(R.string.message_update_error)
                this@SplashActivity.showErrorDialog(errorMsg)
            }
        }

        protected fun downloadApk(vararg strings: String?): Boolean {
            url = strings[0] as String
            localPath = strings[1] as String
            return RemoteApi.downloadFile(url, localPath)
        }
    }

    private fun isSignedLikeInstalledApp(path: String): Boolean {
        return try {
            val pm = packageManager
            // A file that cannot be parsed as a package is rejected, as is one with a different
            // package name.
            val archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != packageName) {
                return false
            }
            val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = installed.signatures ?: return false
            // Both signature lists become sets of their character strings and must be equal and
            // non-empty, so order and duplicates do not matter. Any exception counts as a
            // mismatch.
            archiveSigs.isNotEmpty() &&
                archiveSigs.map { it.toCharsString() }.toSet() == installedSigs.map { it.toCharsString() }.toSet()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Move data to new version
     */
    private fun migrateData() {
        // The language code is stored first, even when the database is already current.
        applyLanguageSetting()

        val dbVer = PrefsStore.getDbVersionCode(this)
        // Version 1 is current. Version 0 gets a fresh copy from the assets; any other value gets
        // a copy that keeps the favorites.
        if (dbVer == 1) {
            dbReady = true
            return
        }

        if (dbVer != 0) {
            try {
                // The favorites are read into memory before the database file is replaced, then
                // inserted into the new copy.
                val favArr = FavoriteArray()
                val favSoundArr = FavoriteSoundArray()

                DaoFavorite.getAll(this, favArr)
                DaoFavoriteSound.getAll(this, favSoundArr)

                // The shared helper's open connection would go on writing to the deleted file.
                AsmrDatabaseHelper.getInstance(this).close()
                // Deleting "asmrdb" and copying the asset file replaces the database, so any data
                // not read above is lost.
                this.deleteDatabase("asmrdb")

                AsmrDatabaseHelper(this).copyDatabaseFromAssets(this)
                DaoFavorite.insertAll(this, favArr)
                DaoFavoriteSound.insertAll(this, favSoundArr)

                PrefsStore.setDbVersionCode(this, 1)

            } catch (e: Exception) {
                // After a failure the stored version is not updated, so the next launch tries
                // again. dbReady is still set below.
                e.printStackTrace()
            }
        } else {
            try {
                val dbHelper = AsmrDatabaseHelper(this)
                this.deleteDatabase("asmrdb")
                // The helper is created before the delete, and then the copy runs against the now
                // empty path.
                dbHelper.copyDatabaseFromAssets(this)

                PrefsStore.setDbVersionCode(this, 1)
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        }

        dbReady = true
    }

    /**
     * This overwrites the stored language on every launch from the system locale. Unlisted
     * languages get 2, the same as "en". "in" is the legacy Java code for Indonesian,
     * which Android reports; newer Java reports "id".
     */
    fun applyLanguageSetting() {
        when (Locale.getDefault().language) {
            "ko" -> PrefsStore.setAppLanguageCode(this, 1)
            "en" -> PrefsStore.setAppLanguageCode(this, 2)
            "ja" -> PrefsStore.setAppLanguageCode(this, 3)
            "fr" -> PrefsStore.setAppLanguageCode(this, 4)
            "de" -> PrefsStore.setAppLanguageCode(this, 5)
            "es" -> PrefsStore.setAppLanguageCode(this, 6)
            "pt" -> PrefsStore.setAppLanguageCode(this, 7)
            "ru" -> PrefsStore.setAppLanguageCode(this, 8)
            "vi" -> PrefsStore.setAppLanguageCode(this, 9)
            "tl" -> PrefsStore.setAppLanguageCode(this, 10)
            "in", "id" -> PrefsStore.setAppLanguageCode(this, 11)
            "th" -> PrefsStore.setAppLanguageCode(this, 12)
            "pl" -> PrefsStore.setAppLanguageCode(this, 13)
            "ar" -> PrefsStore.setAppLanguageCode(this, 14)
            "ms" -> PrefsStore.setAppLanguageCode(this, 15)
            else -> PrefsStore.setAppLanguageCode(this, 2)
        }
    }

    fun proceedIfReady() {
        // Each flag is checked separately, so the method can be called safely before all of them
        // are set.
        if (!adReady) {
            return
        }
        if (!dbReady) {
            return
        }
        if (!configReady) {
            return
        }

        // Prevents a second navigation when a poll that was already queued arrives after
        // navigation began.
        if (navigating) {
            return
        }

        navigateToMain()
    }

    fun navigateToMain() {
        // Removing all messages before navigating stops both loops from posting again after
        // finish.
        splashHandler?.removeMessages(0)
        splashHandler?.removeMessages(1)
        splashHandler?.removeCallbacksAndMessages(null)
        animHandler.removeMessages(0)
        animHandler.removeCallbacksAndMessages(null)
        // alphaAnimation is already set because the first animation message runs at once in
        // onCreate, before the earliest poll.
        alphaAnimation.cancel()

        navigating = true
        splashHandler = null

        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes the splash from the back stack, so Back does not return
        // to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
}
