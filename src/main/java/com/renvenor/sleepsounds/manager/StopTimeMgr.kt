/*
 * Polls once a second on the handler's thread while watching, and pauses the selected sound once
 * the reserved stop time saved in PrefsStore has passed. setContext must come before start,
 * because stop and checkAlarm use the context with a non-null assertion. start only begins polling
 * from the stopped state, so repeated calls queue no extra messages. stop clears the reserved time
 * and every pending message.
 */
package com.renvenor.sleepsounds.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import com.renvenor.sleepsounds.component.service.PlayService
import com.renvenor.sleepsounds.media.PlayerMgr
import com.renvenor.sleepsounds.preference.PrefsStore

@SuppressLint("StaticFieldLeak")
object StopTimeMgr : Handler() {
    private val tag: String = StopTimeMgr::class.java.simpleName
    private const val watchingState = 5
    private const val stoppedState = 6

    private var currentState = stoppedState

    private var appContext: Context? = null

    fun setContext(context: Context) { appContext = context }

    fun start() {
        when (currentState) {
            watchingState -> {
                // skip
            }
            stoppedState -> {
                currentState = watchingState
                sendEmptyMessageDelayed(0, 1000)
            }
            else -> {
                // skip
            }
        }
    }

    fun stop() {
        currentState = stoppedState
        PrefsStore.setReservedStopTime(appContext!!, 0)
        removeMessages(0)
        removeCallbacksAndMessages(null)
    }

    override fun handleMessage(msg: Message) {
        when (currentState) {
            watchingState -> {
                checkAlarm()
                // checkAlarm may have ended the watch, so the next poll is queued only while still
                // watching.
                if (currentState == watchingState) {
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
    }

    private fun checkAlarm() {
        Log.d(tag, "checkAlarm: ")
        if (currentState == stoppedState) {
            return
        }

        val context = appContext!!
        val stopAlarmTime = PrefsStore.getReservedStopTime(context)
        val currentTimeMillis = System.currentTimeMillis()

        // A reserved time of 0 means none is set, so polling keeps running and waits.
        if (stopAlarmTime == 0L) {
            return
        }

        if (currentTimeMillis < stopAlarmTime) {
            return
        }

        // A check more than ten seconds late (the handler's delay stalls while the device sleeps)
        // still pauses what plays; with nothing playing by then, the watch ends.
        val diff = currentTimeMillis - stopAlarmTime
        if (diff < 10000 || PlayService.instance?.playState == 3) {
            val playService = PlayService.instance
                ?: return

            // Inside the ten-second window with no service or nothing in state 3, this returns
            // while still watching, so polling continues.
            if (playService.playState != 3) {
                return
            }

            PlayService.pauseSounds(context, PlayerMgr.selectedIndex)
            PrefsStore.setReservedStopTime(context, 0)
            currentState = stoppedState
            stop()
        } else {
            stop()
        }
    }
}
