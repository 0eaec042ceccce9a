/*
 * Shows themes as image tiles with localized titles. A selected theme gets a half-transparent
 * image and a running equalizer animation; an unselected one gets full opacity and no equalizer.
 * On an accepted tap the adapter loads the theme's sounds through DaoThemeSound. It hands them,
 * with the position and the current selected flag, to ThemeSoundListener as a check or uncheck
 * event. Images load through the RequestManager the caller passes in, and one lastClickTime
 * throttles taps across all tiles.
 */
package com.renvenor.sleepsounds

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.renvenor.sleepsounds.dao.DaoThemeSound
import com.renvenor.sleepsounds.listener.ThemeSoundListener
import com.renvenor.sleepsounds.model.arr.ThemeArray
import com.renvenor.sleepsounds.model.arr.ThemeSoundArray
import com.renvenor.sleepsounds.preference.PrefsStore

/**
 * One row per entry of arr_theme. selected drives the dimmed cover, the equalizer animation and
 * which callback a tap fires.
 */
class ThemeAdapter(var context: Context, var arr_theme: ThemeArray,private var requestManager: RequestManager,var onThemeClickListener: ThemeSoundListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taps on any tile that come at most this many milliseconds after the previous tap are
     * ignored.
     */
    var clickInterval:Int=300
    /**
     * Updated on every tap, ignored ones included, so a burst of taps 200 ms apart lets only the
     * first through.
     */
    var lastClickTime: Long = 0L

    /**
     * position is the view type; every tile uses item_theme.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int):RecyclerView.ViewHolder{
        return ThemeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_theme,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh=holder as ThemeViewHolder
        // The request runs on the caller's RequestManager, so Glide ties it to that manager's
        // lifecycle; imageUrl is a path in the assets folder.
        requestManager.asBitmap().load(Uri.parse("file:///android_asset/"+arr_theme[vh.adapterPosition].imageUrl)).into(vh.backIcon)
        val drawable =  context.getDrawable(R.drawable.theme_background_shape) as GradientDrawable
        vh.backIcon.background=drawable
        // Clips the tile image to the outline of the background shape set just above.
        vh.backIcon.clipToOutline=true;
        // Codes 1 to 15 pick titleLang1 to titleLang15; other codes and empty titles use
        // titleLang2.
        val langInt=PrefsStore.getAppLanguageCode(context)
        vh.titleView.text=when(langInt){
            1-> arr_theme[vh.adapterPosition].titleLang1
            2-> arr_theme[vh.adapterPosition].titleLang2
            3-> arr_theme[vh.adapterPosition].titleLang3
            4-> arr_theme[vh.adapterPosition].titleLang4
            5-> arr_theme[vh.adapterPosition].titleLang5
            6-> arr_theme[vh.adapterPosition].titleLang6
            7-> arr_theme[vh.adapterPosition].titleLang7
            8-> arr_theme[vh.adapterPosition].titleLang8
            9-> arr_theme[vh.adapterPosition].titleLang9
            10-> arr_theme[vh.adapterPosition].titleLang10
            11-> arr_theme[vh.adapterPosition].titleLang11
            12-> arr_theme[vh.adapterPosition].titleLang12
            13-> arr_theme[vh.adapterPosition].titleLang13
            14-> arr_theme[vh.adapterPosition].titleLang14
            15-> arr_theme[vh.adapterPosition].titleLang15
            else-> arr_theme[vh.adapterPosition].titleLang2
        }
        if(vh.titleView.text==null||vh.titleView.text.isEmpty()){
            vh.titleView.text=arr_theme[vh.adapterPosition].titleLang2
        }
        if(arr_theme[vh.adapterPosition].selected){
            // Sets the drawable only when the holder has none, so later binds reuse it. The cast
            // expects drawer_equal to inflate to an AnimationDrawable.
            if(vh.equalizerIcon.background==null){
                vh.equalizerIcon.background=ContextCompat.getDrawable(context,R.drawable.drawer_equal)
            }
            (vh.equalizerIcon.background as AnimationDrawable).start()
            vh.backIcon.setAlpha(0.5F)
            vh.equalizerIcon.visibility=View.VISIBLE
        }else if(!arr_theme[vh.adapterPosition].selected){
            // A recycled holder may still run the animation from a selected theme it showed
            // before, so it is stopped here. When no background has been set yet, there is nothing
            // to stop.
            if(vh.equalizerIcon.background!=null){
                (vh.equalizerIcon.background as AnimationDrawable).let {
                    if(it.isRunning){
                        it.stop()
                    }
                }
            }
            vh.backIcon.setAlpha(1F)
            vh.equalizerIcon.visibility=View.GONE
        }
        vh.container.setOnClickListener(object : View.OnClickListener{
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
                // Sounds are reloaded from the DAO on every accepted tap, so the listener gets the
                // theme's current sounds rather than a cached list.
                val checkSoundArray=ThemeSoundArray()
                DaoThemeSound.getByThemeId(context, arr_theme[vh.adapterPosition].id, checkSoundArray)
                // The third argument is the pre-tap state: always false for onThemeSoundChecked
                // and true for onThemeSoundUnchecked. The adapter never flips selected itself.
                val themeStatus=arr_theme[vh.adapterPosition].selected
                if(!themeStatus){
                    onThemeClickListener.onThemeSoundChecked(checkSoundArray,vh.adapterPosition,arr_theme[vh.adapterPosition].selected)
                }else if(themeStatus){
                    onThemeClickListener.onThemeSoundUnchecked(checkSoundArray,vh.adapterPosition,arr_theme[vh.adapterPosition].selected)
                }
            }

        })
    }

    override fun getItemCount(): Int {
        return arr_theme.size
    }

    /**
     * Holds the tile's views, looked up once when the holder is created.
     */
    inner class ThemeViewHolder(v: View):RecyclerView.ViewHolder(v){
        val equalizerIcon:ImageView=v.findViewById(R.id.ivEqualizer)
        val backIcon:ImageView=v.findViewById(R.id.ivBack)
        val titleView:TextView=v.findViewById(R.id.tvThemeTitle)
        val container:ConstraintLayout=v.findViewById(R.id.clThemeContainer)
    }
}
