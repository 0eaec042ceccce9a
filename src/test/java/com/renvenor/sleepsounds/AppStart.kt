/*
 * Runs the app's launch path once and prints what the main screen ends up showing, either under
 * JUnit or on its own through main, relying on AppTestBase for the server, the state reset and
 * launchMain.
 */
package com.renvenor.sleepsounds

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.renvenor.sleepsounds.preference.PrefsStore
import org.junit.Test
import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/**
 * The app's start (README): the server stand-in up, SplashActivity launched from the manifest's
 * launcher intent, the splash run through to MainActivity, then what the main screen shows.
 */
class AppStart : AppTestBase() {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Going through JUnitCore keeps the Robolectric runner and the @Before reset even when
            // started as a plain program.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            // Exit status 0 means the test passed and 1 that it failed; failure traces are printed
            // first.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    /**
     * Titles of all tabs in index order; getTabAt is asserted non-null because every index is
     * below tabCount.
     */
    private fun tabs(layout: TabLayout) = (0 until layout.tabCount).map { layout.getTabAt(it)!!.text }

    @Test
    fun start() {
        // The app's DAOs leave cursors to the garbage collector; keep their leak reports off the screen.
        dalvik.system.CloseGuard.setEnabled(false)
        println("Server stand-in on 127.0.0.1:${server.port()}; launching ${launchIntent().component!!.className}")
        val main = launchMain().get()
        println("Signed in with user key: ${PrefsStore.getUserKey(main).isNotEmpty()}")
        println("Screen: ${main.javaClass.simpleName}")
        println("Tabs: ${tabs(main.findViewById(R.id.topTabLayout))}")
        println("Sound categories: ${tabs(main.findViewById(R.id.middleTabLayout))}")
        val names = shownSounds(main)
        // itemCount covers the adapter's whole list while names covers only the laid-out cells, so
        // a grid of 24 sounds may print 24 with fewer names.
        val count = main.findViewById<RecyclerView>(R.id.showListView).adapter!!.itemCount
        println("Sounds listed ($count, ${names.size} on screen): $names")
        println("Play button: ${main.findViewById<TextView>(R.id.tvPlayText).text}")
    }
}
