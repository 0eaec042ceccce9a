/*
 * Exercises PlayService as a foreground player: its notification layout and buttons, its audio
 * focus handling, its headset, Bluetooth and media-button receivers, and its cleanup on destroy.
 * Commands reach the service as broadcasts. broadcast() sends one, advances the clock so receivers
 * run, and then runs the service's pending work before anything is asserted. Play state 3 goes
 * with sounds playing and 1 with sounds paused, and PlayService.instance becomes null once the
 * service stops.
 */
package com.renvenor.sleepsounds

import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.activity.SplashActivity
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class PlayServiceTest : AppTestBase() {

    private fun startPlaying(vararg names: String): MainActivity {
        val main = launchMain().get()
        names.forEach { tapSound(main, it) }
        return main
    }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        advance(1)
        runService()
    }

    private fun notificationText(id: Int): String {
        // Inflates the RemoteViews of the last foreground notification into a throwaway
        // FrameLayout, so that a single TextView can be read from it.
        val notification = shadowOf(service!!.get()).lastForegroundNotification
        return notification.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun notificationShowsTheMixAndItsButtonsControlPlayback() {
        val main = startPlaying("Rain", "Wind")
        val playService = service!!.get()
        // The player notification is posted in the foreground under id 1.
        assertEquals(1, shadowOf(playService).lastForegroundNotificationId)
        assertEquals("2 sounds", notificationText(R.id.tvTitle))
        assertEquals(app.getString(R.string.notification_playing_text), notificationText(R.id.tvPlayTitle))
        val channel = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel(app.getString(R.string.notification_ch_play_id))
        assertTrue(channel != null)
        // Tapping the notification opens SplashActivity with a pending_extra extra attached.
        val open = shadowOf(shadowOf(playService).lastForegroundNotification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertTrue(open.hasExtra("pending_extra"))

        // Tapping Wind again removes it, and the notification title follows the new count.
        tapSound(main, "Wind")
        assertEquals("1 sounds", notificationText(R.id.tvTitle))

        // BTN_PLAY toggles playback: the first broadcast pauses and the second resumes.
        broadcast(Intent("com.renvenor.sleepsounds.BTN_PLAY"))
        assertEquals(1, playService.playState)
        assertFalse(NativeHelper.isSoundPlaying(1))
        assertEquals(app.getString(R.string.tab_bottom_play_text), main.findViewById<TextView>(R.id.tvPlayText).text)
        broadcast(Intent("com.renvenor.sleepsounds.BTN_PLAY"))
        assertEquals(3, playService.playState)
        assertTrue(NativeHelper.isSoundPlaying(1))

        // BTN_CLOSE stops the sounds, makes the service stop itself and removes its foreground
        // state.
        broadcast(Intent("com.renvenor.sleepsounds.BTN_CLOSE"))
        assertNull(PlayService.instance)
        assertFalse(NativeHelper.isSoundPlaying(1))
        assertTrue(shadowOf(playService).isStoppedBySelf)
        assertTrue(shadowOf(playService).isForegroundStopped)
    }

    @Test
    fun playButtonOfAnEmptyGroupSaysSo() {
        startPlaying("Rain")
        // Removing the only sound through PlayerMgr empties group 0 without stopping the service,
        // so BTN_PLAY still arrives and finds nothing to play.
        PlayerMgr.removeSound(0, "1")
        broadcast(Intent("com.renvenor.sleepsounds.BTN_PLAY"))
        assertEquals(app.getString(R.string.toast_player_size_null_text), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun audioFocusResumesAfterABriefLossButNotAfterAUserPause() {
        startPlaying("Rain")
        val playService = service!!.get()
        // A transient loss of focus pauses, and the gain that follows resumes.
        playService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(1, playService.playState)
        playService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(3, playService.playState)

        // After a pause the user asked for, regaining focus must not resume playback.
        PlayService.pauseSounds(app, 0)
        runService()
        playService.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1, playService.playState)
        broadcast(Intent("com.renvenor.sleepsounds.BTN_PLAY"))
        // A permanent loss of focus also pauses the sounds that BTN_PLAY had just resumed.
        playService.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(1, playService.playState)
        assertFalse(NativeHelper.isSoundPlaying(1))
    }

    @Test
    fun headsetBluetoothAndMediaButton() {
        startPlaying("Rain")
        val playService = service!!.get()
        // An unplug with no earlier plug-in is ignored. Only a plug followed by an unplug pauses.
        broadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        assertEquals(3, playService.playState)
        broadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        broadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        assertEquals(1, playService.playState)

        val press = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
        broadcast(press)
        assertEquals(3, playService.playState)
        // Only ACTION_DOWN toggles playback, and the matching ACTION_UP leaves the state as it is.
        broadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)))
        assertEquals(3, playService.playState)

        // A Bluetooth disconnect pauses. A later connect never resumes on its own, whether
        // playback is still paused or was already started again by the media button.
        broadcast(Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        assertEquals(1, playService.playState)
        broadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        assertEquals(1, playService.playState)
        broadcast(press)
        broadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        assertEquals(3, playService.playState)
        assertTrue(NativeHelper.isSoundPlaying(1))
    }

    @Test
    fun destroyingUnregistersAndClearsTheCache() {
        startPlaying("Rain")
        val registered = shadowOf(app).registeredReceivers.size
        service!!.destroy()
        // Destroying the service unregisters the four receivers it added and empties the Temp
        // directory of cached sound files.
        assertEquals(registered - 4, shadowOf(app).registeredReceivers.size)
        assertEquals(0, File(app.filesDir, "Temp").list()!!.size)
    }
}
