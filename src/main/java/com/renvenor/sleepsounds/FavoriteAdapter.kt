/*
 * Shows a list of favorites from a FavoriteArray in a RecyclerView, one row per entry with its
 * name, its sound count in parentheses and a remove button, styled by the entry's checked flag. A
 * row tap loads that favorite's sounds through DaoFavoriteSound into a fresh FavoriteSoundArray.
 * It then passes them to the FavoriteSoundListener's checked or unchecked callback, depending on
 * the current flag. Remove taps go to the FavoriteClickListener with the entry and its position.
 * The adapter never changes the flag or the array itself, so the caller must update favoriteArray
 * and notify the adapter before a row's styling changes.
 */
package com.renvenor.sleepsounds

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.renvenor.sleepsounds.dao.DaoFavoriteSound
import com.renvenor.sleepsounds.listener.FavoriteClickListener
import com.renvenor.sleepsounds.listener.FavoriteSoundListener
import com.renvenor.sleepsounds.model.arr.FavoriteArray
import com.renvenor.sleepsounds.model.arr.FavoriteSoundArray

class FavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    var context: Context
    /**
     * Time in ms of the last row tap; one value is shared by all rows, so quick taps on two
     * different rows also count as a repeat.
     */
    var lastClickTime: Long = 0
    /**
     * A row tap that comes this many ms or less after the previous one is dropped: a tap 250 ms
     * later is ignored, while one 350 ms later goes through.
     */
    var clickIntervalTime = 300 //ms
    var favoriteArray: FavoriteArray
    var favoriteClickListener: com.renvenor.sleepsounds.listener.FavoriteSoundListener
    var removeFavoriteClickListener : FavoriteClickListener

    constructor(
        context: Context
        , arr_fav: FavoriteArray
        , favClickListener: FavoriteSoundListener
        , favRemoveListener : FavoriteClickListener) {
        this.context = context

        this.favoriteArray = arr_fav
        this.favoriteClickListener = favClickListener
        this.removeFavoriteClickListener = favRemoveListener
    }

    inner class FavoriteViewHolder : RecyclerView.ViewHolder {
        var container : ViewGroup
        var title: TextView
        var size : TextView
        var removeButton : Button
        constructor(v : View) : super(v){
            this.container = v.findViewById(R.id.clThemeContainer)
            this.title = v.findViewById(R.id.tvFavTitle)
            this.size = v.findViewById(R.id.tvFavSize)
            this.removeButton = v.findViewById(R.id.btnRemove)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fav, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.favoriteArray.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as FavoriteViewHolder
        // Title, count and styling all read the entry at adapterPosition; a count of 3 shows as
        // "(3)".
        vh.title.text = favoriteArray.get(vh.adapterPosition).name
        vh.size.text = "(" + favoriteArray.get(vh.adapterPosition).soundCount + ")"

        // update ui from checked state
        val checked : Boolean = favoriteArray.get(vh.adapterPosition).checked
        // Unchecked rows get the unselect container and remove drawables with white text; checked
        // rows get the select drawables and the other text color.
        if(!checked){
            vh.container.setBackgroundResource(R.drawable.fav_item_container_unselect_shape)
            vh.size.setTextColor(Color.parseColor("#ffffff"))
            vh.title.setTextColor(Color.parseColor("#ffffff"))
            vh.removeButton.setBackgroundResource(R.drawable.unselect_remove)
        }
        else if(checked){
            vh.container.setBackgroundResource(R.drawable.fav_item_container_select_shape)
            vh.size.setTextColor(Color.parseColor("#347dae"))
            vh.title.setTextColor(Color.parseColor("#347dae"))
            vh.removeButton.setBackgroundResource(R.drawable.select_remove)
        }

        // set listener
        vh.removeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // NO_POSITION means the row has no current place in the data, so there is no entry
                // to pass.
                if(vh.adapterPosition == RecyclerView.NO_POSITION){
                    return
                }
                // The button is unclickable only while the listener call runs and is clickable
                // again as soon as it returns.
                v.isClickable = false
                removeFavoriteClickListener.onFavoriteClick(v, favoriteArray.get(vh.adapterPosition), vh.adapterPosition)
                v.isClickable = true
            }
        })
        vh.container.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if(vh.adapterPosition == RecyclerView.NO_POSITION){
                    return
                }
                val currentClickTime = System.currentTimeMillis()
                val elapsedTime = currentClickTime - lastClickTime
                // The time is stored even for a dropped tap, so in a burst where each tap falls
                // within 300 ms of the one before, every tap after the first is dropped.
                lastClickTime = currentClickTime
                if(elapsedTime <= clickIntervalTime) {
                    return
                }

                val favoriteSound = FavoriteSoundArray()
                // The DAO fills the new array with the sounds stored for this favorite's id, on
                // every accepted tap.
                DaoFavoriteSound.getByFavoriteId(context, favoriteArray.get(vh.adapterPosition).id, favoriteSound)
                val checked : Boolean = favoriteArray.get(vh.adapterPosition).checked

                // The last argument is the flag as it was before the tap: false for the checked
                // callback and true for the unchecked one.
                if(!checked){
                    favoriteClickListener.onFavoriteSoundChecked(
                        favoriteSound,
                        vh.adapterPosition,
                        favoriteArray.get(vh.adapterPosition).checked
                    )
                }
                else if(checked){
                    favoriteClickListener.onFavoriteSoundUnchecked(
                        favoriteSound,
                        vh.adapterPosition,
                        favoriteArray.get(vh.adapterPosition).checked
                    )
                }
            }
        })
    }
}
