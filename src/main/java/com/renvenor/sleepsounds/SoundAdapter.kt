/*
 * Binds each sound of a SoundArray to a RecyclerView row that shows its localized name, an icon
 * from the app assets loaded with Glide, a seek bar and a remove button. The seek bar's progress
 * and change listener come from PlayerMgr's player list for the selected index, taken at the same
 * position. So that list and soundArray must line up item for item. Remove taps are forwarded to
 * SoundViewListener.onSoundAction with the sound. Dragging a seek bar can start playback of the
 * whole array through PlayService. Binding runs inside one try block, so an exception, such as a
 * player list shorter than the array, stops that row's binding at the failing step and is caught.
 */
package com.renvenor.sleepsounds

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.listener.SoundViewListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.preference.PrefsStore

class SoundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    var listener: SoundViewListener
    var soundArray : SoundArray
    var context: Context

    constructor(context: Context, arr_sound: SoundArray, listener: SoundViewListener){
        this.context = context
        this.listener = listener
        this.soundArray = arr_sound
    }

    inner class SoundViewHolder : RecyclerView.ViewHolder {

        var container : ViewGroup
        var icon: ImageView
        var removeButton: Button
        var name: TextView
        var seekBar: SeekBar

        constructor(v: View) : super(v) {
            container = v.findViewById(R.id.itemContainer)
            icon = v.findViewById(R.id.ivIcon)
            removeButton = v.findViewById(R.id.btnRemove)
            name = v.findViewById(R.id.tvSoundName)
            seekBar = v.findViewById(R.id.sbSound)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_mix, parent, false)
        return SoundViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.soundArray.size
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // view holder
        val vh = holder as SoundViewHolder

        try {
            // Codes 1 to 15 choose nameLang1 to nameLang15; any other code, such as 0 or 16, falls
            // back to nameLang2.
            var languageCode: Int = PrefsStore.getAppLanguageCode(context)

            // update name depending on the app language
            when (languageCode) {
                1 ->
                    vh.name.text = this.soundArray.get(position).nameLang1
                2 ->
                    vh.name.text = this.soundArray.get(position).nameLang2
                3 ->
                    vh.name.text = this.soundArray.get(position).nameLang3
                4 ->
                    vh.name.text = this.soundArray.get(position).nameLang4
                5 ->
                    vh.name.text = this.soundArray.get(position).nameLang5
                6 ->
                    vh.name.text = this.soundArray.get(position).nameLang6
                7 ->
                    vh.name.text = this.soundArray.get(position).nameLang7
                8 ->
                    vh.name.text = this.soundArray.get(position).nameLang8
                9 ->
                    vh.name.text = this.soundArray.get(position).nameLang9
                10 ->
                    vh.name.text = this.soundArray.get(position).nameLang10
                11 ->
                    vh.name.text = this.soundArray.get(position).nameLang11
                12 ->
                    vh.name.text = this.soundArray.get(position).nameLang12
                13 ->
                    vh.name.text = this.soundArray.get(position).nameLang13
                14 ->
                    vh.name.text = this.soundArray.get(position).nameLang14
                15 ->
                    vh.name.text = this.soundArray.get(position).nameLang15
                else -> vh.name.text = this.soundArray.get(position).nameLang2
            }
            // fall back to the default name when empty
            if(vh.name.text == null || vh.name.text.length == 0){
                // A chosen name that is empty, such as code 4 with an empty nameLang4, is replaced
                // by nameLang2.
                vh.name.text = this.soundArray.get(position).nameLang2
            }

            //update textview state
            vh.name.isSelected = true

            //get seek observer to update seek bar's progress
            var playerList = PlayerMgr.getPlayerList(PlayerMgr.selectedIndex)
            // Row 2 shows the progress of the player at index 2 in the selected list.
            vh.seekBar.progress = playerList.get(position).progress
            // The player's own listener is attached, so dragging updates that player directly;
            // binding replaces the listener left from the holder's earlier row.
            vh.seekBar.setOnSeekBarChangeListener(playerList.get(position).seekBarListener)

            vh.removeButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // Uses the position captured when the row was bound, not one read at click
                    // time.
                    listener.onSoundAction(v, soundArray.get(position))
                }
            })

            // load icon from assets
            var iconUri : String = "file:///android_asset/"+this.soundArray.get(position).iconUrl
            Glide.with(context).asBitmap().load(Uri.parse(iconUri)).into(vh.icon)

            vh.seekBar.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when(event.action){
                        MotionEvent.ACTION_MOVE -> {
                            // Playback of the whole soundArray for the selected index starts only
                            // when no service instance exists or its playState is 1. In that case
                            // it is started again on every move event; otherwise the move only
                            // reaches the SeekBar.
                            if (PlayService.instance != null && PlayService.instance?.playState != 1) {
                                return false
                            }
                            PlayService.playSounds(context, soundArray, PlayerMgr.selectedIndex)
                            // Returning false for move and up events lets the SeekBar handle them,
                            // so dragging still changes progress.
                            return false
                        }

                        MotionEvent.ACTION_UP -> {
                            return false
                        }
                    }
                    // Every other action, ACTION_DOWN included, returns true and so is consumed
                    // before the SeekBar's own touch handling sees it.
                    return true
                }
            })
        }
        catch (e: Exception)
        {

        }
    }
}
