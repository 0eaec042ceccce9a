/*
 * Checks the main screen's drawer, back handling, settings screen and ad setup by running the app.
 * Each test launches through AppTestBase, acts through clicks or onBackPressed, and reads the
 * outcome from ShadowDialog's latest dialog, the activity's next started intent, stored
 * preferences and shown toasts.
 */
package com.renvenor.sleepsounds

import android.content.Intent
import android.graphics.Canvas
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import com.google.android.gms.ads.MobileAds
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.activity.SettingActivity
import com.renvenor.sleepsounds.dialogs.ExitDialog
import com.renvenor.sleepsounds.dialogs.ReviewDialog
import com.renvenor.sleepsounds.preference.AdPrefs
import com.renvenor.sleepsounds.preference.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowToast

class DrawerTest : AppTestBase() {

    private fun drawer(main: MainActivity) = main.findViewById<DrawerLayout>(R.id.drawerLayout)

    /** The drawer slides as the screen is drawn; draw a few frames. */
    private fun settle(main: MainActivity) {
        // Three rounds of one second of looper time plus a draw, enough here for the drawer to
        // reach its end state.
        repeat(3) {
            advance(1)
            main.window.decorView.draw(Canvas())
        }
    }

    /**
     * Opens the drawer through llDrawer, fires a menu item as a tap would, checks that the drawer
     * has closed and returns the intent that item started.
     */
    private fun chooseItem(main: MainActivity, id: Int): Intent {
        click(main.findViewById(R.id.llDrawer))
        settle(main)
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)
        settle(main)
        assertFalse(drawer(main).isDrawerOpen(Gravity.START))
        // nextStartedActivity also takes the intent off the queue, so each call sees only the
        // newest launch.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun backClosesTheDrawerThenTheExitDialogExits() {
        val main = launchMain().get()
        click(main.findViewById(R.id.llDrawer))
        settle(main)
        assertTrue(drawer(main).isDrawerOpen(Gravity.START))
        // The first back closes the open drawer and shows no dialog.
        main.onBackPressed()
        settle(main)
        assertFalse(drawer(main).isDrawerOpen(Gravity.START))

        // With the drawer closed, back opens an ExitDialog.
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as ExitDialog
        assertTrue(exit.isShowing)
        assertEquals(View.GONE, exit.liAd.visibility)
        // btnRemove closes the dialog without finishing the activity.
        click(exit.btnRemove)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        val again = ShadowDialog.getLatestDialog() as ExitDialog
        // Each back builds a new ExitDialog rather than showing the old one again.
        assertTrue(again !== exit)
        click(again.btnOk)
        assertTrue(main.isFinishing)
    }

    @Test
    fun reviewDialogComesWeeklyWhenEnabledAndNotClicked() {
        val main = launchMain().get()
        PrefsStore.setEnableReviewPopup(app, true)
        main.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is ExitDialog) // shown less than a week ago (first launch)
        click((ShadowDialog.getLatestDialog() as ExitDialog).btnRemove)

        // 604800000 ms is 7 × 24 × 3600 × 1000, one week, so the last popup is now exactly a week
        // old.
        PrefsStore.setLastReviewPopupTime(app, ShadowSystem.currentTimeMillis() - 604800000L)
        main.onBackPressed()
        val review = ShadowDialog.getLatestDialog() as ReviewDialog
        // Showing the review dialog stores the current time, checked within 1000 ms.
        assertEquals(ShadowSystem.currentTimeMillis().toDouble(), PrefsStore.getLastReviewPopupTime(app).toDouble(), 1000.0)
        click(review.btnReview)
        // Tapping Review opens the store page by market URI and records the click.
        assertEquals("market://details?id=com.renvenor.sleepsounds", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(PrefsStore.isReviewClicked(app))
        click(review.btnRemove)

        // Time 0 is far more than a week ago, yet an ExitDialog follows, because the review was
        // clicked.
        PrefsStore.setLastReviewPopupTime(app, 0)
        main.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog() is ExitDialog)
    }

    @Test
    fun drawerItemsRateOpenSettingsAndShare() {
        val main = launchMain().get()
        assertEquals("market://details?id=com.renvenor.sleepsounds", chooseItem(main, R.id.nav_rating).dataString)
        assertEquals(SettingActivity::class.java.name, chooseItem(main, R.id.nav_setting).component!!.className)
        val share = chooseItem(main, R.id.nav_share)
        // Share wraps its text intent in a chooser; the text sits in the inner intent's
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(app.getString(R.string.reco_message)))
        assertTrue(text.endsWith("id=com.renvenor.sleepsounds"))
    }

    @Test
    fun settingsToggleTheStoredAlarm() {
        // With language code 14 the back button takes the move_back_ar background, checked below.
        PrefsStore.setAppLanguageCode(app, 14)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val alarm = settings.findViewById<View>(R.id.btnAlarm)
        // The alarm starts on, shown by push_on.
        assertEquals(R.drawable.push_on, shadowOf(alarm.background).createdFromResId)
        assertEquals(R.drawable.move_back_ar, shadowOf(settings.findViewById<View>(R.id.btnBack).background).createdFromResId)

        // One tap turns it off, stores false, swaps the drawable and shows a toast; a second tap
        // turns it back on.
        click(alarm)
        assertFalse(PrefsStore.isUseAlarm(app))
        assertEquals(R.drawable.push_off, shadowOf(alarm.background).createdFromResId)
        assertEquals(app.getString(R.string.push_off_text), ShadowToast.getTextOfLatestToast())
        click(alarm)
        assertTrue(PrefsStore.isUseAlarm(app))

        click(settings.findViewById(R.id.btnBack))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun adsAskTheStandInOnlyWithIds() {
        // Set after resetApp's reload and before launch, so the app reads these ad settings at
        // start.
        server.config().setProperty("ad_type", "AM")
        server.config().setProperty("ad_admob_id", "app-id")
        server.config().setProperty("ad_admob_banner1", "banner-unit")
        server.config().setProperty("ad_admob_native2", "native-unit")
        val main = launchMain().get()
        assertEquals("app-id", MobileAds.getAppId())
        assertTrue(MobileAds.isAppMuted())
        // No ad view has been added to adContainer in this run, although a banner unit is set.
        assertEquals(0, main.findViewById<android.view.ViewGroup>(R.id.adContainer).childCount)
        // The second native unit id is stored in AdPrefs.
        assertEquals("native-unit", AdPrefs.getPrefAmPlayNat2(app))
        main.onBackPressed()
        // The exit dialog's ad area stays hidden even with ids set.
        assertEquals(View.GONE, (ShadowDialog.getLatestDialog() as ExitDialog).liAd.visibility)
    }
}
