/*
 * Shows themes in a two-column grid and keeps each theme's selected flag in step with playback.
 * Taps arrive through the ThemeSoundListener callbacks, which start or stop group 1 through
 * PlayerMgr and PlayService. Broadcasts from PlayChangeReceiver reach updateThemes and adjust the
 * flags when playback changes elsewhere. Data is loaded from the DAOs on the first onResume, and
 * syncPlayingState then marks a theme that is already playing. Selecting a theme starts
 * SleepTimer, and clearing the selection stops it.
 */
package com.renvenor.sleepsounds.component.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ThemeAdapter
import com.renvenor.sleepsounds.component.broadcast.PlayChangeReceiver
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.dao.DaoTheme
import com.renvenor.sleepsounds.manager.SleepTimer
import com.renvenor.sleepsounds.listener.ThemeSoundListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.ThemeArray
import com.renvenor.sleepsounds.model.arr.ThemeSoundArray
import kotlinx.android.synthetic.main.fragment_theme.*

class ThemeFragment : BaseFragment(), PlayChangeReceiver.PlayChangeListener, ThemeSoundListener {

    lateinit var themeAdapter: ThemeAdapter
    private var playChangeReceiver: PlayChangeReceiver? = null
    // Set after the first doLoadData and never reset, so onResume loads from the DAOs only once
    // per fragment instance.
    private var loaded = false
    // Passed to ThemeAdapter. Each change to a selected flag below is followed by
    // notifyDataSetChanged.
    private val themes = ThemeArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A span count of 2 gives two themes per row.
        themeList.layoutManager = GridLayoutManager(act, 2)
        themeAdapter = ThemeAdapter(act, themes, Glide.with(act), this)
        themeList.adapter = themeAdapter
        // Registered with the activity; the one from an earlier view is unregistered first, the
        // last in onDestroy.
        playChangeReceiver?.unregister(act)
        playChangeReceiver = PlayChangeReceiver().also {
            it.register(act)
            it.setListener(this)
        }
    }

    // The DAO loads run before syncPlayingState because it indexes themes by PlayerMgr.themeIndex,
    // and an empty list would make that index out of range.
    override fun doLoadData() {
        DaoSound.getAll(act, sounds)
        DaoTheme.getAll(act, themes)
        syncPlayingState()
        loaded = true
        super.doLoadData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) doLoadData()
    }

    override fun onDestroy() {
        playChangeReceiver?.unregister(act)
        super.onDestroy()
    }

    override fun onThemeSoundChecked(soundArray: ThemeSoundArray, position: Int, playing: Boolean) {
        playTheme(soundArray, position)
    }

    override fun onThemeSoundUnchecked(soundArray: ThemeSoundArray, position: Int, playing: Boolean) {
        stopTheme(soundArray, position)
    }

    // PlayChangeReceiver callback. It passes the group and state to updateThemes unchanged.
    override fun onPlayChanged(group: Int, playState: Int) {
        updateThemes(group, playState)
    }

    fun updateThemes(group: Int, playState: Int) {
        when (group) {
            // another group started playing: every theme is marked as stopped
            1 -> {
                if (playState == 1) {
                    for (i in themes.indices) {
                        themes[i].selected = false
                    }
                    SleepTimer.stop()
                    themeAdapter.notifyDataSetChanged()
                }
            }
            // For group 3, state 1 selects the theme at PlayerMgr.themeIndex and starts the timer,
            // but only when that index is 0 or more. Any other state deselects every theme and
            // stops the timer. Group values other than 1 and 3 change nothing.
            3 -> {
                when (playState) {
                    1 -> if (PlayerMgr.themeIndex >= 0) {
                        themes[PlayerMgr.themeIndex].selected = true
                        SleepTimer.start(act)
                    }
                    else -> {
                        for (i in themes.indices) {
                            themes[i].selected = false
                            SleepTimer.stop()
                        }
                    }
                }
                themeAdapter.notifyDataSetChanged()
            }
        }
    }

    // Marks the current theme only when all of these hold: selectedIndex is 1, themeIndex is not
    // negative, and a PlayService instance exists with playState 3. Otherwise the flags stay as
    // loaded.
    fun syncPlayingState() {
        if (PlayerMgr.selectedIndex != 1) return
        if (PlayerMgr.themeIndex < 0) return
        val ps = PlayService.instance
        if (ps == null || ps.playState != 3) return
        themes[PlayerMgr.themeIndex].selected = true
    }

    // Group 1 is cleared in both branches, and another selected group is also stopped. Example:
    // with selectedIndex 2, group 1 is cleared, group 2 is stopped, and selectedIndex then becomes
    // 1.
    fun playTheme(arr: ThemeSoundArray, position: Int) {
        if (PlayerMgr.selectedIndex == 1) {
            PlayerMgr.clearGroup(1)
        } else {
            PlayerMgr.clearGroup(1)
            PlayerMgr.stopGroup(PlayerMgr.selectedIndex)
        }
        PlayerMgr.selectedIndex = 1
        PlayService.playThemeSounds(act, arr, 1)
        // Recorded so that later syncPlayingState and updateThemes calls select this same
        // position.
        PlayerMgr.themeIndex = position
        themes[position].selected = true
        // Leaves exactly one selected theme, the one at position.
        for (i in themes.indices) {
            if (i != position) themes[i].selected = false
        }
        SleepTimer.start(act)
        themeAdapter.notifyDataSetChanged()
    }

    // Does nothing unless clearGroup(1) returns true. In that case the service drops type 1 sounds
    // and themeIndex becomes -1, so updateThemes and syncPlayingState select nothing; then the
    // timer stops.
    fun stopTheme(arr: ThemeSoundArray, position: Int) {
        if (PlayerMgr.clearGroup(1)) {
            PlayService.removeSoundType(act, 1)
            PlayerMgr.themeIndex = -1
            themes[position].selected = false
            themeList.adapter?.notifyDataSetChanged()
            SleepTimer.stop()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Clears Glide's in-memory cache when the system reports low memory.
        Glide.get(act).clearMemory()
    }

    companion object {
        private val TAG = ThemeFragment::class.java.simpleName
    }
}
