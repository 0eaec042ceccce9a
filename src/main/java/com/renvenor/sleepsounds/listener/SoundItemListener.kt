/*
 * Separate click and long-click callbacks for a SoundVo item, with its view and list position.
 */
package com.renvenor.sleepsounds.listener

import android.view.View
import com.renvenor.sleepsounds.model.vo.SoundVo

interface SoundItemListener {
    fun onSoundClick(view: View, sound: SoundVo, position: Int)
    fun onSoundLongClick(view: View, sound: SoundVo, position: Int)

}
