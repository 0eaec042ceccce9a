/*
 * Shows the saved favorites in a RecyclerView and keeps at most one of them checked, the one at
 * PlayerMgr.favIndex, in step with playback. Adapter check callbacks lead to playFavorite or
 * stopFavorite, an item click opens a dialog that can lead to deleteFavorite, and play-change
 * broadcasts lead to handlePlayStateChanged. All of these share PlayerMgr.selectedIndex and
 * PlayerMgr.favIndex with the player and service, and start or stop SleepTimer to match. Most
 * methods look up the list through requireView, so they need the fragment's view to exist.
 */
package com.renvenor.sleepsounds.component.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.renvenor.sleepsounds.FavoriteAdapter
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ResourceIds
import com.renvenor.sleepsounds.component.broadcast.PlayChangeReceiver
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.dialogs.BaseDialog
import com.renvenor.sleepsounds.dialogs.RemoveItemDialog
import com.renvenor.sleepsounds.listener.FavoriteClickListener
import com.renvenor.sleepsounds.listener.FavoriteSoundListener
import com.renvenor.sleepsounds.listener.PageSelectListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.FavoriteVo
import com.renvenor.sleepsounds.manager.SleepTimer

/**
 * Tab page showing the user's saved favorite sound mixes.
 *
 * Supports playing a favorite mix through PlayService and deleting
 * favorites, and listens for play state changes to update which
 * favorite item is marked as playing.
 */
class FavFragment : BaseFragment(), PlayChangeReceiver.PlayChangeListener, FavoriteSoundListener, FavoriteClickListener {

    /**
     * The adapter is built on this same list object, so refresh empties and refills it in place,
     * and the adapter sees the change after notifyDataSetChanged.
     */
    private val favArr: FavoriteArray = FavoriteArray()
    private val allSounds: SoundArray = SoundArray()
    /**
     * Set by doLoadData; onResume reloads only while this is still false.
     */
    private var loaded = false
    private var playChangeReceiver: PlayChangeReceiver? = null


