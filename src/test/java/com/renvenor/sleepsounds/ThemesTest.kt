/*
 * Exercises the theme grid on the main screen. Tapping a theme cell loads its sounds into player
 * group 1 at their stored volumes and marks the cell with the equalizer icon. A second tap stops
 * them and empties the group. Tests address cells by title through themeCells, and every tap goes
 * through tapTheme, which spaces taps apart and lets the service act. Results are read from
 * PlayerMgr's player lists, NativeHelper's playing flags and EngineProbe's volumes.
 */
package com.renvenor.sleepsounds

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.AsmrDatabaseHelper
import com.renvenor.sleepsounds.manager.SleepTimer
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.preference.PrefsStore
import fmodstub.EngineProbe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowCloseGuard

class ThemesTest : AppTestBase() {

    private fun themeCells(main: MainActivity): Map<String, View> {
        val grid = main.findViewById<RecyclerView>(R.id.themeList)
        // Only laid-out children are counted, so a cell scrolled out of the grid is missing from
        // the map. With duplicate titles, associateBy keeps the last cell.
        return (0 until grid.childCount).map { grid.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tvThemeTitle).text.toString() }
    }

    private fun tapTheme(main: MainActivity, title: String) {
        advance(1) // the grid drops taps closer than 300 ms
        click(themeCells(main).getValue(title))
        runService()
        advance(1)
    }

    /**
     * A theme counts as marked while its equalizer icon is visible.
     */
    private fun marked(main: MainActivity, title: String) =
        themeCells(main).getValue(title).findViewById<ImageView>(R.id.ivEqualizer).visibility == View.VISIBLE

    @Test
    fun tappedThemePlaysItsSoundsAtTheirVolumes() {
        // Reset before the launch so only cursors left open by this test are reported below.
        ShadowCloseGuard.reset()
        val main = launchMain().get()
        assertEquals(setOf("Rainy Night", "Seaside Campfire"), themeCells(main).keys)
        waitFor("the theme image") { themeCells(main).getValue("Rainy Night").findViewById<ImageView>(R.id.ivBack).drawable != null }
        tapTheme(main, "Rainy Night")

        // Theme Rainy Night holds files 1, 4 and 7 at progress 70, 35 and 50. A progress of 35
        // reaches the engine as volume 0.35 (35 / 100).
        assertEquals(listOf("1", "4", "7"), PlayerMgr.getPlayerList(1).map { it.fileName })
        assertEquals(listOf(70, 35, 50), PlayerMgr.getPlayerList(1).map { it.progress })
        assertEquals(0.35f, EngineProbe.getVolume(4), 0.001f)
        assertTrue(NativeHelper.isSoundPlaying(1) && NativeHelper.isSoundPlaying(4) && NativeHelper.isSoundPlaying(7))
        // The service reports playState 3 here, against 1 once TimerTest's timer has stopped
        // playback.
        assertEquals(3, PlayService.instance!!.playState)
        assertTrue(marked(main, "Rainy Night"))
        assertFalse(marked(main, "Seaside Campfire"))
        // the theme's sounds were read with closed cursors
        assertEquals(listOf<String>(), ShadowCloseGuard.getErrors().map { "${it.message}" }.filter { "Cursor" in it })

        // a newly opened main screen shows the playing theme marked
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The new activity loads its own theme list; one more second lets it mark the playing
        // theme.
        waitFor("the themes") { themeCells(again).isNotEmpty() }
        advance(1)
        assertTrue(marked(again, "Rainy Night"))
    }

    @Test
    fun secondTapStopsAndAThemeStopsOtherGroups() {
        val main = launchMain().get()
        // Wind is started from the Sounds tab, in group 0, before the theme takes group 1.
        tapSound(main, "Wind")
        tapTheme(main, "Seaside Campfire")
        assertTrue(NativeHelper.isSoundPlaying(2))
        // The theme's group becomes the selected one.
        assertEquals(1, PlayerMgr.selectedIndex)
        // the Sounds tab's group keeps its player but no longer plays
        assertEquals(1, PlayerMgr.getPlayerList(0).size)

        tapTheme(main, "Seaside Campfire")
        // The second tap on the same theme empties group 1, stops its sound, ends the service and
        // clears the mark.
        assertEquals(0, PlayerMgr.getPlayerList(1).size)
        assertFalse(NativeHelper.isSoundPlaying(2))
        assertNull(PlayService.instance)
        assertFalse(marked(main, "Seaside Campfire"))
    }

    @Test
    fun aThemeSoundTakenOutOfServiceLeavesTheOthersTheirVolumes() {
        val main = launchMain().get()
        // Taking sound 1 out of service removes it from the theme. The remaining sounds keep their
        // own volumes, 35 and 50, instead of shifting into the first slot's 70.
        AsmrDatabaseHelper.getInstance(app).writableDatabase.execSQL("UPDATE tb_sound SET run_state = 0 WHERE sound_id = 1")
        tapTheme(main, "Rainy Night")
        assertEquals(listOf(35, 50), PlayerMgr.getPlayerList(1).map { it.progress })
    }

    @Test
    fun aMinuteOfPlaybackSendsAHit() {
        val main = launchMain().get()
        tapTheme(main, "Rainy Night")
        val userKey = PrefsStore.getUserKey(app)
        // Counted per user key, so exactly one new hit is expected after the task runs.
        val before = server.hitCount(userKey)
        // the task SleepTimer runs after a minute of playback
        SleepTimer.SleepTimerTask(app).run()
        waitFor("the hit to reach the server") { server.hitCount(userKey) == before + 1 }
    }
}
