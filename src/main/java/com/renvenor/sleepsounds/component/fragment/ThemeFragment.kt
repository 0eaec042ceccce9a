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
import com.renvenor.sleepsounds.media.PlayerManager
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.arr.ThemeArray
import com.renvenor.sleepsounds.model.arr.ThemeSoundArray
import kotlinx.android.synthetic.main.fragment_theme.*

class ThemeFragment : BaseFragment(), PlayChangeReceiver.PlayChangeListener, ThemeSoundListener {

    // Assigned in onViewCreated; updateThemes, playTheme and stopTheme use it, so they must not
    // run before the view exists.
    lateinit var themeAdapter: ThemeAdapter
    private var playChangeReceiver: PlayChangeReceiver? = null
    // Makes onResume load data only once; it is set after the theme list is filled and its playing
    // flag is restored.
    private var loaded = false
    private val themes = ThemeArray()
    private val sounds = SoundArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        themeList.layoutManager = GridLayoutManager(getAct(), 2)
        themeAdapter = ThemeAdapter(getAct(), themes, Glide.with(getAct()), this)
        themeList.adapter = themeAdapter
        // Registered with the activity and unregistered only in onDestroy, so it outlives view
        // recreation.
        playChangeReceiver = PlayChangeReceiver().also {
            it.register(getAct())
            it.setListener(this)
        }
    }

    override fun onLoadData() {
        DaoSound.getAll(getAct(), sounds)
        // Themes must be filled before syncPlayingState, which indexes into them.
        DaoTheme.getAll(getAct(), themes)
        syncPlayingState()
        loaded = true
        super.onLoadData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) onLoadData()
    }

    override fun onDestroy() {
        playChangeReceiver?.unregister(getAct())
        super.onDestroy()
    }

    override fun onThemeSoundChecked(soundArray: ThemeSoundArray, position: Int, playing: Boolean) {
        playTheme(soundArray, position)
    }

    override fun onThemeSoundUnchecked(soundArray: ThemeSoundArray, position: Int, playing: Boolean) {
        stopTheme(soundArray, position)
    }

    override fun onPlayChanged(group: Int, playState: Int) {
        updateThemes(group, playState)
    }

    fun updateThemes(group: Int, playState: Int) {
        when (group) {
            // another group started playing: every theme is marked as stopped
            1 -> {
                if (playState == 1) {
                    for (i in themes.indices) {
                        themes[i].isPlaying = false
                    }
                    SleepTimer.stop()
                    themeAdapter.notifyDataSetChanged()
                }
            }
            3 -> {
                when (playState) {
                    // A theme index of -1 means no theme is selected (stopTheme sets it), so this
                    // check keeps -1 from being used as an index.
                    1 -> if (PlayerManager.getThemeIndex() >= 0) {
                        themes[PlayerManager.getThemeIndex()].isPlaying = true
                        SleepTimer.start(getAct())
                    }
                    else -> {
                        for (i in themes.indices) {
                            themes[i].isPlaying = false
                            SleepTimer.stop()
                        }
                    }
                }
                themeAdapter.notifyDataSetChanged()
            }
        }
    }

    fun syncPlayingState() {
        // The flag is restored only when group 1 is selected, a theme index is set, and a running
        // service reports state 3.
        if (PlayerManager.getSelectedIndex() != 1) return
        if (PlayerManager.getThemeIndex() < 0) return
        val ps = PlayService.getInstance()
        if (ps == null || ps.getPlayState() != 3) return
        themes[PlayerManager.getThemeIndex()].isPlaying = true
    }

    fun playTheme(arr: ThemeSoundArray, position: Int) {
        // Group 1 is cleared either way; if another group was selected, that group is also stopped
        // so that only one group plays.
        if (PlayerManager.getSelectedIndex() == 1) {
            PlayerManager.clearGroup(1)
        } else {
            PlayerManager.clearGroup(1)
            PlayerManager.stopGroup(PlayerManager.getSelectedIndex())
        }
        PlayerManager.setSelectedIndex(1)
        PlayService.play(getAct(), arr, 1)
        PlayerManager.setThemeIndex(position)
        themes[position].isPlaying = true
        // After this loop exactly one theme, the one at position, is flagged as playing.
        for (i in themes.indices) {
            if (i != position) themes[i].isPlaying = false
        }
        SleepTimer.start(getAct())
        themeAdapter.notifyDataSetChanged()
    }

    fun stopTheme(arr: ThemeSoundArray, position: Int) {
        // Everything here depends on clearGroup returning true; otherwise nothing is stopped and
        // the flag stays set.
        if (PlayerManager.clearGroup(1)) {
            PlayService.stop(getAct(), 1)
            PlayerManager.setThemeIndex(-1)
            themes[position].isPlaying = false
            themeList.adapter?.notifyDataSetChanged()
            SleepTimer.stop()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Clears only Glide's in-memory cache; images are loaded again when next shown.
        Glide.get(getAct()).clearMemory()
    }

    companion object {
        private val TAG = ThemeFragment::class.java.simpleName
    }
}
