/*
 * Shows a list of sounds, each with a localized name, an icon that Glide loads from assets and an
 * icon background that reflects the item's checked flag. A tap is throttled, then goes to
 * SoundItemListener with the item and its current adapter position. Unchecked items go to
 * onSoundClick and checked ones to onSoundLongClick. lastClickTime is shared by every row, so the
 * throttle spans the whole list.
 */
package com.renvenor.sleepsounds

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvenor.sleepsounds.listener.SoundItemListener
import com.renvenor.sleepsounds.model.arr.SoundArray
import com.renvenor.sleepsounds.preference.PrefsStore

/**
 * One row per entry of arr_showSound. checked decides both the icon background and which
 * callback a tap fires.
 */
class ShowSoundAdapter(private var m_context: Context, var arr_showSound: SoundArray, val onItemclickListener: SoundItemListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taps that arrive at most this many milliseconds after the previous tap on any row are
     * dropped.
     */
    var clickInterval: Int=300
    /**
     * Set on every tap, dropped or not, so in a run of taps 250 ms apart only the first passes.
     */
    var lastClickTime: Long = 0L
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh=holder as ShowSoundViewHolder
        // Codes 1 to 15 choose nameLang1 to nameLang15; other codes and empty names fall back to
        // nameLang2.
        val langInt=PrefsStore.getAppLanguageCode(m_context)
        vh.nameView.text=when(langInt){
            1-> arr_showSound[vh.adapterPosition].nameLang1
            2-> arr_showSound[vh.adapterPosition].nameLang2
            3-> arr_showSound[vh.adapterPosition].nameLang3
            4-> arr_showSound[vh.adapterPosition].nameLang4
            5-> arr_showSound[vh.adapterPosition].nameLang5
            6-> arr_showSound[vh.adapterPosition].nameLang6
            7-> arr_showSound[vh.adapterPosition].nameLang7
            8-> arr_showSound[vh.adapterPosition].nameLang8
            9-> arr_showSound[vh.adapterPosition].nameLang9
            10-> arr_showSound[vh.adapterPosition].nameLang10
            11-> arr_showSound[vh.adapterPosition].nameLang11
            12-> arr_showSound[vh.adapterPosition].nameLang12
            13-> arr_showSound[vh.adapterPosition].nameLang13
            14-> arr_showSound[vh.adapterPosition].nameLang14
            15-> arr_showSound[vh.adapterPosition].nameLang15
            else-> arr_showSound[vh.adapterPosition].nameLang2
        }
        if(vh.nameView.text==null||vh.nameView.text.isEmpty()){
            vh.nameView.text=arr_showSound[vh.adapterPosition].nameLang2
        }
        vh.nameView.isSelected=true
        // Recycled holders are rebound, so both branches set the background; otherwise a row would
        // keep the drawable of the item it last showed.
        if(arr_showSound[vh.adapterPosition].checked){
             vh.iconContainer.background=m_context.getDrawable(R.drawable.item_select_icon_background_shape)
        }else{
            vh.iconContainer.background=m_context.getDrawable(R.drawable.item_unselect_icon_background_shape)
        }
        // Replaces the previous bind's listener. vh.adapterPosition is read at tap time, so the
        // listener gets the item the row shows then, not the one from bind.
        vh.itemContainer.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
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
                // A plain tap on a selected item goes to onSoundLongClick. The adapter never
                // changes checked, so the row only redraws when rebound.
                if(!arr_showSound[vh.adapterPosition].checked){
                    onItemclickListener.onSoundClick(view,arr_showSound[vh.adapterPosition],vh.adapterPosition)
                }else if(arr_showSound[vh.adapterPosition].checked){
                    onItemclickListener.onSoundLongClick(view,arr_showSound[vh.adapterPosition],vh.adapterPosition)
                }
            }

        })
        // Loads iconUrl as a path under the app's assets folder.
        Glide.with(m_context)
                .asBitmap()
                .load(Uri.parse("file:///android_asset/"+arr_showSound[vh.adapterPosition].iconUrl))
                .into(vh.icon)
    }

    /**
     * position is actually the view type; one layout serves every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int):RecyclerView.ViewHolder{
        return ShowSoundViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sound,parent,false))
    }

    override fun getItemCount(): Int {
        return arr_showSound.size
    }

    /**
     * Caches the row's views so each bind avoids findViewById.
     */
    inner class ShowSoundViewHolder(v: View):RecyclerView.ViewHolder(v){
        val itemContainer:ViewGroup=v.findViewById(R.id.itemContainer)
        val icon:ImageView=v.findViewById(R.id.ivIcon)
        val nameView:TextView=v.findViewById(R.id.tvSoundName)
        val iconContainer:ViewGroup=v.findViewById(R.id.ivContainer)
    }
}
