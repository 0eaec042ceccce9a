/*
 * Shows and edits the sounds mixed in the player group at PlayerMgr.selectedIndex. When the view
 * is created, it loads every sound, marks the ones already in that group's player list as checked,
 * and shows those in a RecyclerView through SoundAdapter. Taps on a row come back through
 * onSoundAction into toggleSound, which removes the sound from PlayerMgr, PlayService and both
 * SoundArray lists. The two lists are also handed to MixAddDialog, and the list view is refreshed
 * when that dialog is confirmed. Group 0 alone holds a SoundChangeReceiver and broadcasts its
 * changes.
 */
package com.renvenor.sleepsounds.component.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.ResourceIds.ViewIds
import com.renvenor.sleepsounds.SoundAdapter
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.broadcast.SoundChangeReceiver
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.dialogs.BaseDialog
import com.renvenor.sleepsounds.dialogs.FavoriteAddDialog
import com.renvenor.sleepsounds.dialogs.MixAddDialog
import com.renvenor.sleepsounds.listener.PageSelectListener
import com.renvenor.sleepsounds.listener.SoundViewListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.FavoriteSoundVo
import com.renvenor.sleepsounds.model.vo.FavoriteVo
import com.renvenor.sleepsounds.model.vo.SoundVo
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.AppHelper

class MixFragment : Fragment(), SoundViewListener {

    /**
     * Time in ms of the last tap on the add button, compared against clickIntervalMs in
     * showAddSoundDialog.
     */
    private var lastClickTime = 0L
    lateinit var act: MainActivity

    /**
     * Set to 1 in onViewCreated.
     */
    var mode: Int = 2
    private var clickIntervalMs: Int = 1000

    /**
     * Non-null only if group 0 was selected when the view was created; released in onDestroy.
     */
    private var soundReceiver: SoundChangeReceiver? = null

    companion object {
        private val TAG = MixFragment::class.java.simpleName

        fun newInstance(): MixFragment {
            return MixFragment()
        }
    }

    /**
     * Hides the add row at 8 or more selected sounds. Any exception is swallowed, so a call made
     * while no view exists (requireView throws) just does nothing.
     */
    fun updateAddButtonVisibility() {
        try {
            val llBottomAdd = requireView().findViewById(ViewIds.llBottomAdd) as LinearLayout
            if (selectedSounds.size >= 8) {
                llBottomAdd.visibility = View.GONE
            } else {
                llBottomAdd.visibility = View.VISIBLE
            }
        } catch (e: Exception) {}
    }

