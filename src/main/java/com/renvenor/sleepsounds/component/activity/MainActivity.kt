/*
 * Runs the main screen of a sound player: three tabbed sound lists in a ViewPager, a slide-in mix
 * panel, a navigation drawer, bottom buttons for drawer, play, mix and timer, and banner and popup
 * ads. onCreate builds the views, receivers, fragments and pager in a fixed order, then loads
 * sound and category data. Playback goes through PlayService's static helpers, using the player
 * list that PlayerMgr.selectedIndex picks. Broadcast receivers report play state and mix count
 * back, so the play button and count badge follow the service. Shared state is currentPosition
 * (the selected tab, or -1 while the mix panel is up) and mixFragment.mode (2 means the panel is
 * not attached).
 */
package com.renvenor.sleepsounds.component.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.android.gms.ads.MobileAds
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ads.AdmobBanner
import com.renvenor.sleepsounds.ads.AdmobPopup
import com.renvenor.sleepsounds.component.broadcast.ChangeLanguageReceiver
import com.renvenor.sleepsounds.component.broadcast.MixCountChangeReceiver
import com.renvenor.sleepsounds.component.broadcast.PlaySoundStateReceiver
import com.renvenor.sleepsounds.component.fragment.BaseFragment
import com.renvenor.sleepsounds.component.fragment.FavFragment
import com.renvenor.sleepsounds.component.fragment.MixFragment
import com.renvenor.sleepsounds.component.fragment.SoundFragment
import com.renvenor.sleepsounds.component.fragment.ThemeFragment
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.DaoCategory
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.dialogs.BaseDialog
import com.renvenor.sleepsounds.dialogs.ExitDialog
import com.renvenor.sleepsounds.dialogs.ReviewDialog
import com.renvenor.sleepsounds.dialogs.TimerDialog
import com.renvenor.sleepsounds.manager.SleepTimer
import com.renvenor.sleepsounds.listener.PageSelectListener
import com.renvenor.sleepsounds.listener.PlayerControlListener
import com.renvenor.sleepsounds.media.BasePlayer
import com.renvenor.sleepsounds.media.NativeHelper
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.CategoryArray
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.SoundVo
import com.renvenor.sleepsounds.preference.AdPrefs
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.AppHelper
import com.renvenor.sleepsounds.util.JobHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.fmod.FMOD

/**
 * Receives mix-count and play-state callbacks from the two receivers registered in onCreate, and
 * player-control callbacks from the popup ad, which gets this activity as its listener in
 * showStartAdPopup.
 */
