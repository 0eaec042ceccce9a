/*
 * Runs a periodic heartbeat job that sends device data to a remote endpoint, at most once an hour
 * and not again within 12 hours of a success. onStartJob reads the last attempt and last success
 * times from PrefsStore and checks the network, then starts HeartBeatTask. The task fills a
 * RetroVo, enqueues the request through RemoteApi, and calls jobFinished in onPostExecute.
 * onPostExecute runs once the request is enqueued, so the response callback may write the
 * timestamps and result back to PrefsStore after the job has been reported finished.
 */
package com.renvenor.sleepsounds.component.service

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.AsyncTask
import android.util.Log
import com.renvenor.sleepsounds.model.a.ResCodeVo
import com.renvenor.sleepsounds.model.a.RetroVo
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.AppHelper
import com.renvenor.sleepsounds.util.RemoteApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
class JobHbService : JobService() {
    val tag = JobHbService::class.java.simpleName

    override fun onStartJob(params: JobParameters): Boolean {
        // Seconds, so it is multiplied by 1000 before being compared with millisecond timestamps;
        // 3600 s is one hour.
        val interval: Long = 3600 // in sec
        val ctx = applicationContext
        val curTime = System.currentTimeMillis()
        val lastSendTime = PrefsStore.getLastHeartbeatCheckTime(ctx)
        val lastSuccessTime = PrefsStore.getLastHeartbeatSuccessTime(ctx)
        // skip while the last success is under 12 hours old or the last attempt under the interval
        if (lastSuccessTime > 0) {
            if (curTime - lastSuccessTime < 43200 * 1000) {
                return false
            } else if (curTime - lastSendTime < interval * 1000) {
                return false
            }
        }
        // Returning true tells the scheduler that work continues on another thread. Returning
        // false reports that there is nothing left to do.
        if (AppHelper.isNetworkAvailable(this)) {
            HeartBeatTask(params).execute()
        } else {
            return false
        }
        return true
    }

    /**
     * Returning false asks the scheduler not to retry a job it stopped.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }

    /**
     * Holds the job's parameters so onPostExecute can hand them back to jobFinished.
     */
    inner class HeartBeatTask(private var mParams: JobParameters) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg voids: Void): Void? {
            val retroVo = RetroVo()
            retroVo.populate(applicationContext)
            RemoteApi.sendHeartBeat(retroVo).enqueue(object : Callback<ResCodeVo?> {
                override fun onResponse(call: Call<ResCodeVo?>, response: Response<ResCodeVo?>) {
                    val resVo = response.body()
                    if (resVo != null) {
                        try {
                            val curTime = System.currentTimeMillis()
                            // The attempt time is stored only when a body arrives. After onFailure
                            // or a null body it stays unchanged, so the next run is not held back
                            // by the one-hour interval.
                            PrefsStore.setLastHeartbeatCheckTime(
                                applicationContext,
                                curTime
                            )
                            // Only resCode 0 counts as success and moves the 12-hour window. Any
                            // other code records a failed result but keeps the old success time.
                            if (resVo.resCode == 0) {
                                PrefsStore.setLastHeartbeatCheckResult(applicationContext, true)
                                PrefsStore.setLastHeartbeatSuccessTime(
                                    applicationContext,
                                    curTime
                                )
                            } else {
                                PrefsStore.setLastHeartbeatCheckResult(applicationContext, false)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<ResCodeVo?>, t: Throwable) {
                    Log.d(tag, "HeartBeat: fail")
                }
            })
            return null
        }

        override fun onPostExecute(void: Void?) {
            // Passing false means the scheduler is not asked to reschedule this run.
            this@JobHbService.jobFinished(mParams, false)
        }
    }
}
