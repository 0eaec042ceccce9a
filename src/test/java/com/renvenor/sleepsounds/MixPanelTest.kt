/*
 * Tests the mix panel opened from llMix, which lists the sounds in group 0 and lets them be
 * removed one at a time, removed all at once, or added through MixAddDialog. Every change must
 * reach PlayerMgr, the native playback state, the selected strip on the Sounds tab and the mix
 * counter. The tests therefore read all of these after runService and advance have let the service
 * and the views catch up.
 */
package com.renvenor.sleepsounds

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dialogs.MixAddDialog
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MixPanelTest : AppTestBase() {

    private fun openPanel(main: MainActivity): View {
        click(main.findViewById(R.id.llMix))
        advance(1)
        return main.findViewById(R.id.mixList)
    }

    private fun panelSounds(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.mixList)
        // Reads the sound names from attached rows only, in list order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvSoundName).text.toString() }
    }

    /**
     * Uses the adapter's item count rather than the attached children, so it counts strip entries
     * even when they are not laid out.
     */
    private fun stripCount(main: MainActivity) = main.findViewById<RecyclerView>(R.id.selectedListView).adapter!!.itemCount

    @Test
    fun removingASoundInThePanelReachesTheGroupServiceAndSoundsTab() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        tapSound(main, "Thunder")
        openPanel(main)
        // The panel lists sounds in the order they were tapped.
        assertEquals(listOf("Rain", "Thunder"), panelSounds(main))

        val list = main.findViewById<RecyclerView>(R.id.mixList)
        // Removing Rain, the first row, leaves Thunder, whose file name is 4, playing alone.
        click(list.getChildAt(0).findViewById(R.id.btnRemove))
        runService()
        advance(1)
        assertEquals(listOf("Thunder"), panelSounds(main))
        assertEquals(listOf("4"), PlayerMgr.getPlayerList(0).map { it.fileName })
        assertFalse(NativeHelper.isSoundPlaying(1))
        assertTrue(NativeHelper.isSoundPlaying(4))
        assertEquals(1, stripCount(main))
        // Both the adapter count and the number of attached rows drop to one, so the strip was
        // actually redrawn and not only its data changed.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.selectedListView).childCount)
        assertEquals("1", main.findViewById<TextView>(R.id.tvMixCount).text)

        // Back closes the panel and removes mixList from the view tree.
        main.onBackPressed()
        advance(1)
        assertNull(main.findViewById<View>(R.id.mixList))
    }

    @Test
    fun anEmptyGroupOpensNoPanel() {
        val main = launchMain().get()
        click(main.findViewById(R.id.llMix))
        assertEquals(app.getString(R.string.toast_sound_select_null), ShadowToast.getTextOfLatestToast())
        assertNull(main.findViewById<View>(R.id.mixList))
    }

    @Test
    fun removeAllClearsGroupServiceAndSelection() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        tapSound(main, "Wind")
        // The Forest tab shows neither selected sound, so remove-all is tested against sounds
        // outside the category on screen.
        selectTab(main, "Forest")
        openPanel(main)
        click(main.findViewById(R.id.tvAllRemove))
        runService()
        advance(1)
        assertEquals(0, PlayerMgr.getPlayerList(0).size)
        // Emptying the group also ends the play service.
        assertNull(PlayService.instance)
        assertEquals(0, stripCount(main))
        assertEquals(emptyList<String>(), panelSounds(main))

        click(main.findViewById(R.id.btnBack))
        advance(1)
        assertNull(main.findViewById<View>(R.id.mixList))

        selectTab(main, "All") // sounds outside the shown category were cleared too
        // This tap starts Rain instead of removing it, which shows that Rain's selection was
        // cleared.
        tapSound(main, "Rain")
        assertTrue(NativeHelper.isSoundPlaying(1))
    }

    @Test
    fun addDialogAddsUpToEightAndThenHidesTheAddButton() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        openPanel(main)
        click(main.findViewById(R.id.llBottomAdd))
        val dialog = ShadowDialog.getLatestDialog() as MixAddDialog
        click(main.findViewById(R.id.llBottomAdd))
        assertTrue(ShadowDialog.getLatestDialog() === dialog) // a second tap within a second opens nothing
        advance(1)
        val grid = dialog.findViewById<RecyclerView>(R.id.showListView)
        // Finds a cell by its label among the attached children only, so the grid has to be
        // scrolled first.
        fun cell(name: String) = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvSoundName).text == name }
        for (name in listOf("Ocean Waves", "Stream", "Thunder", "Wind", "Forest Birds", "Crickets", "Campfire", "Leaves")) {
            // Scrolling toward position 8 keeps the later sounds attached, where cell can find
            // them.
            grid.scrollToPosition(8)
            advance(1)
            click(cell(name))
            runService()
        }
        // Rain plus the eight listed makes nine, so the last tap runs into the limit of eight and
        // only shows the toast.
        assertEquals(app.getString(R.string.toast_sound_limit_text), ShadowToast.getTextOfLatestToast())
        assertEquals(8, PlayerMgr.getPlayerList(0).size)
        assertTrue(NativeHelper.isSoundPlaying(8))
        assertEquals(8, stripCount(main))

        click(dialog.btnOk)
        advance(1)
        // Once the dialog closes, a full group hides the add button.
        assertEquals(View.GONE, main.findViewById<View>(R.id.llBottomAdd).visibility)
        assertEquals(8, main.findViewById<RecyclerView>(R.id.mixList).adapter!!.itemCount)
    }
}
