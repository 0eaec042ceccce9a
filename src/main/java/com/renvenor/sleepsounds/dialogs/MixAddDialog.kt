/*
 * Lets the user grow the playing group from a grid of every sound. Taps go through
 * ShowSoundAdapter back to onSoundClick, which updates the shared lists, asks PlayService to play
 * the group at PlayerMgr.selectedIndex and redraws the grid. The dialog never closes itself; it
 * only reports codes through the BaseDialog listener.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ShowSoundAdapter
import com.renvenor.sleepsounds.component.broadcast.SoundChangeReceiver
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.listener.SoundItemListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.SoundVo

/**
 * Shows every sound, the selected group's ones marked. A tap on an unmarked sound adds it to the
 * group and plays it, up to 8 sounds. selectedSounds and allSounds are the caller's own lists and
 * are changed in place. btnOk reports 3, btnRemove or back reports 4.
 */
class MixAddDialog(private val act: Activity, private val selectedSounds: SoundArray, allSounds: SoundArray)
    : BaseDialog(act), View.OnClickListener, SoundItemListener {
    lateinit var btnOk: Button
    lateinit var btnRemove: Button
    /**
     * Kotlin runs initialisers in source order, so this runs before the init block below; moved
     * beneath it, bindViews would give the RecyclerView an adapter that is not yet set.
     */
    private val adapter = ShowSoundAdapter(act, allSounds, this)

    init {
        setContentView(R.layout.dlg_mix_add)
        bindViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> getListener()?.onPageSelected(this, 3, null)
            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
        }
    }

    fun bindViews() {
        val soundList = findViewById<RecyclerView>(R.id.showListView)
        soundList.layoutManager = GridLayoutManager(act, 4)
        soundList.adapter = adapter
        btnOk = findViewById(R.id.btnOk)
        btnRemove = findViewById(R.id.btnRemove)

        btnOk.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
    }

    override fun onSoundClick(view: View, sound: SoundVo, position: Int) {
        // The limit is checked before anything is added: with 8 sounds already in the group the
        // tap only shows the toast, so the group never goes past 8.
        if (selectedSounds.size >= 8) {
            Toast.makeText(act, act.resources.getString(R.string.toast_sound_limit_text), Toast.LENGTH_SHORT).show()
            return
        }

        // checked is what marks the cell once the grid is redrawn below.
        sound.checked = true
        selectedSounds.add(sound)
        // The service caches the file and adds the player before it plays the group.
        PlayService.playSounds(act, selectedSounds, PlayerMgr.selectedIndex)
        // The Sounds tab follows group 0 (mode 1: start).
        if (PlayerMgr.selectedIndex == 0) {
            SoundChangeReceiver.send(act, sound, 1)
        }
        // Redraws the whole grid so the new mark shows.
        adapter.notifyDataSetChanged()
    }

    // A marked sound is already in the group; the mix panel's rows remove it, not this dialog.
    override fun onSoundLongClick(view: View, sound: SoundVo, position: Int) {
    }

    /**
     * Code 4 reaches the listener before super dismisses the dialog.
     */
    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }
}
