/*
 * Binds each sound row to its player. The name comes from the language-coded text fields, and
 * Glide loads the icon from app assets. The row's SeekBar takes its progress and change listener
 * from the player at the same index in PlayerMgr list 0. Dragging a SeekBar makes index 0 the
 * selected list in PlayerMgr and asks PlayService to play arr_sound. A tap on the remove area
 * forwards its sound to the SoundViewListener, and one lastClickTime throttles those taps across
 * the whole list.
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
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.listener.SoundViewListener
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.preference.PrefsStore

/**
 * One row per entry of arr_sound. Row i shows and drives player i of PlayerMgr list 0, so the
 * code relies on both lists sharing the same order.
 */
class SelectSoundAdapter(var m_context: Context, var arr_sound:SoundArray,val listener: SoundViewListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Minimum gap in milliseconds between accepted remove taps; a tap counts as a repeat when its
     * gap is at most this value.
     */
    var clickInterval:Int=300
    /**
     * Shared by all rows and updated even by dropped taps. With taps at 1000, 1250 and 1500 ms
     * only the first passes, since each later gap is 250.
     */
    var lastClickTime: Long = 0L
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh=holder as SelectSoundViewHolder
        // Codes 1 to 15 pick nameLang1 to nameLang15, and any other code, such as 0, falls to
        // nameLang2. nameLang2 is also the fallback below when the chosen name is empty.
        val langInt=PrefsStore.getAppLanguageCode(m_context)
        vh.nameView.text=when(langInt){
            1-> arr_sound[vh.adapterPosition].nameLang1
            2-> arr_sound[vh.adapterPosition].nameLang2
            3-> arr_sound[vh.adapterPosition].nameLang3
            4-> arr_sound[vh.adapterPosition].nameLang4
            5-> arr_sound[vh.adapterPosition].nameLang5
            6-> arr_sound[vh.adapterPosition].nameLang6
            7-> arr_sound[vh.adapterPosition].nameLang7
            8-> arr_sound[vh.adapterPosition].nameLang8
            9-> arr_sound[vh.adapterPosition].nameLang9
            10-> arr_sound[vh.adapterPosition].nameLang10
            11-> arr_sound[vh.adapterPosition].nameLang11
            12-> arr_sound[vh.adapterPosition].nameLang12
            13-> arr_sound[vh.adapterPosition].nameLang13
            14-> arr_sound[vh.adapterPosition].nameLang14
            15-> arr_sound[vh.adapterPosition].nameLang15
            else-> arr_sound[vh.adapterPosition].nameLang2
        }
        if(vh.nameView.text==null||vh.nameView.text.isEmpty()){
            vh.nameView.text=arr_sound[vh.adapterPosition].nameLang2
        }
        // A TextView must be selected for a marquee ellipsize to scroll.
        vh.nameView.isSelected=true
        try {
            // If list 0 holds fewer players than arr_sound, the index throws and the trace is
            // printed. The recycled row then keeps the progress and listener from its last bind.
            val playerList=PlayerMgr.getPlayerList(0)
            vh.seekBar.progress=playerList[vh.adapterPosition].progress
            vh.seekBar.setOnSeekBarChangeListener(playerList[vh.adapterPosition].seekBarListener)
        }catch (e:Exception){
            e.printStackTrace()
        }
        vh.removeContainer.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // NO_POSITION means the holder has left the adapter's data, so the tap is dropped
                // instead of indexing arr_sound.
                if(vh.adapterPosition==RecyclerView.NO_POSITION){
                    return
                }
                // Ignore clicks that follow the previous one within clickInterval ms
                val currentTime=System.currentTimeMillis()
                val interval=currentTime-lastClickTime
                lastClickTime=currentTime
                if(interval<=clickInterval){
                    return
                }
                listener.onSoundAction(view,arr_sound[vh.adapterPosition])
            }

        })
        Glide.with(m_context)
                .asBitmap()
                .load(Uri.parse("file:///android_asset/"+arr_sound[vh.adapterPosition].iconUrl))
                .into(vh.icon)

        vh.seekBar.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // Switch to index 0 and play the list, unless index 0 is already selected while the service is not in play state 1
                        if(PlayService.instance!=null){
                            if(PlayService.instance?.playState!=1&&PlayerMgr.selectedIndex==0){
                                return false
                            }
                        }
                        PlayerMgr.selectedIndex=0
                        PlayService.playSounds(m_context, arr_sound, 0)
                        return false
                    }

                    MotionEvent.ACTION_UP -> return false
                }
                // Every other action, ACTION_DOWN included, stops here and never reaches the
                // SeekBar's own touch handling, which therefore sees only MOVE and UP.
                return true   //ture 表示接住了 这个事件 不需要向上传递。
            }

        })

    }

    /**
     * The second parameter is the view type; only one row layout exists, so it is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int):RecyclerView.ViewHolder{
        return SelectSoundViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_sound,parent,false))
    }

    override fun getItemCount(): Int {
        return arr_sound.size
    }



    inner class SelectSoundViewHolder(v: View):RecyclerView.ViewHolder(v){
        private val iconContainer:ViewGroup=v.findViewById(R.id.itemContainer)
        val icon:ImageView=v.findViewById(R.id.ivIcon)
        val removeContainer:ViewGroup=v.findViewById(R.id.llRemove)
        val nameView:TextView=v.findViewById(R.id.tvSoundName)
        val seekBar:SeekBar=v.findViewById(R.id.sbSound)
    }
}
