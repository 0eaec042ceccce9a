/*
 * Settings screen with a back button and an alarm toggle. A tap on the toggle flips alarmEnabled,
 * writes it through PrefsStore, then redraws the button and shows a toast. The redraw and the
 * toast read the stored preference again rather than the field, so both show whatever PrefsStore
 * returns after the write. The system back key and the back button both go through goBack.
 */
package com.renvenor.sleepsounds.component.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.preference.PrefsStore
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity: AppCompatActivity(), View.OnClickListener {

    // Seeded from PrefsStore in onCreate. toggleAlarm inverts it before each write, so every tap
    // stores the opposite of the last loaded or written value.
    private var alarmEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        btnBack.setOnClickListener(this)
        btnAlarm.setOnClickListener(this)
        // right-to-left back arrow for this language code
        if (PrefsStore.getAppLanguageCode(this) == 14) {
            btnBack.setBackgroundResource(R.drawable.move_back_ar)
        }
        alarmEnabled = PrefsStore.isUseAlarm(this)
        updateAlarmButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> goBack()
            R.id.btnAlarm -> toggleAlarm()
        }
    }

    fun toggleAlarm() {
        alarmEnabled = !alarmEnabled
        PrefsStore.setUseAlarm(this, alarmEnabled)
        updateAlarmButton()
        showAlarmToast()
    }

    fun updateAlarmButton() {
        val resId = if (PrefsStore.isUseAlarm(this)) R.drawable.push_on else R.drawable.push_off
        btnAlarm.setBackgroundResource(resId)
    }

    fun showAlarmToast() {
        val msgResId = if (PrefsStore.isUseAlarm(this)) R.string.push_on_text else R.string.push_off_text
        Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show()
    }

    fun goBack() {
        finish()
    }

    override fun onBackPressed() {
        goBack()
    }
}
