/*
 * Drives the splash screen against the test server and checks what a launch leaves behind: stored
 * preferences and ad settings, the created database, the next activity, or the error dialog.
 * Server answers are tuned per test through server.config() properties such as ad_popup_itv,
 * app_key, min_ver_code and market_url, and those settings stay in force for every later
 * startSplash in the same test. Failure cases either stop the server, or hand its port to
 * withServerError's socket, which answers 500 only once the test opens its gate. Either way the
 * server is started again on its old port in a finally block, so the following tests find it.
 */
package com.renvenor.sleepsounds

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.activity.SplashActivity
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.model.vo.FavoriteSoundVo
import com.renvenor.sleepsounds.model.vo.FavoriteVo
import com.renvenor.sleepsounds.preference.AdPrefs
import com.renvenor.sleepsounds.preference.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCloseGuard
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import java.util.Locale

class SplashTest : AppTestBase() {

    /**
     * Returns the newest AlertDialog once it is showing. The variable is assigned inside the
     * waitFor lambda, so the !! assumes waitFor returns only after its condition has held.
     */
    private fun dialogShown(): AlertDialog {
        var dialog: AlertDialog? = null
        waitFor("a dialog") {
            dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
            dialog?.isShowing == true
        }
        return dialog!!
    }

    /**
     * The shadow's message, turned into a String so it can be compared with string resources.
     */
    private fun message(dialog: AlertDialog) = shadowOf(dialog).message.toString()

    private fun string(id: Int) = app.getString(id)

    /**
     * In the server's place on its port: each request is read and then, once the returned gate
     * opens, answered with HTTP 500 and no body.
     */
    private fun <T> withServerError(block: (open: () -> Unit) -> T): T {
        // The port is read before stopping so the substitute socket can bind the same port, and
        // the regular server can be restarted there afterwards.
        val port = server.port()
        server.stop()
        // One count: every handler thread blocks in await() until open() counts down once. After
        // that, later requests are answered at once.
        val gate = CountDownLatch(1)
        // Backlog of 50, bound to the loopback address only.
        val socket = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        // Daemon threads, so a handler still blocked at the gate (a block that never calls open)
        // does not keep the JVM alive.
        val acceptor = thread(isDaemon = true) {
            while (!socket.isClosed) {
                // Closing the socket in the finally block makes a blocked accept() throw, which
                // ends this loop.
                val client = try { socket.accept() } catch (e: IOException) { break }
                // A thread per connection, so one request waiting at the gate does not stop
                // further connections from being accepted.
                thread(isDaemon = true) {
                    client.use {
                        // ISO-8859-1 maps each byte to exactly one char. Reading length chars
                        // below therefore consumes exactly Content-Length bytes of the body.
                        val input = it.getInputStream().bufferedReader(Charsets.ISO_8859_1)
                        // Reads the request line and headers up to the blank line. The sequence
                        // also ends if readLine() returns null at end of stream.
                        val headers = generateSequence { input.readLine() }.takeWhile { line -> line.isNotEmpty() }.toList()
                        // Case-insensitive match: "Content-Length: 42" gives 42. With no such
                        // header, no body bytes are read.
                        val length = headers.firstOrNull { h -> h.startsWith("content-length:", true) }?.substringAfter(':')?.trim()?.toInt() ?: 0
                        // The body is drained before replying, so the client finishes sending
                        // before it gets the 500.
                        repeat(length) { input.read() }
                        gate.await()
                        // Empty body and Connection: close; client.use then closes the socket.
                        it.getOutputStream().write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                    }
                }
            }
        }
        try {
            // Tests call the passed function before startSplash to fail the login at once, or
            // later to hold the login unanswered until then.
            return block { gate.countDown() }
        } finally {
            // Runs even when block throws, so the port is always freed for the regular server.
            socket.close()
            acceptor.join() // the listening socket is released once accept returns
            server.start(port)
        }
    }

