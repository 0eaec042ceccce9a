/*
 * Drives the sleep timer dialog opened from the main screen. Presets and a custom minute picker
 * store an absolute stop time in PrefsStore, and the dialog counts down to it. Once that time is
 * reached, playback is stopped and the stored time is reset to 0. Time moves by advance(seconds)
 * on Robolectric's clock, and the countdown tolerates being one second behind the exact value.
 */
package com.renvenor.sleepsounds

import android.view.View
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dialogs.TimePickerDialog
import com.renvenor.sleepsounds.dialogs.TimerDialog
import com.renvenor.sleepsounds.manager.StopTimeMgr
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.preference.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystem

class TimerTest : AppTestBase() {

    private fun openTimer(main: MainActivity): TimerDialog {
        click(main.findViewById(R.id.llTimer))
        // Casts the newest dialog; anything else showing last would throw ClassCastException.
        return ShadowDialog.getLatestDialog() as TimerDialog
    }

    /** The countdown shows whole seconds left; a moment after a start that is one second less. */
    private fun assertRemaining(timer: TimerDialog, full: String, lessOne: String) {
        // The actual text is the assertion message, so a failure shows what was displayed.
        assertTrue(timer.tvRemainTime.text.toString(), timer.tvRemainTime.text in setOf(full, lessOne))
    }

    @Test
    fun customTimeStopsPlaybackWhenItComes() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        val timer = openTimer(main)
        click(timer.tvSetting)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // One minute on the picker gives a countdown starting at 1:00.
        picker.npMinute.value = 1
        click(picker.btnOk)
        assertFalse(picker.isShowing)
        assertRemaining(timer, "1:00", "0:59")
        assertEquals(View.VISIBLE, timer.btnOk.visibility)

        advance(30)
        assertRemaining(timer, "0:30", "0:29")
        // 30 + 31 = 61 seconds in all, past the one-minute stop time.
        advance(31)
        runService()
        assertEquals(1, PlayService.instance!!.playState)
        assertFalse(NativeHelper.isSoundPlaying(1))
        // Once the stop has run, the stored stop time goes back to 0.
        assertEquals(0L, PrefsStore.getReservedStopTime(app))
    }

    @Test
    fun presetsStoreTheirTimeAndCancelClearsIt() {
        val main = launchMain().get()
        val timer = openTimer(main)
        assertEquals(listOf("10 minutes", "30 minutes", "60 minutes", "90 minutes"),
            listOf(timer.tvTime1, timer.tvTime2, timer.tvTime3, timer.tvTime4).map { it.text.toString() })
        assertEquals("0:00", timer.tvRemainTime.text)
        // With no time reserved, the countdown reads 0:00 and btnOk stays hidden.
        assertEquals(View.GONE, timer.btnOk.visibility)

        val before = ShadowSystem.currentTimeMillis()
        click(timer.tvTime3)
        assertFalse(timer.isShowing)
        // The third preset, 60 minutes, stores now + 3,600,000 ms, allowing 1000 ms of drift.
        assertEquals((before + 60 * 60 * 1000).toDouble(), PrefsStore.getReservedStopTime(app).toDouble(), 1000.0)

        val again = openTimer(main)
        // Under an hour the hour part is dropped, so one second less than 1:00:00 reads 59:59.
        assertRemaining(again, "1:00:00", "59:59")
        advance(3600)
        val longer = openTimer(main)
        // After the first hour has passed, the 90-minute preset counts from the new now, so
        // 1:30:00.
        click(longer.tvTime4)
        assertRemaining(openTimer(main), "1:30:00", "1:29:59")

        // On a dialog with a reserved time, btnOk cancels it and stores 0.
        click(openTimer(main).btnOk)
        assertEquals(0L, PrefsStore.getReservedStopTime(app))
    }

    @Test
    fun aCheckThatComesLateStillStopsPlayback() {
        val main = launchMain().get()
        tapSound(main, "Rain")
        // The stop time is already a minute past before StopTimeMgr starts. A time found late
        // still stops playback instead of being skipped.
        PrefsStore.setReservedStopTime(app, ShadowSystem.currentTimeMillis() - 60 * 1000)
        StopTimeMgr.start()
        advance(2)
        runService()
        assertEquals(1, PlayService.instance!!.playState)
        assertFalse(NativeHelper.isSoundPlaying(1))
    }
}