class MainActivity : AppCompatActivity(),
        MixCountChangeReceiver.MixCountListener,
        PlaySoundStateReceiver.StateChangeListener,
        PlayerControlListener {

    /**
     * Assigned only in initAdBanner, and only when the ad type is 2 and the stored app id is not
     * empty.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var admobBanner: AdmobBanner
    /**
     * Assigned only in showStartAdPopup, so it stays uninitialized until the mix panel has been
     * opened with popup ads enabled.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var startAdPopup: AdmobPopup
    /**
     * Set by onPagePlay and cleared by pause or stop; hideMixFragment reads it to decide whether
     * to show the popup when the panel closes, then clears it.
     */
    private var adPopupShowing: Boolean = false

    /**
     * Besides setting the flag, this stores the current time as the last popup time in AdPrefs.
     */
    override fun onPagePlay() {
        adPopupShowing = true
        AdPrefs.setLastPopupTime(this@MainActivity, System.currentTimeMillis())
    }

    override fun onPagePause() {
        adPopupShowing = false
    }

    override fun onPageStop() {
        adPopupShowing = false
    }

    override fun onChanged() {
        updateMixCount()
    }

    /**
     * In state 3 the badge is forced visible with the selected list's size, even when that size is
     * 0, unlike updateMixCount, which hides it at 0.
     */
    override fun onStateChanged(state: Int) {
        updatePlayButton(state)

        if (state == 3) {
            tvMixCount.text = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex).size.toString()
            tvMixCount.visibility = View.VISIBLE
        }
    }

    override fun onTitleChanged(soundId: Int, strTitle: String) {
        TODO("not implemented")
    }

    private fun updatePlayButton(playState: Int) {
        setPlayIcon(playState)
    }

    /**
     * Filled by initFragments in the order sound, theme, favourites; that order fixes each tab's
     * pager index, and playAction's 0 branch relies on it.
     */
    private lateinit var fragments: MutableList<BaseFragment>
    /**
     * Same order as fragments, so getPageTitle at index i names fragment i.
     */
    private lateinit var tabTitles: List<String>

    private var pagerAdapter: FragmentAdapter? = null

    private var playSoundStateReceiver: PlaySoundStateReceiver? = null
    private var mixCountChangeReceiver: MixCountChangeReceiver? = null
    private var changeLanguageReceiver: ChangeLanguageReceiver? = null

    /**
     * Updated by pageChangeListener, set to -1 by showMixFragment and restored from topTabLayout
     * by hideMixFragment; the play button passes it to playAction.
     */
    var currentPosition = 0

    var exitDialog: ExitDialog? = null
    var reviewDialog: ReviewDialog? = null

    /**
     * Only state 3 gets the stop text and drawable; every other value, including 0, shows the play
     * look.
     */
    private fun setPlayIcon(playState: Int) {
        val strText: String
        val bkResId: Int

        if (playState != 3) {
            strText = resources.getString(R.string.tab_bottom_play_text)
            bkResId = R.drawable.bottom_tab_play
        } else {
            strText = resources.getString(R.string.tab_bottom_stop_text)
            bkResId = R.drawable.bottom_tab_stop
        }

        tvPlayIcon.setBackgroundResource(bkResId)
        tvPlayText.text = strText
    }

    /**
     * Branches on position: -1 (mix panel open) plays or pauses the selected player list, 0 (first
     * tab) can start that fragment's own sounds, and any other tab only toggles what the service
     * already holds. In every branch, service state 3 pauses, 1 starts playback and 0 shows an
     * error toast.
     */
    private fun playAction(position: Int) {
        // Handle the click event

        when (position) {
            -1 -> {
                val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
                if (playerList.size == 0) {
                    Toast.makeText(this@MainActivity, resources.getString(R.string.toast_sound_select_null), Toast.LENGTH_SHORT).show()
                    return
                }

                // With no running service, playback starts from the saved player list rather than
                // a toggle.
                if (PlayService.instance == null) {
                    playSelected(playerList)
                } else {
                    PlayService.instance?.let { service ->
                        when (service.playState) {
                            0 -> Toast.makeText(this@MainActivity, resources.getString(R.string.toast_error_text), Toast.LENGTH_SHORT).show()
                            3 -> PlayService.pauseSounds(this, PlayerMgr.selectedIndex)
                            1 -> playSelected(playerList)
                            else -> {}
                        }
                    }
                }
            }
            0 -> {
                // Pausing is checked first, so the button stops tab 0 playback even when the tab's
                // sound list is empty.
                if (PlayService.instance?.playState == 3) {
                    PlayService.pauseSounds(this@MainActivity, PlayerMgr.selectedIndex)
                } else {
                    if (fragments[position].sounds.count() == 0) {
                        Toast.makeText(this@MainActivity,resources.getString(R.string.toast_sound_select_null), Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        if (PlayService.instance == null) {
                            PlayService.playSounds(this, fragments[position].sounds, position)
                            // Save Player Index
                            PlayerMgr.selectedIndex = position
                        } else {
                            // In state 1 the sounds come from fragments[currentPosition] while the
                            // index saved is position.
                            when (PlayService.instance?.playState) {
                                0 -> Toast.makeText(this@MainActivity, resources.getString(R.string.toast_error_text), Toast.LENGTH_SHORT).show()
                                3 -> PlayService.pauseSounds(this, PlayerMgr.selectedIndex)
                                1 -> {
                                    PlayService.playSounds(this, fragments[currentPosition].sounds, position)
                                    PlayerMgr.selectedIndex = position
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
                // Other tabs never start the service; without a running service they show the same
                // empty-selection toast as an empty list.
                if (playerList.size == 0 || PlayService.instance == null) {
                    Toast.makeText(this@MainActivity, resources.getString(R.string.toast_sound_select_null), Toast.LENGTH_SHORT).show()
                    return
                }

                PlayService.instance?.let { service ->
                    when (service.playState) {
                        0 -> {
                            Toast.makeText(this@MainActivity, resources.getString(R.string.toast_error_text), Toast.LENGTH_SHORT).show()
                        }
                        3 -> PlayService.pauseSounds(this@MainActivity, PlayerMgr.selectedIndex)
                        1 -> playSelected(playerList)
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The open check keeps a second openDrawer call from running on a drawer that is already open.
     */
    private fun openDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Positions 3 and 4 from the timer dialog both cancel it; other positions are left to
     * TimerDialog.
     */
    private fun showTimerDialogAction() {
        val dialog = TimerDialog(this)
        dialog.setListener(object : PageSelectListener {
            override fun onPageSelected(dlg: BaseDialog, position: Int, option: String?) {
                when (position) {
                    3 -> dialog.cancel()
                    4 -> dialog.cancel()
                    else -> {
                    }
                }
            }
        })

        dialog.show()
    }

    private fun openSettings() {
        startActivity(Intent(this@MainActivity, SettingActivity::class.java))
    }

    /**
     * Rebuilds SoundVo records from the active players. Each player's fileName is parsed as an
     * integer sound id and loaded through DaoSound, so a non-numeric name throws
     * NumberFormatException. Example: players named "12" and "7" give a two-item SoundArray,
     * played under PlayerMgr.selectedIndex.
     */
    private fun playSelected(playerList: List<BasePlayer>) {
        val array = SoundArray()

        for (n in playerList.indices) {
            val soundVo = SoundVo()
            DaoSound.loadBySoundId(this, Integer.parseInt(playerList[n].fileName), soundVo)
            array.add(soundVo)
        }

        PlayService.playSounds(this, array, PlayerMgr.selectedIndex)
    }

    /**
     * Does nothing when exitDialog is null. The listener is set again on each call: position 3
     * closes the dialog and finishes, and 4 closes it and puts a new ExitDialog in its place,
     * which gets its listener on the next call.
     */
    private fun showExitDialog() {
        if (exitDialog != null) {
            exitDialog!!.setListener(object : PageSelectListener {
                @SuppressLint("SwitchIntDef")
                override fun onPageSelected(dlg: BaseDialog, position: Int, option: String?) {
                    when (position) {
                        3 -> {
                            if (exitDialog != null) {
                                exitDialog!!.close()

                                finishActivity()
                            }
                        }
                        4 -> {
                            if (exitDialog != null) {
                                exitDialog!!.close()

                                exitDialog = ExitDialog(this@MainActivity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            })
            // The dialog is shown through showAd, after its listener is in place.
            exitDialog!!.showAd()
        }
    }

    /**
     * Position 3 hides the dialog and finishes, 4 hides it and swaps in a new ReviewDialog, and 5
     * opens the stored market URL but leaves the dialog up.
     */
    private fun showReviewDialog() {
        if (reviewDialog != null) {
            reviewDialog!!.setListener(object : PageSelectListener {
                @SuppressLint("SwitchIntDef")
                override fun onPageSelected(dlg: BaseDialog, position: Int, option: String?) {
                    when (position) {
                        3 -> {
                            if(reviewDialog!=null){
                                reviewDialog!!.hideDialog()
                                finishActivity()
                            }
                        }
                        4 -> {
                            if(reviewDialog!=null){
                                reviewDialog!!.hideDialog()
                                reviewDialog = ReviewDialog(this@MainActivity)
                            }
                        }
                        5 -> {
                            if(reviewDialog != null) {
                                val url = PrefsStore.getMarketUrl(this@MainActivity)
                                // Marking the review as clicked stops showRatingPrompt from offering
                                // the review dialog again.
                                AppHelper.openUrl(this@MainActivity, url)
                                PrefsStore.setReviewClicked(this@MainActivity, true)
                            }
                        }
                        else -> {
                        }
                    }
                }
            })

            reviewDialog!!.showDialog()

            // The time is saved when the dialog is shown, so showRatingPrompt's interval check
            // counts from the last display.
            PrefsStore.setLastReviewPopupTime(this, System.currentTimeMillis())
        }
    }

    fun finishActivity() {
        finish()
    }

    /**
     * Called by hideMixFragment so each tab reloads after changes made in the mix panel.
     */
    fun refreshFragments() {
        for (fragment in fragments) {
            fragment.refresh()
        }
    }

    // Mix Fragment & controller block
    private val mixFragment: MixFragment = MixFragment.newInstance()

    // Tab click action
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // Do nothing
        }

        // Only page selection changes currentPosition; scroll callbacks are ignored.
        override fun onPageSelected(position: Int) {
            currentPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Do nothing
        }
    }

    // region Main control button
    private fun showMixFragment(): Boolean {
        // Mode 2 means the panel is detached. Opening it adds the fragment to llContainer, sets
        // mode 1 and sets currentPosition to -1, so the play button uses playAction's mix branch.
        // It returns false for an empty selection, for any exception, or when the panel is already
        // shown.
        if (mixFragment.mode == 2) {
            try {
                val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)

                if (playerList.size == 0) {
                    Toast.makeText(this@MainActivity, resources.getText(R.string.toast_sound_select_null), Toast.LENGTH_SHORT).show()
                    return false
                }

                supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .add(R.id.llContainer, mixFragment)
                        .commit()

                mixFragment.mode = 1

                currentPosition = -1

                // Show ad here
                showStartAdPopup()
                return true
            } catch (e: Exception) {
                return false
            }

        } else {
            // Do nothing
            return false
        }
    }

    fun hideMixFragment(): Boolean {
        // Any mode other than 2 counts as shown. Closing removes the fragment, takes
        // currentPosition from the selected tab, sets mode 2 and refreshes the tabs. Returning
        // true tells onBackPressed the press is used up.
        if (mixFragment.mode != 2) {
            try {
                supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .remove(mixFragment)
                        .commit()

                currentPosition = topTabLayout.selectedTabPosition
                mixFragment.mode = 2

                // notify current fragment
                refreshFragments()

                // The popup is shown at most once per flagged play, because the flag is cleared
                // right after showIfReady.
                if (adPopupShowing) {
                    startAdPopup.showIfReady(this)
                    adPopupShowing = false
                }

                return true
            } catch (e: Exception) {
                return false
            }

        } else {
            // Do nothing
            return false
        }
    }

    // endregion.

    private fun showRatingPrompt() {
        // The review dialog is offered only when it is enabled, has not been clicked and the
        // interval since the last review popup has passed; otherwise the exit dialog is shown.
        if (PrefsStore.isEnableReviewPopup(this@MainActivity) && !PrefsStore.isReviewClicked(this@MainActivity) && AppHelper.isIntervalElapsed(this@MainActivity, PrefsStore.getLastReviewPopupTime(this@MainActivity), 604800000)) {
            // show rating dialog
            showReviewDialog()
            return
        }

        // show exit dialog
        showExitDialog()
    }

    /**
     * OnCreate，程序入口
     * OnCreate, the program entrance
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the layout must be set before synthetic view access, and clearFragments
        // runs before initFragments, so fragments the manager still holds, such as ones restored
        // after recreation, are removed before new instances go into the pager.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Clear cached fragments
        clearFragments()

        initAds()

        // For language code 14, the drawer button gets a 30 px right margin.
        if (PrefsStore.getAppLanguageCode(this@MainActivity) == 14) {
            btnDrawer.layoutParams.let {
                (it as ViewGroup.MarginLayoutParams).rightMargin = 30
            }
        }

        JobHelper.scheduleHeartbeatJob(this@MainActivity)

        // One-time engine setup guarded by PlayerMgr.isInitialized: PlayerMgr first, then FMOD
        // with this context, then NativeHelper. Recreating the activity skips it.
        if (!PlayerMgr.isInitialized) {
            PlayerMgr.init()

            // Initialize FMOD engine
            FMOD.init(this@MainActivity)

            // Initialize Player
            NativeHelper.init()
        }

        // Both dialogs are created up front, so showExitDialog and showReviewDialog find a
        // non-null instance on the first back press.
        exitDialog = ExitDialog(this)
        reviewDialog = ReviewDialog(this)

        changeLanguageReceiver = ChangeLanguageReceiver()
        changeLanguageReceiver?.register(this@MainActivity)

        // Register for broadcastReceiver of whether music is playing
        playSoundStateReceiver = PlaySoundStateReceiver()
        // Each receiver is registered, then given this activity as listener, so its callbacks
        // update the play button and badge.
        playSoundStateReceiver?.register(this@MainActivity)
        playSoundStateReceiver?.setListener(this@MainActivity)

        // Register for broadcastReceiver of mix count changes
        mixCountChangeReceiver = MixCountChangeReceiver()
        mixCountChangeReceiver?.register(this@MainActivity)
        mixCountChangeReceiver?.setListener(this@MainActivity)

        // The toggle is attached as the drawer listener, and syncState aligns its indicator with
        // the drawer's current open state.
        val drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.setDrawerListener(drawerToggle)
        drawerToggle.syncState()

        navigationView.setNavigationItemSelectedListener(navigationListener)

        // Initialize fragments
        initFragments()

        // A limit of 10 is above the three pages, so every tab fragment stays alive when swiping.
        viewPager.offscreenPageLimit = 10
        val fragmentManager = supportFragmentManager
        pagerAdapter = FragmentAdapter(fragmentManager)

        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(pageChangeListener)
        // Links the tab strip to the pager, so tab selection and swipes stay in step and titles
        // come from the adapter.
        topTabLayout.setupWithViewPager(viewPager)

        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // The tab views are the children of the TabLayout's first child. Margins are in pixels and
        // depend on densityDpi: XXXHIGH and XHIGH get 25/5, 420 and all other densities get 50/10.
        for (i in 0..topTabLayout.tabCount - 1) {
            val tab = (topTabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            when (dm.densityDpi) {
                DisplayMetrics.DENSITY_XXXHIGH -> layoutParams.setMargins(25, 5, 25, 5)
                DisplayMetrics.DENSITY_420 -> layoutParams.setMargins(50, 10, 50, 10)
                DisplayMetrics.DENSITY_XHIGH -> layoutParams.setMargins(25, 5, 25, 5)
                else -> layoutParams.setMargins(50, 10, 50, 10)
            }
            tab.requestLayout()
        }

        // Get all data
        DaoCategory.getAll(this@MainActivity, categories)

        // Fills the sounds container; the categories container is filled just before it.
        DaoSound.getAll(this@MainActivity, sounds)

        // Each fragment is told it is visible once, after the data has loaded.
        for (fragment in fragments) {
            fragment.onBecomeVisible()
        }

        // Whether music is playing
        if (PlayService.instance != null) {
            // A running service in a state other than 1 or 3 leaves the icon as the layout defines
            // it.
            PlayService.instance?.let { service ->
                if (service.playState == 1) {
                    setPlayIcon(1)
                } else if (service.playState == 3) {
                    setPlayIcon(3)
                }
            }
        } else {
            // With no service, the button starts out as play.
            setPlayIcon(1)
        }
        // Get adContainer and ad space id
        initAdBanner()

        updateMixCount()

        setClickListeners()
    }

    /**
     * Routes the four bottom buttons through the companion helpers; llPlay passes the current tab
     * index, or -1 while the mix panel is up.
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.llDrawer -> onDrawerButtonClicked(this@MainActivity)
                R.id.llPlay -> dispatchPlayAction(this@MainActivity, this@MainActivity.currentPosition)
                R.id.llMix -> onMixButtonClicked(this@MainActivity)
                R.id.llTimer -> showTimerDialog(this@MainActivity)
            }
        }
    }

    /**
     * All fragments the manager holds are removed in one transaction; commit is asynchronous, so
     * removal finishes after this returns.
     */
    fun clearFragments() {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        for (fragment in fragmentManager.getFragments()) {
            transaction.remove(fragment)
        }

        transaction.commit()
    }

    private fun setClickListeners() {
        llDrawer.setOnClickListener(clickListener)
        llPlay.setOnClickListener(clickListener)
        llMix.setOnClickListener(clickListener)
        llTimer.setOnClickListener(clickListener)
    }

    /**
     * Every item closes the drawer and returns true, so the selection is accepted even for ids not
     * listed here.
     */
    private val navigationListener = object : NavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.nav_rating -> AppHelper.openUrlLogged(this@MainActivity, "market://details?id=com.renvenor.sleepsounds")
                R.id.nav_setting -> onSettingsClicked(this@MainActivity)
                R.id.nav_share -> AppHelper.shareApp(this@MainActivity)
            }

            drawerLayout.closeDrawer(Gravity.START)
            return true
        }
    }

    /**
     * Static helpers that forward to private members of a given activity; FragmentAdapter reads
     * the fragments and titles through them.
     */
    companion object {
        // region static
        private val TAG = MainActivity::class.java.simpleName

        val tag: String
            get() = TAG
        // endregion

        fun getFragments(activity: MainActivity): List<BaseFragment> {
            // Throws UninitializedPropertyAccessException if called before initFragments has run.
            return activity.fragments
        }

        fun getTabTitles(activity: MainActivity): List<String> {
            return activity.tabTitles
        }

        fun dispatchPlayAction(activity: MainActivity, position: Int) {
            activity.playAction(position)
        }

        fun onMixButtonClicked(activity: MainActivity): Boolean {
            return activity.showMixFragment()
        }

        fun showTimerDialog(activity: MainActivity) {
            activity.showTimerDialogAction()
        }

        fun onDrawerButtonClicked(activity: MainActivity) {
            activity.openDrawer()
        }

        fun onSettingsClicked(activity: MainActivity) {
            activity.openSettings()
        }
    }

    // region Container
    private val sounds = SoundArray()
    /**
     * Filled by DaoCategory in onCreate, next to the sounds container.
     */
    private val categories = CategoryArray()
    // endregion

    // region Top Tab manage.
    private fun initFragments() {
        // A new list each call; three fragments, whose indices match the tab titles.
        fragments = ArrayList<BaseFragment>()
        fragments.add(SoundFragment())
        fragments.add(ThemeFragment())
        fragments.add(FavFragment())

        initTabs()
    }
    // endregion

    private fun updateMixCount() {
        // Reads the player list selected by PlayerMgr; at 0 the badge is INVISIBLE, so the layout
        // keeps its space.
        val selectedMixer = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)

        tvMixCount.text = selectedMixer.size.toString()
        if (selectedMixer.size == 0)
            tvMixCount.visibility = View.INVISIBLE
        else
            tvMixCount.visibility = View.VISIBLE
    }

    // region Ads

    private fun initAdBanner() {
        // The banner loads only for ad type 2 with a non-empty app id, using the first banner unit
        // id from AdPrefs.
        if (AdPrefs.getAdType(this@MainActivity) == 2 && AdPrefs.getPrefSpId(this@MainActivity).isNotEmpty()) {
            val strAdUnit = AdPrefs.getPrefAmBan1(this@MainActivity)

            admobBanner = AdmobBanner()
            admobBanner.loadBanner(context = this@MainActivity, container = adContainer, strAdUnitId = strAdUnit)
        }
    }

    /**
     * The Mobile Ads SDK is initialized only when an app id is stored, and ad sound is muted.
     */
    private fun initAds() {
        val strAppId = AdPrefs.getPrefSpId(this@MainActivity)

        if (strAppId.isNotEmpty()) {
            MobileAds.initialize(this@MainActivity, strAppId)
            MobileAds.setAppMuted(true)
        }
    }

    /**
     * Ad-free users return before any popup is created. Otherwise a new AdmobPopup is built and
     * loaded each time the mix panel opens, when the ad type is 2 and a popup unit id exists.
     */
    private fun showStartAdPopup() {
        val adType = AdPrefs.getAdType(this@MainActivity)
        val strAdUnit = AdPrefs.getPrefAmPop1(this@MainActivity)

        if (AppHelper.isAdFree(this@MainActivity)) {
            return
        }

        if (adType == 2 && strAdUnit.isNotEmpty()) {
            startAdPopup = AdmobPopup()
            startAdPopup.setup(this@MainActivity, strAdUnit, false)
            startAdPopup.setListener(this@MainActivity)
            startAdPopup.loadAd(this@MainActivity)
        }
    }
    // endregion

    // region Tab

    private fun initTabs() {
        // Title order must match the fragment order in initFragments.
        val tabs = arrayOf(
                resources.getString(R.string.tab_top_sound_text),
                resources.getString(R.string.tab_top_sound_group_text),
                resources.getString(R.string.tab_top_fav_text)
        )

        tabTitles = tabs.asList()

        for (index in tabTitles.indices) {
            topTabLayout.addTab(topTabLayout.newTab().setText(tabTitles[index]))
        }
    }

    /**
     * Returns the activity's own fragment instances by index instead of creating new ones; the
     * page count follows the fragments list size.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        @SuppressLint("SwitchIntDef")
        override fun getItem(position: Int): Fragment {
            return getFragments(this@MainActivity)[position]
        }

        override fun getCount(): Int {
            return getFragments(this@MainActivity).size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getTabTitles(this@MainActivity)[position]
        }
    }

    // endregion

    override fun onBackPressed() {
        // Back presses unwind in order: mix panel first, then the open drawer, then the review or
        // exit prompt.
        try {

            // 1 if mixcontrol fragment is on, remove it first
            if (hideMixFragment()) {
                return
            }

            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START)

                return
            }

            // 3 Show exit dialog
            showRatingPrompt()
        } catch (ex: Exception) {
            // If any of these steps throws, the activity simply finishes.
            finishActivity()
        }

    }

    /**
     * Unregisters all three receivers and drops the adapter before calling super; SleepTimer is
     * stopped too.
     */
    override fun onDestroy() {
        // UnRegister for broadcastReceiver of whether it has been played
        playSoundStateReceiver?.unregister(this@MainActivity)
        mixCountChangeReceiver?.unregister(this@MainActivity)
        changeLanguageReceiver?.unregister(this@MainActivity)
        pagerAdapter = null

        SleepTimer.stop()
        super.onDestroy()
    }

}
