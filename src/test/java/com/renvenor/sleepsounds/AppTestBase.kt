/*
 * Shared base for the app's Robolectric tests. The companion starts one ApiServer per JVM and
 * exports its address as system properties, resetApp clears the app's singletons before every
 * test, and the helpers drive the launch path, the main looper and PlayService from the test
 * thread. A test usually calls launchMain first, then clicks or taps, calling runService after
 * actions that start the service.
 */
package com.renvenor.sleepsounds

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.activity.SplashActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.AsmrDatabaseHelper
import com.renvenor.sleepsounds.manager.SleepTimer
import com.renvenor.sleepsounds.manager.StopTimeMgr
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import stubserver.ApiServer
import java.nio.file.Paths
import java.time.Duration

/**
 * Runs the app as it joins itself: the server stand-in on 127.0.0.1 (the app is pointed at it by
 * the sleepsounds.* system properties), the launcher intent, the main looper driven by the test.
 * The app keeps state in singletons, which are reset before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    companion object {
        init {
            // Retrofit delivers its answers on the main thread when the VM is Android's, as it is
            // on a device; Robolectric's JVM says otherwise.
            System.setProperty("java.vm.name", "Dalvik")
        }

        /**
         * A path relative to the working directory, read once to build the server and again in
         * every resetApp.
         */
        private val settings = Paths.get("stubs/server/server.properties")

        /**
         * lazy starts the server on the first access and keeps it for all later tests. Port 0 lets
         * the system pick a free port, and the properties are set at once, so they exist before
         * any activity launches.
         */
        val server: ApiServer by lazy {
            ApiServer(settings).also {
                it.start(0)
                val host = "http://127.0.0.1:${it.port()}/"
                System.setProperty("sleepsounds.hostUrl", host)
                System.setProperty("sleepsounds.tokenUrl", host + "scapp/push/token.php")
            }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetApp() {
        // The emulated wall clock (the app's System.currentTimeMillis) starts at today's date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Reloading the file for every test undoes properties an earlier test set, such as
        // DrawerTest's ad settings.
        server.config().clear()
        settings.toFile().reader().use { server.config().load(it) }
        forgetDatabaseHelper()
        PlayerMgr.init()
        // As in a new process, so that MainActivity starts the engine itself.
        PlayerMgr::class.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
        // The indices go back to -1 and the service instance to null, so no test inherits a
        // playing group from the one before.
        PlayerMgr.selectedIndex = -1
        PlayerMgr.themeIndex = -1
        PlayerMgr.favIndex = -1
        PlayService.instance = null
        StopTimeMgr.setContext(app)
        StopTimeMgr.stop()
        SleepTimer.stop()
        // Stops native channels 0 through 20, 21 calls, whether or not any was playing.
        for (i in 0..20) NativeHelper.stop(i)
    }

    /** As in a new process: the next DAO call opens the database file afresh. */
    fun forgetDatabaseHelper() {
        // Clears the static instance by reflection, so the helper is built again.
        AsmrDatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDownGlide() {
        // Glide keeps one instance per process; tearing it down after each test keeps one test's
        // image loads out of the next.
        Glide.tearDown()
    }

    /** Drives the main looper (and real time, for the server's answers) until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 400 rounds of idle plus a 25 ms sleep, about 10 seconds before the timeout; the
        // condition is checked after each idle, so one already true returns after a single idle.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Advances the main looper's clock. */
    fun advance(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** Starts the splash screen, by default from the launcher intent. */
    fun startSplash(intent: Intent = launchIntent()): ActivityController<SplashActivity> {
        // setup runs create, start, postCreate, resume and visible, so the splash is fully on
        // screen when this returns.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    fun launchIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Each try advances looper time by one second, so a splash that waits three seconds is caught
     * after about three rounds; the first intent it started is returned.
     */
    fun nextActivity(splash: ActivityController<SplashActivity>): Intent {
        var next: Intent? = null
        waitFor("the splash screen to move on") {
            advance(1)
            next = shadowOf(splash.get()).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** The app as a user starts it: launcher, splash, then the main screen. */
    fun launchMain(): ActivityController<MainActivity> {
        val next = nextActivity(startSplash())
        // MainActivity is built from the splash's own intent, so any extras it set arrive as on a
        // device.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // A missing grid counts as 0 children; the elvis binds tighter than >, so this reads
        // (childCount ?: 0) > 0.
        waitFor("the tabs to load") { main.get().findViewById<ViewGroup>(R.id.showListView)?.childCount ?: 0 > 0 }
        return main
    }

    var service: ServiceController<PlayService>? = null

    /** Delivers the intents the app started for PlayService, as the system would, to the running instance. */
    fun runService() {
        // Drains every queued service intent, including any queued while an earlier one was
        // handled.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className != PlayService::class.java.name) continue
            // A new controller is built only when none exists or PlayService.instance no longer
            // points to the held one.
            if (service == null || PlayService.instance !== service!!.get()) {
                service = Robolectric.buildService(PlayService::class.java, intent).create()
            }
            // Each intent is delivered with flags 0 and start id 0, then the looper runs whatever
            // the command posted.
            service!!.withIntent(intent).startCommand(0, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Taps a sound of the Sounds tab's grid by its shown name and lets the service act on it. */
    fun tapSound(main: Activity, name: String) {
        val grid = main.findViewById<RecyclerView>(R.id.showListView)
        // first throws NoSuchElementException when no laid-out cell shows that name.
        val cell = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvSoundName).text == name }
        advance(1) // the grid drops taps closer than 300 ms
        click(cell)
        runService()
    }

    fun selectTab(main: Activity, title: String) {
        val tabs = main.findViewById<TabLayout>(R.id.middleTabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == title }.select()
        waitFor("the $title sounds") { shownSounds(main).isNotEmpty() }
    }

    fun shownSounds(main: Activity): List<String> {
        val grid = main.findViewById<RecyclerView>(R.id.showListView)
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvSoundName).text.toString() }
    }

    fun click(view: View) {
        // performClick runs the listener at once; the idle then runs anything it posted.
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
