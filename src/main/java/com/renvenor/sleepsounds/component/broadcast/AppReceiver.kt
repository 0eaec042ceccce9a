package com.renvenor.sleepsounds.component.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renvenor.sleepsounds.util.JobHelper

class AppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action

        // Below API 21 there is no job scheduler, so the receiver returns here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }

        if (Intent.ACTION_MY_PACKAGE_REPLACED == action) { // 업데이트 되면 바로 잡 스케줄 걸도록
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobHelper.scheduleHeartbeatJob(context)
            }
        }
    }
}
