/*
 * Schedules a single check one minute after start, but only when the network is available. If at
 * that moment PlayService exists with playState 3, the check refreshes a RetroVo and sends it
 * through RemoteApi.sendHit, only printing success or failure. start always cancels any earlier
 * timer first, so at most one check is pending, and stop cancels it unrun.
 */
package com.renvenor.sleepsounds.manager

import android.content.Context
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.model.a.RetroVo
import com.renvenor.sleepsounds.model.a.ResCodeVo
import com.renvenor.sleepsounds.util.AppHelper
import com.renvenor.sleepsounds.util.RemoteApi
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SleepTimer {
    private var timer: Timer? = null

    fun start(context: Context) {
        if (!AppHelper.isNetworkAvailable(context)) return

        stop()

        timer = Timer()
        timer?.schedule(SleepTimerTask(context), (60 * 1000).toLong()) // check after one minute
    }

    fun stop() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    class SleepTimerTask(private val context: Context) : TimerTask() {
        // The timer that runs this task; a newer one that start() made meanwhile is left alone.
        private val owner: Timer? = timer

        override fun run() {
            if (!AppHelper.isNetworkAvailable(context)) {
                // With no network at run time nothing is sent, and the timer is cancelled so its
                // thread ends.
                owner?.cancel()
                return
            }

            val playService = PlayService.instance
            if (playService != null && playService.playState == 3) {
                val vo = RetroVo()
                vo.refresh(context)

                val api = RemoteApi.sendHit(vo)
                api.enqueue(TimerCheckCallback())
            }

            // Cancelling after the single run ends the timer's thread; a request already enqueued
            // carries on by itself.
            owner?.cancel()
        }

        private class TimerCheckCallback : Callback<ResCodeVo> {
            override fun onResponse(call: Call<ResCodeVo>, response: Response<ResCodeVo>) {
                println("Hit1 Success")
            }

            override fun onFailure(call: Call<ResCodeVo>, t: Throwable) {
                println("Hit1 Fail")
            }
        }
    }
}
