/*
 * Shows sound tiles in a grid filtered by category tabs, plus a horizontal strip of the selected
 * sounds, and keeps both in step with the players of PlayerMgr group 0. doLoadData fills the
 * category and sound lists from the DAOs, builds the tabs and then marks the sounds that are
 * already playing; tabClicked copies the matching sounds into playList, which the grid adapter
 * reads directly. Taps and long taps from the adapters go to addSound and removeSound, and
 * broadcasts go to soundChanged; each of these mutates sounds, the checked flags and the players,
 * then notifies the adapters. isLoaded, reset in onDestroyView and checked in onResume, makes the
 * load run once per view. The save button opens a dialog that stores the current player list as a
 * favorite.
 */
package com.renvenor.sleepsounds.component.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.SelectSoundAdapter
import com.renvenor.sleepsounds.ShowSoundAdapter
import com.renvenor.sleepsounds.api.SoundFileCache
import com.renvenor.sleepsounds.component.broadcast.SoundChangeReceiver
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.dao.DaoCategory
import com.renvenor.sleepsounds.dao.DaoSound
import com.renvenor.sleepsounds.dao.DaoFavorite
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.dialogs.BaseDialog
import com.renvenor.sleepsounds.dialogs.FavoriteAddDialog
import com.renvenor.sleepsounds.listener.PageSelectListener
import com.renvenor.sleepsounds.listener.SoundItemListener
import com.renvenor.sleepsounds.listener.SoundViewListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.CategoryArray
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.model.vo.FavoriteSoundVo
import com.renvenor.sleepsounds.model.vo.FavoriteVo
import com.renvenor.sleepsounds.model.vo.SoundVo
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.AppHelper

/**
 * Receives item and view callbacks from both adapters and sound start/stop broadcasts. It keeps
 * three lists in step: playList (the sounds shown for the current tab), sounds (the selected
 * sounds) and the player list of PlayerMgr group 0.
 */
class SoundFragment : BaseFragment(), View.OnClickListener, SoundChangeReceiver.SoundChangeListener, SoundItemListener, SoundViewListener {

    /**
     * Set in onViewCreated, so refresh or addSound called before then throws for an uninitialized
     * lateinit property.
     */
    lateinit var showAdapter: ShowSoundAdapter
    lateinit var selectedAdapter: SelectSoundAdapter
    /**
     * Guards doLoadData in onResume; it is set true only at the end of doLoadData and cleared in
     * onDestroyView.
     */
    private var isLoaded = false

    /**
     * Lives from onCreateView to onDestroy and forwards broadcasts to onSoundChanged.
     */
    private var soundReceiver: SoundChangeReceiver? = null

    /**
     * Added only after all tabs exist, so the selection TabLayout makes when the first tab is
     * added does not reach tabClicked; doLoadData calls tabClicked itself for that tab.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tabClicked(tab?.tag as Int)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

    }

    /**
     * Holds the tab tags in the same order as the tabs, so tabTags[0] is always the whole-list tab
     * after doLoadData.
     */
    private val tabTags: MutableList<Int> = ArrayList()

    /**
     * Holds every sound from DaoSound; playList and sounds hold references to these same objects,
     * so setting checked here is what the adapters see.
     */
    private val allSoundList: SoundArray = SoundArray()
    /**
     * Source of the category tabs, one tab per entry after the whole-list tab.
     */
    private val categoryList: CategoryArray = CategoryArray()

    override fun onSoundAction(v: View, sound: SoundVo) {
        removeSoundFromList(v, sound)
    }

    override fun onSoundClick(v: View, sound: SoundVo, position: Int) {
        addSound(sound, position)
    }

    override fun onSoundLongClick(v: View, sound: SoundVo, position: Int) {
        removeSound(v, sound, position)
    }

