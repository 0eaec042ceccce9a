/*
 * Lets the user reserve a stop time for playback, using four preset buttons or a custom picker.
 * Either way an absolute end time is stored in PrefsStore and StopTimeMgr is started, while btnOk
 * cancels an existing reservation. On open, the saved end time is read: a past time counts as
 * none, and a future one starts a CountdownHandler that re-posts message 0 every second to refresh
 * the remaining-time label. Results go to the listener as 3 when a timer is set or 4 when the
 * dialog is closed or cancelled, and finishWithResult also ends the countdown.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.renvenor.sleepsounds.R
import com.renvenor.sleepsounds.manager.StopTimeMgr
import com.renvenor.sleepsounds.listener.PageSelectListener
import com.renvenor.sleepsounds.preference.PrefsStore

class TimerDialog(private val activity: Activity) : BaseDialog(activity), View.OnClickListener {

    lateinit var btnRemove: Button
    lateinit var btnOk: Button
    lateinit var tvSetting: TextView
    lateinit var tvRemainTime: TextView
    lateinit var vMiddleLine: View

    lateinit var arr_tvMinute: MutableList<TextView>
    lateinit var tvTime1: TextView
    lateinit var tvTime2: TextView
    lateinit var tvTime3: TextView
    lateinit var tvTime4: TextView

    private val timeOptionCount = 4
    /**
     * Preset durations in minutes, filled in init in the same order as arr_tvMinute, so index i
     * both labels and starts the matching tvTime view.
     */
    private val minuteOptions = IntArray(timeOptionCount)
    private var selectedMinutes: Int = 0
    var endTime: Long = 0
    var handler: CountdownHandler? = null

    init {
        setContentView(R.layout.dlg_timer_button)
        bindViews()

        // Set before any StopTimeMgr start() or stop() call below.
        StopTimeMgr.setContext(context)

        minuteOptions[0] = 10
        minuteOptions[1] = 30
        minuteOptions[2] = 60
        minuteOptions[3] = 90


        // Each label formats its minute value into the timer_dlg_minute string, which needs
        // arr_tvMinute already filled by bindViews.
        for (i in 0 until timeOptionCount) {
            val template = context.resources.getString(R.string.timer_dlg_minute)

            val label = String.format(template, minuteOptions[i])
            arr_tvMinute[i].text = label
        }

        endTime = PrefsStore.getReservedStopTime(context)
        if (endTime < System.currentTimeMillis()) {
            endTime = 0
        }

        // With a live reservation, the cancel button and divider are shown and the label is drawn
        // at once, with ticks starting one second later; otherwise the label reads 0:00.
        if (endTime > 0) {
            btnOk.visibility = View.VISIBLE
            vMiddleLine.visibility = View.VISIBLE
            handler = CountdownHandler()
            updateRemaining()
            handler?.sendEmptyMessageDelayed(0, 1000)

        } else {
            tvRemainTime.text = "0:00"
            btnOk.visibility = View.GONE
            vMiddleLine.visibility = View.GONE
        }
    }

    fun bindViews() {
        btnRemove = findViewById(R.id.btnRemove)
        btnOk = findViewById(R.id.btnOk)
        tvSetting = findViewById(R.id.tvSetting)
        tvRemainTime = findViewById(R.id.tvRemainTime)
        vMiddleLine = findViewById(R.id.vMiddleLine)

        tvTime1 = findViewById(R.id.tvTime1)
        tvTime2 = findViewById(R.id.tvTime2)
        tvTime3 = findViewById(R.id.tvTime3)
        tvTime4 = findViewById(R.id.tvTime4)
        arr_tvMinute = ArrayList()
        arr_tvMinute.add(tvTime1)
        arr_tvMinute.add(tvTime2)
        arr_tvMinute.add(tvTime3)
        arr_tvMinute.add(tvTime4)

        // click listeners
        tvTime1.setOnClickListener(this)
        tvTime2.setOnClickListener(this)
        tvTime3.setOnClickListener(this)
        tvTime4.setOnClickListener(this)

        tvSetting.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
        btnOk.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.tvTime1 -> {
                selectMinutes(0)
            }
            R.id.tvTime2 -> {
                selectMinutes(1)
            }
            R.id.tvTime3 -> {
                selectMinutes(2)
            }
            R.id.tvTime4 -> {
                selectMinutes(3)
            }
            R.id.tvSetting -> {
                val dialog = TimePickerDialog(activity)
                dialog.setListener(object : PageSelectListener {
                    override fun onPageSelected(dlg: BaseDialog, cmd: Int, param: String?) {
                        when (cmd) {
                            4 -> dialog.cancel()
                            3 -> {
                                if (param == null || param.isEmpty()) {
                                    dialog.cancel()
                                    return
                                }


                                // The picker returns minutes as a decimal string, and parseInt
                                // throws on a non-numeric value.
                                val min = Integer.parseInt(param)
                                startTimer(min)

                                // Any old tick chain is cleared before a fresh handler starts
                                // ticking immediately.
                                handler?.removeMessages(0)

                                handler = CountdownHandler()


                                // Re-reading picks up the time startTimer just saved; if the
                                // minutes were 0 or less, nothing new was saved and the previous
                                // stored value is used.
                                endTime = PrefsStore.getReservedStopTime(context)
                                handler?.sendEmptyMessage(0)

                                if (endTime > 0) {
                                    btnOk.visibility = View.VISIBLE
                                    vMiddleLine.visibility = View.VISIBLE
                                }


                                dialog.cancel()
                            }
                        }
                    }
                })
                dialog.show()
            }
            R.id.btnRemove -> finishWithResult(4)
            R.id.btnOk -> cancelTimer()
        }
    }

    fun selectMinutes(idx: Int) {
        // do timer
        selectedMinutes = minuteOptions[idx]
        startTimer(selectedMinutes)

        finishWithResult(3)
    }


    fun cancelTimer() {
        PrefsStore.setReservedStopTime(context, 0)
        StopTimeMgr.stop()

        finishWithResult(4)
    }

    fun finishWithResult(result: Int) {
        getListener()?.onPageSelected(this, result, null)

        // Removing queued message 0 and dropping the handler ends the once-per-second refresh.
        handler?.removeMessages(0)
        handler = null
    }


    /**
     * Minutes are turned into milliseconds and added to now, so 30 gives now plus 1,800,000 ms; a
     * non-positive value stores nothing, yet StopTimeMgr.start() still runs.
     */
    fun startTimer(minutes: Int) {
        if (minutes > 0) {
            val reserveTime = System.currentTimeMillis() + minutes * 60 * 1000
            PrefsStore.setReservedStopTime(context, reserveTime)
        }

        StopTimeMgr.start()

    }


    override fun onBackPressed() {
        finishWithResult(4)

        super.onBackPressed()
    }

    /**
     * Each message compares now with endTime: at or past it, the countdown stops; otherwise the
     * label refreshes and the next tick is posted through the dialog's handler field.
     */
    inner class CountdownHandler : Handler() {
        override fun handleMessage(msg: Message) {
            val now = System.currentTimeMillis()
            if (endTime <= now) {
                onTimerFinished()
            } else {

                updateRemaining()
                handler!!.sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    fun updateRemaining() {
        val now = System.currentTimeMillis()
        if (now > endTime)
            return

        // The remainder is cast to Int, which holds about 24 days of milliseconds; one hour or
        // more switches to the h:mm:ss format.
        val diffMilis = (endTime - now).toInt()
        if (diffMilis >= 3600 * 1000) {
            showHourMinuteSecond(diffMilis)
        } else {
            showMinuteSeconds(diffMilis)
        }
    }

    fun showMinuteSeconds(millis: Int) {
        // For example, 125,000 ms gives 125 s, shown as 2:05.
        val seconds = millis / 1000
        val minutes = seconds / 60
        val remainSec = seconds % 60

        tvRemainTime.text = String.format("%d:%02d", minutes, remainSec)
    }

    fun showHourMinuteSecond(millis: Int) {
        // For example, 3,725,000 ms gives 1 hour with 125,000 ms left, then 2 minutes and 5
        // seconds, shown as 1:02:05.
        val hours = millis / (3600 * 1000)
        var remain = millis - hours * 60 * 60 * 1000
        val minutes = remain / (60 * 1000)
        remain -= minutes * 60 * 1000
        val seconds = remain / 1000

        tvRemainTime.text = String.format("%d:%02d:%02d", hours, minutes, seconds)
    }


    /**
     * Clearing endTime and pending ticks leaves the label at 0:00, while the reservation stored in
     * PrefsStore is left as it is.
     */
    fun onTimerFinished() {
        endTime = 0
        handler!!.removeMessages(0)

        tvRemainTime.text = "0:00"
    }
}