    @Test
    fun firstLaunchSignsInStoresConfigAndOpensMain() {
        // The interval arrives as 30 and is expected back as 30000 from AdPrefs.getAdInterval. A
        // show_review of "0" is expected to turn the review popup off.
        server.config().setProperty("ad_popup_itv", "30")
        server.config().setProperty("show_review", "0")
        val splash = startSplash()
        val next = nextActivity(splash)

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.get().isFinishing)
        assertTrue(PrefsStore.isFirstLogin(app))
        assertTrue(PrefsStore.isUseAlarm(app))
        assertEquals(1, PrefsStore.getDbVersionCode(app))
        // 2 is the same code languageCodeFollowsTheLocale expects for Italian.
        assertEquals(2, PrefsStore.getAppLanguageCode(app))
        assertEquals(server.userKeyFor(""), PrefsStore.getUserKey(app))
        assertEquals("market://details?id=com.renvenor.sleepsounds", PrefsStore.getMarketUrl(app))
        assertFalse(PrefsStore.isEnableReviewPopup(app))
        assertEquals(30000, AdPrefs.getAdInterval(app))
        assertEquals(1, AdPrefs.getAdType(app))
        // The first launch is expected to create the asmrdb database file.
        assertTrue(app.getDatabasePath("asmrdb").exists())
    }

    @Test
    fun loginFailureWithoutUserKeyExplainsAndCloses() {
        // No user key is stored, so with the server stopped the login cannot succeed.
        val port = server.port()
        server.stop()
        try {
            val splash = startSplash()
            val dialog = dialogShown()
            assertEquals(string(R.string.network_error), message(dialog))
            // Confirming the network error closes the splash instead of going on.
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
            assertTrue(splash.get().isFinishing)
            splash.pause().stop().destroy()
            // After destroy, no message with what 0 may remain queued on the splash's animHandler.
            assertFalse(splash.get().animHandler.hasMessages(0))
        } finally {
            server.start(port)
        }
    }

    @Test
    fun anErrorStatusIsALoginFailure() {
        withServerError { open ->
            open()
            val splash = startSplash()
            assertEquals(string(R.string.network_error), message(dialogShown()))
            assertTrue(shadowOf(splash.get()).nextStartedActivity == null)
        }
    }

    @Test
    fun fromNotificationTheSplashWaitsForASlowLogin() {
        // A stored key normally lets a failed login go on (see
        // loginFailureWithStoredUserKeyGoesOn). Here the launch comes with a pending_extra, as
        // from a notification.
        PrefsStore.setUserKey(app, "earlier-key")
        withServerError { open ->
            val splash = startSplash(launchIntent().putExtra("pending_extra", "x"))
            // Two seconds pass with the login still unanswered, and the splash must not have moved
            // on yet.
            advance(2)
            assertTrue(shadowOf(splash.get()).nextStartedActivity == null)
            // Only once the 500 arrives does the splash go on to MainActivity.
            open()
            assertEquals(MainActivity::class.java.name, nextActivity(splash).component!!.className)
        }
    }

    @Test
    fun theSplashAdIsRequestedOnlyOnceItsIntervalHasPassed() {
        server.config().setProperty("ad_type", "AM")
        server.config().setProperty("ad_admob_popup1", "popup-unit")
        // Launches a splash, lets it reach the next activity, then reads the private adPopup field
        // by reflection. Non-null means a popup ad was requested.
        fun adRequested(): Boolean {
            val splash = startSplash()
            nextActivity(splash)
            return SplashActivity::class.java.getDeclaredField("adPopup").apply { isAccessible = true }.get(splash.get()) != null
        }
        assertTrue(adRequested())
        // With the last popup set to now, the interval has not passed, so no ad is requested.
        AdPrefs.setLastPopupTime(app, System.currentTimeMillis())
        assertFalse(adRequested())
        server.config().setProperty("ad_popup_itv", "0") // no interval: no splash ad
        assertFalse(adRequested())
    }

    @Test
    fun loginFailureWithStoredUserKeyGoesOn() {
        // The stored key lets the splash go on to MainActivity even though the server is down.
        PrefsStore.setUserKey(app, "earlier-key")
        val port = server.port()
        server.stop()
        try {
            assertEquals(MainActivity::class.java.name, nextActivity(startSplash()).component!!.className)
        } finally {
            server.start(port)
        }
    }

    @Test
    fun refusedLoginAndBadAnswerShowTheirErrors() {
        // A different app key makes the server refuse the login. The splash shows network_error
        // and starts nothing.
        server.config().setProperty("app_key", "ANOTHER_APP")
        val refused = startSplash()
        assertEquals(string(R.string.network_error), message(dialogShown()))
        assertTrue(shadowOf(refused.get()).nextStartedActivity == null)

        server.config().setProperty("app_key", "YOUR_APP_KEY")
        val splash = startSplash()
        // Waits until the login has stored a key, so the splash is past sign-in before the config
        // answer is fed in.
        waitFor("the login") { PrefsStore.getUserKey(app).isNotEmpty() }
        // An answer with only res_code and app_ver_code and none of the other config fields must
        // end in communicate_error.
        splash.get().applyConfig("{\"res_code\":0,\"app_ver_code\":1}")
        assertEquals(string(R.string.communicate_error), message(dialogShown()))
    }

    @Test
    fun forcedUpdateOpensTheMarketOrRejectsAForeignDownload() {
        // A minimum version of 99 forces the update dialog shown here.
        server.config().setProperty("min_ver_code", "99")
        val toMarket = startSplash()
        val dialog = dialogShown()
        assertEquals(string(R.string.update_message_low), message(dialog))
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        val opened = shadowOf(toMarket.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=com.renvenor.sleepsounds", opened.dataString)
        assertTrue(toMarket.get().isFinishing)

        // min_ver_code stays 99. With market_url now an http address of an apk on the test server,
        // the positive button downloads the file instead of opening the market.
        server.config().setProperty("popup_ver_code", "2")
        server.config().setProperty("market_url", "http://127.0.0.1:{port}/files/update.apk")
        val download = startSplash()
        val update = dialogShown()
        click(update.getButton(DialogInterface.BUTTON_POSITIVE))
        waitFor("the downloaded file to be rejected") {
            ShadowAlertDialog.getLatestAlertDialog()?.let { message(it as AlertDialog) } == string(R.string.message_update_error)
        }
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        // The file must have been saved to Downloads before being rejected, and the splash stays
        // open.
        assertTrue(file.readText().isNotEmpty())
        assertFalse(download.get().isFinishing)
    }

    @Test
    fun newDatabaseVersionKeepsFavourites() {
        // The first launch creates the database at version 1, so the DAOs below have tables to
        // write to.
        nextActivity(startSplash())
        val fav = FavoriteVo().apply { name = "Night mix"; soundCount = 1; createTime = "2026-12-01"; updateTime = "2026-12-01" }
        val favId = DaoFavorite.insert(app, fav)
        DaoFavoriteSound.insert(app, FavoriteSoundVo().apply { this.favId = favId; soundId = 3; volume = 40 })
        // A stored version other than 1 makes the next launch treat the database as changed, and
        // the favourite and its sound volume of 40 must come through.
        PrefsStore.setDbVersionCode(app, 7)
        // Cleared here so only cursors left open by the second launch are counted below.
        ShadowCloseGuard.reset()

        nextActivity(startSplash())
        forgetDatabaseHelper()

        val favs = FavoriteArray().also { DaoFavorite.getAll(app, it) }
        val sounds = FavoriteSoundArray().also { DaoFavoriteSound.getAll(app, it) }
        assertEquals(listOf("Night mix"), favs.map { it.name })
        assertEquals(listOf(favId to 40), sounds.map { it.favId to it.volume })
        // After the second launch, the stored version is back at 1.
        assertEquals(1, PrefsStore.getDbVersionCode(app))
        // the migration read the favourites with closed cursors
        assertEquals(listOf<String>(), ShadowCloseGuard.getErrors().map { "${it.message}" }.filter { "Cursor" in it })
    }

    @Test
    fun offlineStartSkipsTheServer() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With neither Wi-Fi nor mobile network info, the device counts as offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        assertEquals(MainActivity::class.java.name, nextActivity(startSplash()).component!!.className)
        // Offline, no login is attempted, so the user key stays empty while the main screen still
        // opens.
        assertEquals("", PrefsStore.getUserKey(app))
    }

    @Test
    fun fromNotificationOrWithAnAdTheSplashGoesOn() {
        val fromNotification = startSplash(launchIntent().putExtra("pending_extra", "x"))
        // Waits for the login, then lets one more second pass before the main screen is started.
        waitFor("the login") { PrefsStore.getUserKey(app).isNotEmpty() }
        advance(1)
        waitFor("the main screen") { shadowOf(fromNotification.get()).nextStartedActivity != null }

        server.config().setProperty("ad_type", "AM")
        server.config().setProperty("ad_admob_popup1", "popup-unit")
        val withAd = startSplash()
        assertEquals(MainActivity::class.java.name, nextActivity(withAd).component!!.className)
        // An ad_type of "AM" is stored as ad type 2, where the first test's default setup gives 1.
        // The popup unit is stored as sent.
        assertEquals(2, AdPrefs.getAdType(app))
        assertEquals("popup-unit", AdPrefs.getPrefAmPop1(app))
    }

    @Test
    fun languageCodeFollowsTheLocale() {
        val saved = Locale.getDefault()
        try {
            // Korean gives 1, Japanese 3, Indonesian 11 and Italian 2. Each splash stores the code
            // for the default locale set just before it.
            for ((locale, code) in listOf(Locale.KOREAN to 1, Locale.JAPANESE to 3, Locale("id") to 11, Locale.ITALIAN to 2)) {
                Locale.setDefault(locale)
                startSplash()
                assertEquals(code, PrefsStore.getAppLanguageCode(app))
            }
        } finally {
            // The process-wide default locale is restored so later tests are unaffected.
            Locale.setDefault(saved)
        }
    }
}
