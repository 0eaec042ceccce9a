/*
 * Tests the Sounds tab: tapping grid cells starts and stops sounds in group 0, the strip of
 * selected sounds with its volume bars, the limit of eight sounds, the category tabs and the
 * localized names. A tap is expected to change the UI, PlayerMgr, the native playback state and
 * the engine volume together, so each check reads them through the views, PlayerMgr, NativeHelper
 * and EngineProbe.
 */
package com.renvenor.sleepsounds

import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.broadcast.PlayChangeReceiver
import com.renvenor.sleepsounds.component.broadcast.SoundChangeReceiver
import com.renvenor.sleepsounds.component.fragment.BaseFragment
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import fmodstub.EngineProbe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

class SoundsTest : AppTestBase() {

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Strip rows follow the order in which sounds were tapped, so row 0 is the first selected
     * sound.
     */
    private fun stripSeekBar(main: MainActivity, row: Int): SeekBar =
        main.findViewById<RecyclerView>(R.id.selectedListView).getChildAt(row).findViewById(R.id.sbSound)

    @Test
    fun tappedSoundsPlayTogether() {
        val main = launchMain().get()
        val grid = main.findViewById<RecyclerView>(R.id.showListView)
        // Icons load asynchronously from the assets, so the test waits for the first cell's
        // drawable before tapping.
        waitFor("the icons from the assets") { grid.getChildAt(0).findViewById<ImageView>(R.id.ivIcon).drawable != null }
        tapSound(main, "Rain")
        tapSound(main, "Ocean Waves")

        assertTrue(NativeHelper.isSoundPlaying(1) && NativeHelper.isSoundPlaying(2))
        // Two taps start the service and both sounds, the counter shows 2 and the bottom button
        // offers stop.
        assertEquals(3, PlayService.instance!!.playState)
        assertEquals("2", text(main, R.id.tvMixCount))
        assertEquals(app.getString(R.string.tab_bottom_stop_text), text(main, R.id.tvPlayText))
        assertEquals(2, main.findViewById<RecyclerView>(R.id.selectedListView).adapter!!.itemCount)
        // the asset was decrypted into the cache as the plain tone
        assertEquals("RIFF", File(app.filesDir, "Temp/1").readBytes().copyOf(4).toString(Charsets.US_ASCII))
    }

    @Test
    fun volumeBarSetsThePlayerAndStartsAStoppedGroup() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        val bar = stripSeekBar(main, 0)
        // Setting 30 as a user change stores progress 30 and reaches the engine as 0.3.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30, true)
        assertEquals(30, PlayerMgr.getPlayerList(0)[0].progress)
        assertEquals(0.3f, EngineProbe.getVolume(1), 0.001f)

        // llPlay on a playing group pauses it, and the bottom text switches to play.
        click(main.findViewById(R.id.llPlay))
        runService()
        assertEquals(1, PlayService.instance!!.playState)
        assertFalse(NativeHelper.isSoundPlaying(1))
        assertEquals(app.getString(R.string.tab_bottom_play_text), text(main, R.id.tvPlayText))

        val now = SystemClock.uptimeMillis()
        // A down event followed by a move on the bar is a real drag, and it starts the paused
        // group again.
        stripSeekBar(main, 0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        stripSeekBar(main, 0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 9f, 5f, 0))
        runService()
        assertEquals(3, PlayService.instance!!.playState)
        assertTrue(NativeHelper.isSoundPlaying(1))
    }

    @Test
    fun playButtonWithNothingSelectedAsksForASound() {
        val main = launchMain().get()
        // With nothing selected, play only shows a toast.
        click(main.findViewById(R.id.llPlay))
        assertEquals(app.getString(R.string.toast_sound_select_null), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun atMostEightSoundsAndASecondTapRemoves() {
        val main = launchMain().get()
        // first holds the All tab's names in grid order.
        val first = shownSounds(main)
        first.take(8).forEach { tapSound(main, it) }
        selectTab(main, "Forest")
        assertEquals(listOf("Forest Birds", "Leaves"), shownSounds(main))
        // Leaves would be a ninth sound, so it is refused with the limit toast.
        tapSound(main, "Leaves")
        assertEquals(app.getString(R.string.toast_sound_limit_text), ShadowToast.getTextOfLatestToast())
        assertEquals(8, PlayerMgr.getPlayerList(0).size)

        // Forest Birds was among the first eight, so tapping it here removes it even though
        // another tab is shown.
        tapSound(main, "Forest Birds")
        assertFalse(NativeHelper.isSoundPlaying(6))
        assertEquals(7, PlayerMgr.getPlayerList(0).size)
        assertEquals("7", text(main, R.id.tvMixCount))

        selectTab(main, "All")
        // Tapping the remaining seven again removes each of them, and the empty group ends the
        // service.
        first.take(8).filter { it != "Forest Birds" }.forEach { tapSound(main, it) }
        assertEquals(0, PlayerMgr.getPlayerList(0).size)
        assertNull(PlayService.instance)
    }

    @Test
    fun recreatedTabViewsKeepTheirCategoriesAndOneReceiverEach() {
        val main = launchMain().get()
        val fm = main.supportFragmentManager
        for (fragment in fm.fragments.filterIsInstance<BaseFragment>()) {
            // Detaching and reattaching each fragment rebuilds its views, which must restore their
            // category and must not repeat their receiver registration.
            fm.beginTransaction().detach(fragment).commitNow()
            fm.beginTransaction().attach(fragment).commitNow()
        }
        waitFor("the sounds again") { shownSounds(main).isNotEmpty() }
        val tabs = main.findViewById<TabLayout>(R.id.middleTabLayout)
        assertEquals(listOf("All", "Water", "Weather", "Forest", "Night"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        selectTab(main, "Forest")
        assertEquals(listOf("Forest Birds", "Leaves"), shownSounds(main))

        // Counting receivers by type shows whether rebuilt views registered a second time.
        val receivers = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
        assertEquals(1, receivers.count { it is SoundChangeReceiver })
        assertEquals(2, receivers.count { it is PlayChangeReceiver }) // Themes and Favourites
    }

    @Test
    fun namesFollowTheAppLanguageWithEnglishForEmptyOnes() {
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMAN)
            val german = launchMain().get()
            val tabs = german.findViewById<TabLayout>(R.id.middleTabLayout)
            // The All tab keeps its name, while the other categories and the sound names follow
            // German.
            assertEquals(listOf("All", "Wasser", "Wetter", "Wald", "Nacht"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            assertEquals("Regen", shownSounds(german)[0])

            Locale.setDefault(Locale("ru"))
            val russian = launchMain().get()
            val ruTabs = russian.findViewById<TabLayout>(R.id.middleTabLayout)
            // Empty Russian names fall back to the English ones for both tabs and sounds.
            assertEquals("Water", ruTabs.getTabAt(1)!!.text)
            assertEquals("Rain", shownSounds(russian)[0])
        } finally {
            // Restoring the default locale keeps this test's changes out of later tests.
            Locale.setDefault(saved)
        }
    }
}
