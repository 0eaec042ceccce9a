/*
 * Passes a SoundVo with an int command between parts of the app: send puts both into a
 * package-limited broadcast, and a registered instance reads them back and hands them to
 * onSoundChanged on its listener. The int goes in as send's state argument, travels under the
 * EXTRA_SOUND_CMD key and reaches the listener as type. Set the listener, register, and later
 * unregister on the same context.
 */
package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.renvenor.sleepsounds.model.vo.SoundVo

class SoundChangeReceiver : BroadcastReceiver() {
    
    private var listener: SoundChangeListener? = null
    
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        
        if (action == ACTION) {
            
            // A missing command reads as 0; the SoundVo extra is required, and an intent without
            // it throws at the non-null assertion on the next line.
            val cmdType = intent.getIntExtra(EXTRA_SOUND_CMD, 0)
            val vo = intent.getParcelableExtra<SoundVo>(EXTRA_SOUND_VO)!!
            listener?.onSoundChanged(vo, cmdType)
        }
    }
    
    fun setListener(listener: SoundChangeListener) {
        this.listener = listener
    }
    
    fun register(context: Context) {
        val filter = IntentFilter(ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED is the required choice on API 33 and up and keeps other apps
            // from delivering to this receiver.
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
    }
    
    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
    
    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    ////  static
    
    interface SoundChangeListener {
        fun onSoundChanged(vo: SoundVo, type: Int)
    }
    
    companion object {
        
        private val TAG = SoundChangeReceiver::class.java.simpleName
        private val ACTION = "com.renvenor.sleepsounds.SOUND_CHANGED"
        private val EXTRA_SOUND_VO = "EXTRA_SOUND_VO"
        private val EXTRA_SOUND_CMD = "EXTRA_SOUND_CMD"
        
        fun getAction(): String {
            return ACTION
        }
        
        fun getExtraSound(): String {
            return EXTRA_SOUND_VO
        }
        
        fun getExtraSoundCmd(): String {
            return EXTRA_SOUND_CMD
        }
        
        /**
         * Example: send(ctx, vo, 2) ends in onSoundChanged with that sound and type 2 for every
         * registered instance in this app that has a listener.
         */
        fun send(context: Context, vo: SoundVo, state: Int) {
            
            val intent = Intent(ACTION)
            intent.setPackage(context.packageName)
            intent.putExtra(EXTRA_SOUND_VO, vo)
            intent.putExtra(EXTRA_SOUND_CMD, state)
            
            context.sendBroadcast(intent)
        }
    }
}
