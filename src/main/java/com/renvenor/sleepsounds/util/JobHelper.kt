/*
 * Schedules a persisted, periodic background job run by JobHbService, under one fixed id that both
 * the pending check and the builder use. scheduleHeartbeatJob skips devices below Lollipop and
 * skips when a job with that id is already pending. Otherwise it builds and submits the job, and
 * any exception is printed and dropped. The period of 3600000 ms is one hour, and any network type
 * satisfies the job's network requirement.
 */
package com.renvenor.sleepsounds.util

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.renvenor.sleepsounds.component.service.JobHbService

object JobHelper {

    fun scheduleHeartbeatJob(context: Context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

            // Checking first keeps an existing schedule's timing, because scheduling again with
            // the same id would replace the pending job.
            val inProgress = isJobPending(context, 1212)
            if (inProgress) return

            val jInfo = buildHeartbeatJob(context)
            val jScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jScheduler.schedule(jInfo)

        } catch (ex: Exception) {
            ex.printStackTrace()
            var evtContent = "ComJob exeception " + ex

            println(evtContent)

        }

    }

    fun isJobPending(context: Context, jobId: Int): Boolean {

        // check if the job is already pending
        val jobSchedulerLocal = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        var isPendingJobFound = false
        // Scans this app's pending jobs one by one and stops at the first id match.
        for (job in jobSchedulerLocal.allPendingJobs)
            if (jobId == job.id) {
                isPendingJobFound = true // already pending
                break
            }

        return isPendingJobFound
    }

    private fun buildHeartbeatJob(context: Context): JobInfo {
        // Both branches produce the same settings; setPersisted asks the system to keep the job
        // across device reboots.
        val cn = ComponentName(context, JobHbService::class.java)

        var retJobInfo =
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                JobInfo.Builder(1212, cn)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(3600000L)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build()
            } else {
                JobInfo.Builder(1212, cn)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(3600000L)
                    .setPersisted(true)
                    .build()
            }


        return retJobInfo
    }
}
