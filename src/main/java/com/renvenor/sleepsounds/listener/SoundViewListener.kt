/*
 * Reports an action on a SoundVo from the given view.
 */
package com.renvenor.sleepsounds.listener

import android.view.View
import com.renvenor.sleepsounds.model.vo.SoundVo

interface SoundViewListener {

    fun onSoundAction(view: View, sound: SoundVo)


}