    /**
     * The isChecked argument is not read here or in the unchecked callback; which callback fires
     * decides between playing and stopping.
     */
    override fun onFavoriteSoundChecked(
        soundArr: FavoriteSoundArray,
        position: Int,
        isChecked: Boolean,
    ) {
        playFavorite(soundArr, position)
    }
    override fun onFavoriteSoundUnchecked(
        soundArr: FavoriteSoundArray,
        position: Int,
        isChecked: Boolean,
    ) {
        stopFavorite(soundArr, position)
    }
    /**
     * The first argument arrives in handlePlayStateChanged as the play state and the second as the
     * mode.
     */
    override fun onPlayChanged(preMode: Int, preSelected: Int) {
        handlePlayStateChanged(preMode, preSelected)
    }
    /**
     * Only dialog page 3 deletes and page 4 dismisses; any other index leaves the dialog open and
     * changes nothing.
     */
    override fun onFavoriteClick(clickedView: View, item: FavoriteVo, position: Int) {
        val dialog = RemoveItemDialog(act)
        dialog.setPageSelectListener(object : PageSelectListener {
            override fun onPageSelected(dlg: BaseDialog, i: Int, selectedText: String?) {
                when (i) {
                    3 -> {
                        this@FavFragment.deleteFavorite(clickedView, item, position)
                        dialog.cancel()
                    }
                    4 -> dialog.cancel()
                }
            }
        })
        dialog.showDialog()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val favList = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList)
        favList.layoutManager = LinearLayoutManager(getHostActivity())
        // The fragment is passed as both the sound listener and the click listener, so adapter
        // events come back to the overrides above.
        val adapter = FavoriteAdapter(getHostActivity().applicationContext, favArr, this, this)
        requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter = adapter
        // A receiver is registered on each view creation; the one from an earlier view is
        // unregistered first, the last in onDestroy.
        playChangeReceiver?.unregister(getHostActivity())
        playChangeReceiver = PlayChangeReceiver()
        playChangeReceiver?.register(getHostActivity())
        playChangeReceiver?.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fav, container, false)
    }

    /**
     * markPlayingFavorite must run after favArr is filled, because it indexes favArr by
     * PlayerMgr.favIndex.
     */
    override fun doLoadData() {
        DaoSound.getAll(getHostActivity(), allSounds)
        DaoFavorite.getAll(getHostActivity(), favArr)
        markPlayingFavorite()
        loaded = true
        super.doLoadData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            doLoadData()
        }
    }

    /**
     * Does nothing until the adapter is set in onViewCreated; requireView throws if no view has
     * been created yet.
     */
    override fun refresh() {
        val favList = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList)
        val adapter = favList.adapter
        if (adapter != null) {
            favArr.clear()
            DaoFavorite.getAll(getHostActivity(), favArr)
            markPlayingFavorite()
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        if (playChangeReceiver != null) {
            playChangeReceiver!!.unregister(getHostActivity())
        }
        super.onDestroy()
    }

    /**
     * With play state 3, a mode other than 2 unchecks every favorite, while mode 2 with favIndex 1
     * checks favArr[1] without unchecking the others. With play state 1, only mode 2 clears the
     * checks. Any exception, such as a favIndex past the list end or a missing view, is logged and
     * the update is dropped.
     */
    fun handlePlayStateChanged(playState: Int, playMode: Int) {
        try {
            if (playState == 3) {
                if (playMode != 2) {
                    for (vo in favArr) {
                        vo.checked = false
                    }
                    SleepTimer.stop()
                } else if (PlayerMgr.favIndex >= 0) {
                    favArr.get(PlayerMgr.favIndex).checked = true
                }
                val adapter = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
                SleepTimer.start(getHostActivity())
            } else if (playState == 1 && playMode == 2) {
                for (vo in favArr) {
                    vo.checked = false
                }
                val adapter = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
                SleepTimer.stop()
            }
        } catch (e: Exception) {
            Log.e(TAG, "play state change not applied", e)
        }
    }

    /**
     * Only sets a check and never clears one; it needs selectedIndex 2, a non-negative favIndex, a
     * live PlayService and that service in play state 3.
     */
    fun markPlayingFavorite() {
        if (PlayerMgr.selectedIndex == 2 && PlayerMgr.favIndex >= 0) {
            val service: PlayService? = PlayService.instance
            if (service != null && service.playState == 3) {
                favArr.get(PlayerMgr.favIndex).checked = true
            }
        }
    }

    /**
     * The view is made unclickable for the whole deletion, so a repeated click cannot delete
     * twice.
     */
    fun deleteFavorite(clickedView: View, item: FavoriteVo, position: Int) {
        clickedView.isClickable = false
        item.checked = false
        if (PlayerMgr.favIndex == position) {
            PlayerMgr.stopGroup(2)
            PlayerMgr.clearGroup(2)
            PlayService.removeSoundType(getHostActivity(), 2)
            PlayerMgr.favIndex = -1
            SleepTimer.stop()
        }
        // && short-circuits: if the favorite row is not deleted, its sounds are not deleted and no
        // toast shows, yet the item is still removed from the list below.
        if (DaoFavorite.deleteById(getHostActivity(), item.id) && DaoFavoriteSound.deleteByFavoriteId(getHostActivity(), item.id)) {
            Toast.makeText(getHostActivity(), getHostActivity().resources.getString(R.string.toast_fav_delete_ok), Toast.LENGTH_SHORT).show()
        }
        favArr.removeAt(position)
        // A favorite after the deleted one moves up by one.
        if (PlayerMgr.favIndex > position) {
            // For example, favIndex 4 with position 2 deleted becomes 3.
            PlayerMgr.favIndex--
        }
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        clickedView.isClickable = true
    }

    /**
     * Group 2 is always cleared first; if another group was selected, that group is stopped too,
     * so only the favorite mix plays. selectedIndex is set before the service is asked to play.
     */
    fun playFavorite(soundArr: FavoriteSoundArray, pos: Int) {
        if (PlayerMgr.selectedIndex == 2) {
            PlayerMgr.clearGroup(2)
        } else {
            PlayerMgr.clearGroup(2)
            PlayerMgr.stopGroup(PlayerMgr.selectedIndex)
        }
        PlayerMgr.selectedIndex = 2
        PlayService.playFavoriteSounds(getHostActivity(), soundArr, 2)
        PlayerMgr.favIndex = pos
        favArr.get(pos).checked = true
        // Makes pos the only checked item: with three favorites and pos 1 the flags become false,
        // true, false.
        for (i in 0 until favArr.size) {
            if (i != pos) {
                favArr.get(i).checked = false
            }
        }
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        SleepTimer.start(getHostActivity())
    }

    fun stopFavorite(soundArr: FavoriteSoundArray, pos: Int) {
        // The service, favIndex, the check flag and the timer are updated only when clearGroup(2)
        // reports true; otherwise favArr keeps its current flags.
        val flag = PlayerMgr.clearGroup(2)
        if (flag) {
            PlayService.removeSoundType(getHostActivity(), 2)
            PlayerMgr.favIndex = -1
            favArr.get(pos).checked = false
            val adapter = requireView().findViewById<RecyclerView>(ResourceIds.ViewIds.favList).adapter
            if (adapter != null) {
                adapter.notifyDataSetChanged()
            }
            SleepTimer.stop()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag used when handlePlayStateChanged catches an exception.
         */
        private val TAG: String = FavFragment::class.java.simpleName
    }
}
