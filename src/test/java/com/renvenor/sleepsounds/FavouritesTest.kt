/*
 * Drives the favourites flow end to end through the UI. playMix builds a two-sound mix on the
 * Sounds tab, saveMix stores it through FavoriteAddDialog, and tapFavourite replays or stops it
 * from the favourites list. Assertions read the results back through DaoFavorite, DaoFavoriteSound
 * and PlayerMgr, where group 2 is the one a favourite plays into. Each helper ends with advance or
 * runService, so the activity and the play service have caught up before the next step or
 * assertion.
 */
package com.renvenor.sleepsounds

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.AsmrDatabaseHelper
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.dialogs.FavoriteAddDialog
import com.renvenor.sleepsounds.dialogs.RemoveItemDialog
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.util.AppHelper
import fmodstub.EngineProbe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCloseGuard
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FavouritesTest : AppTestBase() {

    /**
     * Only rows the RecyclerView has attached as children are returned, so an index is an
     * on-screen position, and the newest favourite comes first.
     */
    private fun favRows(main: MainActivity): List<View> {
        val list = main.findViewById<RecyclerView>(R.id.favList)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Each entry joins the title and the size text, so a two-sound favourite named Rainy wind
     * reads as Rainy wind (2).
     */
    private fun favTexts(main: MainActivity) = favRows(main).map {
        it.findViewById<TextView>(R.id.tvFavTitle).text.toString() + " " + it.findViewById<TextView>(R.id.tvFavSize).text
    }

    private fun tapFavourite(main: MainActivity, row: Int) {
        advance(1) // the list drops taps closer than 300 ms
        click(favRows(main)[row])
        // The service work and a further advance run before returning, so callers can assert on
        // PlayerMgr and PlayService directly after the tap.
        runService()
        advance(1)
    }

    /** Plays Rain at volume 30 and Wind at 50 on the Sounds tab. */
    private fun playMix(main: MainActivity) {
        tapSound(main, "Rain")
        tapSound(main, "Wind")
        val bar = main.findViewById<RecyclerView>(R.id.selectedListView).getChildAt(0).findViewById<SeekBar>(R.id.sbSound)
        // Calling the listener directly with fromUser true acts like a user drag. Row 0 of the
        // strip is Rain, the first sound tapped, so Rain ends at 30 while Wind keeps 50.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30, true)
    }

    private fun saveMix(main: MainActivity, name: String) {
        click(main.findViewById(R.id.tvFavSave))
        // The dialog is taken from Robolectric's latest-dialog record, so this relies on the save
        // click having opened one.
        val dialog = ShadowDialog.getLatestDialog() as FavoriteAddDialog
        dialog.findViewById<EditText>(R.id.etFavName).setText(name)
        click(dialog.btnOk)
        advance(1)
    }

    @Test
    fun savedMixPlaysAgainFromTheFavouritesTab() {
        // Clears close-guard errors left by earlier work, so the cursor check at the end only sees
        // this test's database reads.
        ShadowCloseGuard.reset()
        val main = launchMain().get()
        playMix(main)
        saveMix(main, "Rainy wind")
        assertEquals(app.getString(R.string.toast_fav_save_ok), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Rainy wind (2)"), favTexts(main))
        val favs = FavoriteArray().also { DaoFavorite.getAll(app, it) }
        assertEquals(AppHelper.getTodayDate(), favs[0].createTime)
        val rows = FavoriteSoundArray().also { DaoFavoriteSound.getByFavoriteId(app, favs[0].id, it) }
        // The rows are compared as a set so that their order does not matter. Rain is sound 1 at
        // volume 30 and Wind is sound 5 at volume 50.
        assertEquals(setOf(1 to 30, 5 to 50), rows.map { it.soundId to it.volume }.toSet())

        tapFavourite(main, 0)
        // Playing a favourite switches PlayerMgr to group 2 and loads both saved sounds into it.
        assertEquals(2, PlayerMgr.selectedIndex)
        assertEquals(setOf("1", "5"), PlayerMgr.getPlayerList(2).map { it.fileName }.toSet())
        // A volume of 30 out of 100 reaches the engine as 0.3.
        assertEquals(0.3f, EngineProbe.getVolume(1), 0.001f)
        assertTrue(NativeHelper.isSoundPlaying(5))
        // State 3 is the one these tests see whenever sounds are playing.
        assertEquals(3, PlayService.instance!!.playState)

        // A second tap on the favourite that is already playing stops it: the group empties and
        // the service goes away.
        tapFavourite(main, 0)
        assertEquals(0, PlayerMgr.getPlayerList(2).size)
        assertNull(PlayService.instance)
        // every database read on the way closed its cursor
        assertEquals(listOf<String>(), ShadowCloseGuard.getErrors().map { "${it.message}" }.filter { "Cursor" in it })
    }

    @Test
    fun aSoundTakenOutOfServiceLeavesTheOthersTheirVolumes() {
        val main = launchMain().get()
        playMix(main)
        saveMix(main, "Rainy wind")
        // Marks Rain out of service directly in tb_sound after saving, so the stored favourite
        // still refers to it.
        AsmrDatabaseHelper.getInstance(app).writableDatabase.execSQL("UPDATE tb_sound SET run_state = 0 WHERE sound_id = 1")
        tapFavourite(main, 0)
        // Only Wind is loaded, and it keeps its own saved 50 rather than taking Rain's 30.
        assertEquals(listOf(50), PlayerMgr.getPlayerList(2).map { it.progress })
    }

    @Test
    fun savingNeedsSoundsAndAName() {
        val main = launchMain().get()
        // With nothing selected, the save button only shows a toast.
        click(main.findViewById(R.id.tvFavSave))
        assertEquals(app.getString(R.string.toast_sound_select_null), ShadowToast.getTextOfLatestToast())

        tapSound(main, "Rain")
        click(main.findViewById(R.id.tvFavSave))
        val dialog = ShadowDialog.getLatestDialog() as FavoriteAddDialog
        // Pressing OK with the name field left empty keeps the dialog open and stores nothing.
        click(dialog.btnOk)
        assertTrue(dialog.isShowing)
        assertEquals(0, FavoriteArray().also { DaoFavorite.getAll(app, it) }.size)
    }

    @Test
    fun removingAsksFirstAndStopsThePlayingOne() {
        val main = launchMain().get()
        playMix(main)
        saveMix(main, "First")
        saveMix(main, "Second")
        // The newest favourite is listed first.
        assertEquals(listOf("Second (2)", "First (2)"), favTexts(main))

        click(favRows(main)[1].findViewById(R.id.btnRemove))
        // The dialog's btnRemove closes it without deleting anything, since both favourites are
        // still listed afterwards.
        click((ShadowDialog.getLatestDialog() as RemoveItemDialog).btnRemove)
        assertEquals(2, favTexts(main).size)

        // Row 0, Second, is now playing, so removing it must also stop its sounds.
        tapFavourite(main, 0)
        click(favRows(main)[0].findViewById(R.id.btnRemove))
        click((ShadowDialog.getLatestDialog() as RemoveItemDialog).btnOk)
        runService()
        advance(1)
        assertEquals(app.getString(R.string.toast_fav_delete_ok), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("First (2)"), favTexts(main))
        assertEquals(0, PlayerMgr.getPlayerList(2).size)
        assertFalse(NativeHelper.isSoundPlaying(1))
        // Only one favourite id remains among the favourite-sound rows, so the deleted favourite's
        // sound rows went with it.
        assertEquals(1, FavoriteSoundArray().also { DaoFavoriteSound.getAll(app, it) }.map { it.favId }.distinct().size)
    }

    @Test
    fun removingAnEarlierOneKeepsTrackOfThePlayingOne() {
        val main = launchMain().get()
        playMix(main)
        saveMix(main, "First")
        saveMix(main, "Second")
        // Plays First at row 1, then removes Second above it, which moves First up to row 0.
        tapFavourite(main, 1)
        click(favRows(main)[0].findViewById(R.id.btnRemove))
        click((ShadowDialog.getLatestDialog() as RemoveItemDialog).btnOk)
        advance(1)
        assertEquals(listOf("First (2)"), favTexts(main))

        // First, now at row 0, must still be recognised as the playing favourite, so removing it
        // stops group 2.
        click(favRows(main)[0].findViewById(R.id.btnRemove))
        click((ShadowDialog.getLatestDialog() as RemoveItemDialog).btnOk)
        runService()
        assertEquals(0, PlayerMgr.getPlayerList(2).size)
        assertFalse(NativeHelper.isSoundPlaying(1))
    }
}
