/*
 * Lets the user pick hours and minutes on two NumberPickers and reports the choice to the listener
 * as a total count of minutes. Construction sets the layout, binds the views and then configures
 * the pickers. That order is needed because setupPickers reads the lateinit picker fields that
 * bindViews assigns. OK sends code 3 with the minutes as a string, while remove and back both send
 * code 4 with no data.
 */
package com.renvenor.sleepsounds.dialogs

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import com.renvenor.sleepsounds.R

class TimePickerDialog(private val act: Activity) : BaseDialog(act), View.OnClickListener {
    lateinit var npHour: NumberPicker
    lateinit var npMinute: NumberPicker
    lateinit var btnOk: Button
    lateinit var btnRemove: Button
    lateinit var mDisplayedValuesHr: MutableList<String>
    lateinit var mDisplayedValuesMin: MutableList<String>

    init {
        setContentView(R.layout.dlg_number_pick)
        bindViews()
        setupPickers()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnOk -> {
                // total minutes chosen
                val index = npHour.value * 60 + npMinute.value
                // For example, 1 hour and 30 minutes gives 90, sent as "90"; the largest choice,
                // 23:59, gives 1439.
                getListener()?.onPageSelected(this, 3, index.toString())
            }

            R.id.btnRemove -> getListener()?.onPageSelected(this, 4, null)
        }
    }

    fun bindViews() {
        npHour = findViewById(R.id.npHour)
        npMinute = findViewById(R.id.npMinute)
        btnOk = findViewById(R.id.btnOk)
        btnRemove = findViewById(R.id.btnRemove)

        btnOk.setOnClickListener(this)
        btnRemove.setOnClickListener(this)
    }

    fun setupPickers() {
        // hour
        npHour.minValue = 0
        npHour.maxValue = 23
        npHour.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        mDisplayedValuesHr = ArrayList()
        for (i in 0..23) {
            // Labels are zero-padded to two digits, so 5 shows as "05", and they match the values
            // 0..23 one to one.
            mDisplayedValuesHr.add(String.format("%02d", i))
        }
        npHour.displayedValues = mDisplayedValuesHr.toTypedArray()

        // minute
        npMinute.minValue = 0
        npMinute.maxValue = 59
        npMinute.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        mDisplayedValuesMin = ArrayList()
        for (i in 0..59) {
            mDisplayedValuesMin.add(String.format("%02d", i))
        }
        npMinute.displayedValues = mDisplayedValuesMin.toTypedArray()

        setDividerColor(npHour, act.resources.getColor(R.color.real_white))
        setDividerColor(npMinute, act.resources.getColor(R.color.real_white))

        // Starts at 00:30, so pressing OK at once reports 30 minutes.
        npHour.value = 0
        npMinute.value = 30
    }

    /**
     * Recolours the line around the selected value by writing a ColorDrawable into NumberPicker's
     * mSelectionDivider field by reflection. If the field is absent nothing changes, and a failed
     * set is only printed, leaving the default divider.
     */
    private fun setDividerColor(picker: NumberPicker, color: Int) {
        for (pf in NumberPicker::class.java.declaredFields) {
            if (pf.name == "mSelectionDivider") {
                pf.isAccessible = true
                try {
                    pf.set(picker, ColorDrawable(color))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
                break
            }
        }
    }

    override fun onBackPressed() {
        getListener()?.onPageSelected(this, 4, null)
        super.onBackPressed()
    }
}