    override fun onSoundChanged(sound: SoundVo, mode: Int) {
        soundChanged(sound, mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets the playList object itself, so tabClicked can refill that list in place
        // and only needs a notify to show it.
        showAdapter = ShowSoundAdapter(act, playList, this)
        this@SoundFragment.view!!.findViewById<RecyclerView>(R.id.showListView).adapter = this@SoundFragment.showAdapter
        this@SoundFragment.view!!
                .findViewById<RecyclerView>(R.id.showListView)
                .layoutManager = GridLayoutManager(act, 4)

        // Shares the sounds list the same way, which is why the add and remove paths notify
        // selectedAdapter after changing sounds.
        selectedAdapter = SelectSoundAdapter(act, sounds, this)
        this@SoundFragment.view!!.findViewById<RecyclerView>(R.id.selectedListView).adapter = this@SoundFragment.selectedAdapter
        this@SoundFragment.view!!
                .findViewById<RecyclerView>(R.id.selectedListView)
                .layoutManager = LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false)

        // tabTags is empty until doLoadData has run, so this only reselects the first tab when the
        // view is recreated after loading.
        if (tabTags.size != 0) {
            tabClicked(tabTags[0])
        }

        this@SoundFragment.view!!.findViewById<RecyclerView>(R.id.showListView).scrollToPosition(0)
        this@SoundFragment.view!!.findViewById<TextView>(R.id.tvFavSave).setOnClickListener(this@SoundFragment)
    }

    /**
     * The receiver is created per view here but released only in onDestroy, so it stays registered
     * between views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here; one from an earlier view is unregistered first, the last in onDestroy.
        soundReceiver?.unregister(act)
        soundReceiver = SoundChangeReceiver()
        soundReceiver?.register(act)
        soundReceiver?.setListener(this)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sound, container, false)
    }

    /**
     * Notifies both adapters in full; used after broadcast changes, where any item may have
     * changed.
     */
    override fun refresh() {
        this@SoundFragment.selectedAdapter.notifyDataSetChanged()

        this@SoundFragment.showAdapter.notifyDataSetChanged()
    }

    /**
     * The four clears make a repeat call rebuild the lists rather than append to them; sounds is
     * emptied and then rebuilt by matchPlayingSounds from the players still running.
     */
    override fun doLoadData() {
        categoryList.clear()
        allSoundList.clear()
        tabTags.clear()
        sounds.clear()

        DaoCategory.getAll(act, categoryList)
        DaoSound.getAll(act, allSoundList)

        // 탭에 '전체' 추가
        this.view!!.findViewById<TabLayout>(R.id.middleTabLayout).removeAllTabs()
        var newTab: TabLayout.Tab = this.view!!.findViewById<TabLayout>(R.id.middleTabLayout).newTab()
        // The tag -1 marks the whole-list tab; tabClicked treats -1 as "copy every sound" instead
        // of filtering by category id.
        newTab.tag = -1
        newTab.text = resources.getString(R.string.tab_middle_whole_button_text_kr)
        tabTags.add(-1)
        this.view!!.findViewById<TabLayout>(R.id.middleTabLayout).addTab(newTab)

        // 탭에 카테고리를 추가
        for (i in 0 until categoryList.size) {
            newTab = view!!.findViewById<TabLayout>(R.id.middleTabLayout).newTab()
            // Category tabs carry the category id as their tag, which onTabSelected casts back to
            // Int and passes to tabClicked.
            newTab.tag = categoryList[i].id
            tabTags.add(categoryList[i].id)

            // the app language code picks which category name is shown
            when (PrefsStore.getAppLanguageCode(act)) {
                1 -> newTab.text = categoryList[i].name1
                2 -> newTab.text = categoryList[i].name2
                3 -> newTab.text = categoryList[i].name3
                4 -> newTab.text = categoryList[i].name4
                5 -> newTab.text = categoryList[i].name5
                6 -> newTab.text = categoryList[i].name6
                7 -> newTab.text = categoryList[i].name7
                8 -> newTab.text = categoryList[i].name8
                9 -> newTab.text = categoryList[i].name9
                10 -> newTab.text = categoryList[i].name10
                11 -> newTab.text = categoryList[i].name11
                12 -> newTab.text = categoryList[i].name12
                13 -> newTab.text = categoryList[i].name13
                14 -> newTab.text = categoryList[i].name14
                15 -> newTab.text = categoryList[i].name15
                else -> newTab.text = categoryList[i].name2
            }
            // An empty name falls back to the English one, as in the sound adapters.
            if (newTab.text.isNullOrEmpty()) {
                newTab.text = categoryList[i].name2
            }

            view!!.findViewById<TabLayout>(R.id.middleTabLayout).addTab(newTab)
        }
        // Another listener is added on every doLoadData call. The onResume guard is what keeps
        // this to one call per view.
        view!!.findViewById<TabLayout>(R.id.middleTabLayout).addOnTabSelectedListener(tabSelectedListener)

        // 해상도별로 탭 선택 영역의 여백을 각각 다르게 지정해야 합니다.
        val m = DisplayMetrics()
        val windowManager = act.windowManager
        windowManager.getDefaultDisplay().getMetrics(m)

        val tabLayout = this.view!!.findViewById<TabLayout>(R.id.middleTabLayout);
        val tabCount = tabLayout.tabCount;
        for (i in 0 until tabCount) {
            // The first child of the TabLayout is taken as the container that holds one view per
            // tab, and child i is the view of tab i.
            val tab = (tabLayout.getChildAt(0) as ViewGroup).getChildAt(i)
            val mlParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            // Margins are in pixels: a 420 dpi screen gets 30/25, an xxxhdpi screen 30/30, and
            // every other density 30/15 for left/top and right/bottom.
            when(m.densityDpi) {
                DisplayMetrics.DENSITY_420 -> {
                    mlParams.setMargins(30, 25, 30, 25)
                }
                DisplayMetrics.DENSITY_XXXHIGH -> {
                    mlParams.setMargins(30, 30, 30, 30)
                }
                else -> {
                    mlParams.setMargins(30, 15, 30, 15)
                }
            }
            tab.requestLayout();
        }

        // 해상도 별로 탭 선택 영역 여백 설정 끝

        this.view!!.findViewById<TabLayout>(R.id.middleTabLayout).setTabGravity(Gravity.CENTER);

        // Shows the whole-list tab's sounds, since tabTags[0] is -1 here.
        if (tabTags.size != 0) {
            tabClicked(tabTags[0])
        }

        // Runs after the tabs so sounds already playing in group 0 are marked checked and listed
        // in the selected strip.
        matchPlayingSounds()

        isLoaded = true
    }

