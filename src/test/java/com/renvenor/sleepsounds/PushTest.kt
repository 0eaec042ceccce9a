/*
 * Covers push handling. MyFirebaseMessagingService turns data messages or notification messages
 * into a notification with id 4221, filtered by message type, link, version bounds and the alarm
 * setting. App start subscribes to a topic, and MyFirebaseInstanceIDService sends refreshed tokens
 * to the test server. deliver cancels all notifications first, so a null result means the message
 * was dropped.
 */
package com.renvenor.sleepsounds

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.renvenor.sleepsounds.component.activity.SplashActivity
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.push.MyFirebaseInstanceIDService
import com.renvenor.sleepsounds.push.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

class PushTest : AppTestBase() {

    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Delivers a message to the app's messaging service and returns the notification it shows, if any. */
    private fun deliver(data: Map<String, String>?, notice: RemoteMessage.Notification? = null): Notification? {
        manager.cancelAll()
        // Each message goes to a fresh service instance, with onMessageReceived called directly.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(data, notice))
        return shadowOf(manager).getNotification(4221)
    }

    private fun title(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun appOpenMessageShowsANotificationThatOpensTheApp() {
        val shown = deliver(mapOf("type" to "APPOPEN", "title" to "New sounds", "message" to "Try the rain."))!!
        assertEquals("New sounds", title(shown))
        assertEquals("Try the rain.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(app.getString(R.string.push_channel_id), shown.channelId)
        // The content intent opens SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun messagesAreFilteredByAlarmVersionTypeAndLink() {
        // OUTLINK opens the given link with ACTION_VIEW. Without a link, and for PAGEOPEN, nothing
        // is shown.
        val outlink = deliver(mapOf("type" to "OUTLINK", "title" to "Blog", "message" to "Read", "link" to "https://example.org/sleep"))!!
        assertEquals(Intent.ACTION_VIEW, shadowOf(outlink.contentIntent).savedIntent.action)
        assertEquals("https://example.org/sleep", shadowOf(outlink.contentIntent).savedIntent.dataString)
        assertNull(deliver(mapOf("type" to "OUTLINK", "title" to "Blog", "message" to "Read")))
        assertNull(deliver(mapOf("type" to "PAGEOPEN", "title" to "Page", "message" to "Open")))

        assertNull(deliver(mapOf("type" to "APPOPEN", "title" to "T", "message" to "M", "minver" to "2")))
        // bounds count only when both parse
        assertEquals("T", title(deliver(mapOf("type" to "APPOPEN", "title" to "T", "message" to "M", "minver" to "2", "maxver" to "x"))!!))
        // A range from 1 to 1 still lets the message through here.
        assertEquals("T", title(deliver(mapOf("type" to "APPOPEN", "title" to "T", "message" to "M", "minver" to "1", "maxver" to "1"))!!))

        // A notification-only message shows its title, but one with an empty body is dropped.
        assertEquals("Notice", title(deliver(null, RemoteMessage.Notification("Notice", "Body"))!!))
        assertNull(deliver(null, RemoteMessage.Notification("Notice", "")))

        // With the alarm setting turned off, no push is shown at all.
        PrefsStore.setUseAlarm(app, false)
        assertNull(deliver(mapOf("type" to "APPOPEN", "title" to "T", "message" to "M")))
    }

    @Test
    fun startSubscribesAndARefreshedTokenReachesTheServer() {
        launchMain()
        // Starting the app creates the Temp and Icon directories and subscribes to the topic.
        assertTrue(File(app.filesDir, "Temp").isDirectory && File(app.filesDir, "Icon").isDirectory)
        assertTrue("EB010" in FirebaseMessaging.getInstance().subscribedTopics)

        // The refreshed token is sent to the server under the current user key.
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        assertEquals(FirebaseInstanceId.getInstance().token, server.tokenFor(PrefsStore.getUserKey(app)))
    }

    @Test
    fun localeChangeStoresTheLanguageCode() {
        launchMain()
        val saved = Locale.getDefault()
        try {
            // For each locale, the locale-change receiver must store the fixed language code
            // listed next to it.
            for ((locale, code) in listOf(Locale.FRENCH to 4, Locale("id") to 11, Locale.ITALIAN to 2)) {
                Locale.setDefault(locale)
                app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
                advance(1)
                assertEquals(code, PrefsStore.getAppLanguageCode(app))
            }
        } finally {
            // Restoring the default locale keeps this test's changes out of later tests.
            Locale.setDefault(saved)
        }
    }
}