    /**
     * Returning true consumes the back key so it only closes the mix panel; all other keys pass
     * through.
     */
    private var keyListener = View.OnKeyListener { v, keyCode, event ->
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                act.hideMixFragment()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_mix, container, false)
        // The root view must be focusable and focused, or keyListener never receives key events.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(keyListener)
        return view
    }

    /**
     * One listener serves the four views wired up in onViewCreated and dispatches on the clicked
     * view's id.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.btnBack -> {
                act.hideMixFragment()
            }
            R.id.llBottomAdd -> { //插放器底部 添加的按钮
                showAddSoundDialog()
            }
            R.id.tvAllRemove -> {
                clearAllSelections()
            }
            R.id.tvFavSave -> {
                saveFavorite()
            }
        }
    }

    /**
     * selectedSounds is the adapter's data and holds the same objects as allSounds, so a checked
     * flag changed through one list shows in the other.
     */
    private var selectedSounds = SoundArray()
    private var allSounds = SoundArray()

    override fun onSoundAction(v: View, vo: SoundVo) {
        toggleSound(v,vo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        act = getActivity() as MainActivity
        mode = 1
        requireView().findViewById<Button>(ViewIds.btnBack).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(ViewIds.llBottomAdd).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(ViewIds.tvFavSave).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(ViewIds.tvAllRemove).setOnClickListener(clickListener)

        val languageCode = PrefsStore.getAppLanguageCode(act)
        // 语言代码14 使用 move_back_ar 返回图标
        if (languageCode == 14) {
            requireView().findViewById<Button>(ViewIds.btnBack).setBackgroundResource(R.drawable.move_back_ar)
        }

        // Both lists are cleared before reloading so that a recreated view does not add duplicate
        // entries.
        selectedSounds.clear()
        allSounds.clear()
        DaoSound.getAll(act, allSounds)

        // Only group 0 listens for sound-change broadcasts. A receiver already held by this
        // fragment is unregistered first, and for any other group it is dropped.
        if(PlayerMgr.selectedIndex==0){
            //索引0 注册声音广播 后续有变化了广播通知
            soundReceiver?.unregister(act)
            soundReceiver = SoundChangeReceiver()
            soundReceiver?.register(act)
        } else {
            // 其他索引 不需要这个广播
            soundReceiver?.unregister(act)
            soundReceiver = null
        }
        // A player entry's fileName holds a sound id as text, e.g. fileName "5" matches the sound
        // whose id is 5. The outer loop runs over the player list, so selectedSounds follows
        // player order.
        val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
        for (j in playerList.indices) {
            for (i in allSounds.indices) {
                if (playerList[j].fileName == allSounds[i].id.toString()) {
                    allSounds[i].checked = true
                    selectedSounds.add(allSounds[i])
                }
            }
        }

        val mixList = requireView().findViewById<RecyclerView>(ViewIds.mixList)
        val layoutManager = LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
        mixList.layoutManager = layoutManager
        // Passing this as the listener routes row actions to onSoundAction.
        val adapter = SoundAdapter(act, selectedSounds, this)
        requireView().findViewById<RecyclerView>(ViewIds.mixList).adapter = adapter
        // Sets the add row's initial state from the restored selection.
        updateAddButtonVisibility()

    }

    /**
     * 清空所有选择的声音
     */
    fun clearAllSelections() {
        //清空播放器数据
        if (PlayerMgr.clearGroup(PlayerMgr.selectedIndex)) {
            // Local lists are reset only if both the group clear and the service removal report
            // success; otherwise the checked flags and list are left as they were.
            if(PlayService.removeSoundType(act, PlayerMgr.selectedIndex)){
                selectedSounds.clear()
                for (i in allSounds.indices) {
                    allSounds[i].checked = false
                }
                if(PlayerMgr.selectedIndex==0){
                    //发送广播更新 混合UI界面
                    SoundChangeReceiver.send(act, SoundVo(), 3)
                }
                requireView().findViewById<RecyclerView>(ViewIds.mixList).adapter?.notifyDataSetChanged()
                updateAddButtonVisibility()
            }
        }

    }

    /**
     * Refuses with a toast when nothing is selected or the player group is empty. The player list
     * is read now and used later, when the dialog is confirmed.
     */
    fun saveFavorite() {
        var playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
        if(selectedSounds.size==0||playerList.size==0){
            Toast.makeText(act, act.resources.getText(R.string.toast_sound_select_null), Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = FavoriteAddDialog(act)
        dialog.setListener(object : PageSelectListener {
            override fun onPageSelected(dlg: BaseDialog, pageIndex: Int, value: String?) {
                // 3: 保存, 4: 取消
                when (pageIndex) {
                    // On save, a null or empty name returns without closing the dialog, so the
                    // user can retry.
                    3 -> {
                        if (value.isNullOrEmpty()) {
                            return
                        }
                        val favoriteVo = FavoriteVo()
                        favoriteVo.name = value
                        // The count comes from the player list, not from selectedSounds.
                        favoriteVo.soundCount = playerList.size
                        favoriteVo.createTime = AppHelper.getTodayDate()
                        favoriteVo.updateTime = AppHelper.getTodayDate()
                        val favoriteId = DaoFavorite.insert(act, favoriteVo)

                        // Any inserted favorite-sound row whose id is negative after insert marks
                        // the whole save as failed; the favorite row itself stays inserted.
                        var isSuc = true
                        for (item in playerList) {
                            val favoriteSoundVo = FavoriteSoundVo()
                            favoriteSoundVo.favId = favoriteId
                            // toInt throws if a fileName is not numeric.
                            favoriteSoundVo.soundId = item.fileName.toInt()
                            favoriteSoundVo.volume = item.progress
                            DaoFavoriteSound.insert(act, favoriteSoundVo)
                            if(favoriteSoundVo.id<0){
                                isSuc = false
                            }
                        }
                        if(isSuc){
                            Toast.makeText(act, act.resources.getString(R.string.toast_fav_save_ok), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(act, act.resources.getString(R.string.toast_fav_save_fail), Toast.LENGTH_SHORT).show()
                        }
                        dialog.cancel()
                    }
                    4 -> {
                        dialog.cancel()
                    }
                    else -> {
                    }
                }
            }
        })
        dialog.show()
    }

    fun showAddSoundDialog() {
        // Debounce: taps at 10000 and 10800 ms differ by 800, which is within 1000, so the second
        // tap is ignored. lastClickTime is updated even for ignored taps, so taps kept 900 ms
        // apart are all ignored after the first.
        var currentTime = System.currentTimeMillis()
        var diffTime = currentTime - lastClickTime
        lastClickTime = currentTime
        if (diffTime <= clickIntervalMs) {
            return
        }
        // Both lists go to the dialog. Confirm refreshes the list and the add row, while cancel
        // refreshes only the add row.
        val dialog = MixAddDialog(act, selectedSounds, allSounds)
        dialog.setListener(object : PageSelectListener {
            override fun onPageSelected(dlg: BaseDialog, pageIndex: Int, value: String?) {
                // 3: 确定, 4: 取消
                when (pageIndex) {
                    3 -> {
                        updateAddButtonVisibility()
                        requireView().findViewById<RecyclerView>(ViewIds.mixList).adapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                    4 -> {
                        updateAddButtonVisibility()
                        dialog.dismiss()
                    }
                    else -> {
                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * [音效按钮动作]
     * @param v 当前ui View
     * @param vo 当前音效声音数据
     */
    fun toggleSound(v:View, vo: SoundVo) {
        // The view is made unclickable while the player and lists are updated, then re-enabled at
        // the end.
        var isExist = false
        v.isClickable = false
        val playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
        // Scans backwards so a removal does not shift unvisited entries; every matching entry
        // triggers a removeSound call.
        for (i in playerList.size - 1 downTo 0) {
            if (playerList[i].fileName == vo.id.toString()) {
                PlayerMgr.removeSound(PlayerMgr.selectedIndex, vo.id.toString())
                isExist = true
            }
        }
        // If the sound is not in the player list, no local state changes.
        if (isExist) {
            val selectedSound = SoundArray()
            selectedSound.add(vo)
            // Local removal happens only when the service confirms; the adapter is refreshed in
            // either case.
            if(PlayService.removeSounds(act, selectedSound, PlayerMgr.selectedIndex)){
                // Backwards again so removeAt does not skip the next element.
                for (j in selectedSounds.size -1 downTo 0) {
                    if (selectedSounds[j].id == vo.id) {
                        selectedSounds.removeAt(j)
                    }
                }
                for (k in allSounds.indices) {
                    if (allSounds[k].id == vo.id) {
                        // Flips the first matching sound's flag rather than clearing it.
                        allSounds[k].checked = !allSounds[k].checked
                        break
                    }
                }
            }
            requireView().findViewById<RecyclerView>(ViewIds.mixList).adapter?.notifyDataSetChanged()
        }
        // Group 0 broadcasts with code 2 whether or not the sound was found.
        if(PlayerMgr.selectedIndex==0){
            //发送broadcast 同步声音状态
            SoundChangeReceiver.send(act, vo, 2)
        }
        v.isClickable = true
        updateAddButtonVisibility()
    }

    /**
     * The receiver is released here rather than in onDestroyView, so it outlives view recreation
     * until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        soundReceiver?.unregister(act)
        soundReceiver = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