    override fun onResume() {
        super.onResume()

        // doLoadData runs only once per view. onDestroyView resets isLoaded, so a new view is
        // filled again.
        if (!isLoaded) {
            doLoadData()
        }
    }

    override fun onDestroy() {
        soundReceiver?.unregister(act)
        soundReceiver = null

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    /**
     * Matches each player to a sound by comparing the player's fileName with the sound id as a
     * string, for example fileName "12" with id 12; the inner break stops at the first match, so
     * each player adds at most one sound.
     */
    private fun matchPlayingSounds() {
        val playerList = PlayerMgr.getPlayerList(0)
        if (playerList.size == 0) {
            return
        }

        for (i in playerList.indices) {
            for (j in allSoundList.indices) {
                if (playerList[i].fileName == allSoundList[j].id.toString()) {
                    allSoundList[j].checked = true
                    this@SoundFragment.sounds.add(allSoundList[j])
                    break
                }
            }
        }
    }

    /**
     * Mode 1 adds the sound to sounds unless one with the same id is there, mode 2 removes the
     * first entry with that id, and mode 3 clears everything; for modes 1 and 2 the matching entry
     * in allSoundList then gets its checked flag set or cleared.
     */
    private fun soundChanged(sound: SoundVo, mode: Int) {
        when (mode) {
            1 -> {   // start
                // Adding to an empty list here is harmless, because the id check below then finds
                // this entry and does not add it again.
                if (this@SoundFragment.sounds.size == 0) {
                    this@SoundFragment.sounds.add(sound)
                }

                var isExist = false
                for (i in this@SoundFragment.sounds.indices) {
                    if (sound.id == this@SoundFragment.sounds[i].id) {
                        isExist = true
                        break
                    }
                }
                if (!isExist) {
                    this@SoundFragment.sounds.add(sound)
                }
            }
            2 -> {   // stop
                for (i in this@SoundFragment.sounds.indices) {
                    if (sound.id == this@SoundFragment.sounds[i].id) {
                        this@SoundFragment.sounds.removeAt(i)
                        break
                    }
                }
            }
            // Mode 3 means stop-all. It clears checked on every sound and returns before the
            // per-sound update below.
            3 -> {   // stop-all
                this@SoundFragment.sounds.clear()

                for (sound in allSoundList) {
                    sound.checked = false
                }
                refresh()
                return
            }
        }

        // Any mode other than 1, 2 or 3 reaches this loop, changes no flag and only refreshes.
        for (i in allSoundList.indices) {
            if (allSoundList[i].id == sound.id) {
                when (mode) {
                    1 -> allSoundList[i].checked = true    // start
                    2 -> allSoundList[i].checked = false   // stop
                }

                break
            }
        }
        refresh()
    }

    /**
     * Adds a tapped grid sound to the selection and restarts playback of the whole selection in
     * group 0.
     */
    private fun addSound(sound: SoundVo, position: Int) {
        val playerList = PlayerMgr.getPlayerList(0)
        // Group 0 holds at most 8 players: with 8 already playing the limit toast is shown and
        // nothing changes.
        if (playerList.size >= 8) {
            Toast.makeText(act, resources.getString(R.string.toast_sound_limit_text), Toast.LENGTH_SHORT).show()
            return
        }

        var isExist = false
        // A sound is a duplicate when a player's fileName equals its id as a string; in that case
        // the same-sound toast is shown and nothing changes.
        for (i in playerList.indices) {
            if (playerList[i].fileName == sound.id.toString()) {
                isExist = true
            }
        }

        if (isExist) {
            Toast.makeText(act, resources.getString(R.string.toast_sound_same_text), Toast.LENGTH_SHORT).show()
            return
        }

        playList[position].checked = !playList[position].checked
        sound.checked = true

        sounds.add(sound)

        // prepare sounds
        for (i in sounds.indices) {
            if (SoundFileCache.isCached(act, sounds[i].id)) {
                // do nothing
            } else {
                SoundFileCache.ensureCached(act, sounds[i])
            }

           PlayerMgr.addSound(act.applicationContext, sounds[i].resId, 0, sounds[i].id.toString())
        }

        // The adapters and selectedIndex change only when PlayService reports success; otherwise
        // the sound stays in sounds with checked set but the views are not notified.
        if (PlayService.playSounds(act, sounds, 0)) {
            PlayerMgr.selectedIndex = 0

            // The new sound is the last entry of sounds, so only that position is inserted and
            // scrolled to.
            selectedAdapter.notifyItemInserted(sounds.size - 1)
            this@SoundFragment.view!!.findViewById<RecyclerView>(R.id.selectedListView).scrollToPosition(sounds.size - 1)
            showAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Handles a long press on a grid tile; the players are always searched, but sounds and the
     * selected strip change only when a player with this id was found and PlayService.removeSounds
     * succeeds.
     */
    private fun removeSound(view: View, sound: SoundVo, position: Int) {
        view.isClickable = false  // for multi-click

        // remove a sound in player, playlist, list(adapter)
        val playerList = PlayerMgr.getPlayerList(0)
        var isExist = false

        for (i in playerList.indices.reversed()) {
            if (playerList.get(i).fileName == sound.id.toString()) {
                PlayerMgr.removeSound(0, sound.id.toString())

                isExist = true
            }
        }

        playList[position].checked = !playList[position].checked
        sound.checked = false

        if (isExist) {
            val removeSounds = SoundArray()
            removeSounds.add(sound)

            if (PlayService.removeSounds(act, removeSounds, 0)) {
                // Walking sounds from the end means removeAt(i) leaves the unvisited lower indices
                // unchanged, so every entry with this id is removed.
                for (i in sounds.size - 1 downTo 0) {
                    if (sounds[i].id == sound.id) {
                        sounds.removeAt(i)
                        selectedAdapter.notifyDataSetChanged()
                    }
                }
            }

            showAdapter.notifyDataSetChanged()
        }

        view.isClickable = true
    }

    /**
     * Handles the action on a selected-strip item; unlike removeSound it has no grid position, so
     * it clears checked on the matching allSoundList entry instead, and it refreshes the grid even
     * when no player matched.
     */
    private fun removeSoundFromList(view: View, sound: SoundVo) {
        view.isClickable = false  // for multi-click

        // remove a sound in player, playlist, list(adapter)
        val playerList = PlayerMgr.getPlayerList(0)
        var isExist = false

        for (i in playerList.indices.reversed()) {
            if (playerList.get(i).fileName == sound.id.toString()) {
                PlayerMgr.removeSound(0, sound.id.toString())

                isExist = true
            }
        }

        if (isExist) {
            val removeSounds = SoundArray()
            removeSounds.add(sound)

            if (PlayService.removeSounds(act, removeSounds, 0)) {
                for (i in sounds.size - 1 downTo 0) {
                    if (sounds[i].id == sound.id) {
                        sounds.removeAt(i)
                        selectedAdapter.notifyDataSetChanged()
                    }
                }
            }

            for (i in allSoundList.indices) {
                if (allSoundList[i].id == sound.id) {
                    allSoundList[i].checked = false
                    break
                }
            }
        }

        showAdapter.notifyDataSetChanged()

        view.isClickable = true
    }

    /**
     * Needs both a selected sound and at least one player in group 0, otherwise only a toast is
     * shown.
     */
    private fun saveFavorite() {
        val playerList = PlayerMgr.getPlayerList(0)

        if (this@SoundFragment.sounds.size == 0 || playerList.size == 0) {
            Toast.makeText(act,
                    act.resources.getText(R.string.toast_sound_select_null),
                    Toast.LENGTH_SHORT).show()
            return
        }

        val dlg = FavoriteAddDialog(act)
        dlg.setListener(object : PageSelectListener {
            override fun onPageSelected(view: BaseDialog, pageIndex: Int, pageTitle: String?) {
                when (pageIndex) {
                    // Page index 3 saves under the dialog title and 4 closes the dialog; any other
                    // index, or an empty title, leaves the dialog open.
                    3 -> {
                        if (pageTitle == null || pageTitle.isEmpty()) {
                            return
                        }

                        val favoriteAddVo = FavoriteVo()
                        favoriteAddVo.name = pageTitle
                        // The count comes from the player list, which is also what the loop below
                        // stores, so it matches the number of rows written.
                        favoriteAddVo.soundCount = playerList.size
                        favoriteAddVo.createTime = AppHelper.getTodayDate()
                        favoriteAddVo.updateTime = AppHelper.getTodayDate()

                        // The returned id links each sound row below to this favorite.
                        val favoriteId = DaoFavorite.insert(act, favoriteAddVo)

                        var success = true

                        for (i in playerList.indices) {
                            val soundFavoriteVo = FavoriteSoundVo()
                            soundFavoriteVo.favId = favoriteId
                            // Reverses the id-to-string mapping used when players were added, so
                            // fileName "12" is stored as sound id 12, with the player's progress
                            // as its volume.
                            soundFavoriteVo.soundId = playerList[i].fileName.toInt()
                            soundFavoriteVo.volume = playerList[i].progress

                            DaoFavoriteSound.insert(act, soundFavoriteVo)

                            // A negative id on a row after its insert clears success; the loop
                            // still goes on and inserts the remaining rows.
                            if (soundFavoriteVo.id < 0) {
                                success = false
                            }
                        }

                        if (success) {
                            Toast.makeText(act,
                                    act.resources.getString(R.string.toast_fav_save_ok),
                                    Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(act,
                                    act.resources.getString(R.string.toast_fav_save_fail),
                                    Toast.LENGTH_SHORT).show()
                        }

                        // The fragments are refreshed before the dialog is closed, whether the
                        // save succeeded or not.
                        act.refreshFragments()

                        dlg.cancel()
                    }
                    4 -> {
                        dlg.cancel()
                    }
                }
            }
        })
        dlg.show()
    }

    /**
     * Refills playList in place; for example category 3 keeps only sounds whose categoryId is 3,
     * and -1 copies every sound in allSoundList order.
     */
    private fun tabClicked(category: Int) {
        playList.clear()

        if (category != -1) { // not 'TOTAL'
            for (i in allSoundList.indices) {
                if (allSoundList[i].categoryId == category) {
                    playList.add(allSoundList[i])
                }
            }
        } else {
            playList.addAll(allSoundList)
        }

        val playListView = view!!.findViewById<RecyclerView>(R.id.showListView)

        // The grid adapter was set in onViewCreated, so this notify redraws it from the refilled
        // playList.
        playListView.adapter?.notifyDataSetChanged()
    }

    companion object {
        @Suppress("unused")
        private val TAG = SoundFragment::class.java.simpleName
    }

    /**
     * Only the favorite save button is handled; clicks from other views are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {

            R.id.tvFavSave -> {
                saveFavorite()
            }
        }
    }
}
