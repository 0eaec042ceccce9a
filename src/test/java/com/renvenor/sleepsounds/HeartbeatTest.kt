/*
 * Checks the periodic heartbeat job: how a MainActivity launch and a package-replaced broadcast
 * schedule it, and how JobHbService.onStartJob reacts to network state, to the throttling
 * timestamps in PrefsStore and to the user key. runJob calls onStartJob directly instead of going
 * through JobScheduler. The test server answers asynchronously, so tests poll with waitFor before
 * reading the stored outcome.
 */
package com.renvenor.sleepsounds

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.PersistableBundle
import com.renvenor.sleepsounds.component.activity.MainActivity
import com.renvenor.sleepsounds.component.service.JobHbService
import com.renvenor.sleepsounds.preference.PrefsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystem

class HeartbeatTest : AppTestBase() {

    private val hour = 3600 * 1000L

    private fun runJob(job: JobInfo): Boolean {
        // Builds parameters that carry only the job's id and empty extras. onStartJob returns true
        // when work goes on in the background, here a heartbeat request, and false when the job
        // ends at once.
        val params = JobParameters(null, null, job.id, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null)
        return Robolectric.buildService(JobHbService::class.java).create().get().onStartJob(params)
    }

    private fun pendingJobs() = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs

    private fun lastResult() = app.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("LastHeartbeatCheckResult", false)

    @Test
    fun scheduledJobTellsTheServerTheAppIsAlive() {
        launchMain()
        // A second activity launch still leaves a single pending job, so scheduling again does not
        // add a duplicate.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val job = pendingJobs().single()
        assertEquals(1212, job.id)
        assertEquals(JobHbService::class.java.name, job.service.className)
        // The job runs hourly, persists across reboots and needs a network of any type.
        assertEquals(hour, job.intervalMillis)
        assertTrue(job.isPersisted)
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.networkType)

        val userKey = PrefsStore.getUserKey(app)
        val before = server.heartbeatCount(userKey)
        assertTrue(runJob(job))
        waitFor("the heartbeat's answer") { PrefsStore.getLastHeartbeatSuccessTime(app) > 0 }
        assertTrue(lastResult())
        assertEquals(before + 1, server.heartbeatCount(userKey))
    }

    @Test
    fun anUpdateSchedulesTheJob() {
        // The package-replaced broadcast alone, with no activity launched, is enough to schedule
        // the job.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        waitFor("the job") { pendingJobs().isNotEmpty() }
        assertEquals(listOf(1212), pendingJobs().map { it.id })
    }

    @Test
    fun withoutANetworkTheJobEndsAtOnce() {
        launchMain()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        // With neither Wi-Fi nor mobile available, the job returns false and starts no request.
        assertFalse(runJob(pendingJobs().single()))
    }

    @Test
    fun recentSuccessOrAttemptThrottlesAndUnknownUsersFail() {
        launchMain()
        val job = pendingJobs().single()
        val userKey = PrefsStore.getUserKey(app)
        val now = ShadowSystem.currentTimeMillis()
        val before = server.heartbeatCount(userKey)

        // A success 11 hours ago is still too recent, while one 13 hours ago is old enough, so the
        // throttle lies between those two ages.
        PrefsStore.setLastHeartbeatSuccessTime(app, now - 11 * hour)
        assertFalse(runJob(job))
        PrefsStore.setLastHeartbeatSuccessTime(app, now - 13 * hour)
        // An attempt half an hour ago throttles too, even though the last success is old. Neither
        // throttled call reached the server.
        PrefsStore.setLastHeartbeatCheckTime(app, now - hour / 2)
        assertFalse(runJob(job))
        assertEquals(before, server.heartbeatCount(userKey))

        PrefsStore.setLastHeartbeatCheckTime(app, now - 2 * hour)
        // Two hours since the last attempt lets the job run, but the server refuses a key it never
        // issued. The check time moves forward, the stored result turns false and the success time
        // stays at 13 hours ago.
        PrefsStore.setUserKey(app, "not-issued")
        assertTrue(runJob(job))
        waitFor("the refusal") { PrefsStore.getLastHeartbeatCheckTime(app) > now - hour }
        assertFalse(lastResult())
        assertEquals(now - 13 * hour, PrefsStore.getLastHeartbeatSuccessTime(app))
    }
}
