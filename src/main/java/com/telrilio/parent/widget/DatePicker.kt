/*
 * Bottom dialog fragment wrapping a date wheel. newInstance stores year, month and day in the
 * arguments. onViewCreated presets the wheel only when all three are positive, so the default
 * zeros leave the wheel's own initial date. Confirm passes the wheel's current values to
 * onDateChooseListener, then dismisses. Cancel only dismisses.
 */
package com.telrilio.parent.widget

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.telrilio.parent.R
import com.melmemex.app.BaseBottomDialogFragment

/**
 * 年月日选择
 */
class DatePicker: BaseBottomDialogFragment() {

    companion object {
        private const val YEAR = "year"
        private const val  MONTH = "month"
        private const val  DAY = "day"
        const val TAG = "DatePicker"

        fun newInstance(year: Int = 0, month: Int = 0, day: Int = 0): DatePicker{
            return DatePicker().apply {
                arguments = Bundle().apply {
                    putInt(YEAR, year)
                    putInt(MONTH, month)
                    putInt(DAY, day)

                }
            }
        }

    }

    /**
     * Kept only in this field, not in arguments, so a fragment instance recreated by the system
     * has it null until it is set again.
     */
    var onDateChooseListener : OnDateChooseListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_datepicker
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt yields 0 for a missing key, so these are null only when arguments itself is null.
        val year : Int? = arguments?.getInt(YEAR)
        val month : Int? = arguments?.getInt(MONTH)
        val day : Int? = arguments?.getInt(DAY)
        if(    year != null
                && month != null
                && day != null
                && year > 0
                && month > 0
                && day > 0){
            requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).setDate(year, month, day)
        }
        requireView().findViewById<Button>(R.id.btn_dialog_date_cancel).setOnClickListener {
            // Dismisses even if the host state has already been saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<Button>(R.id.btn_dialog_date_confirm).setOnClickListener {
            onDateChooseListener?.onDateChoose(
                    requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).year,
                    requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).month,
                    requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).day
            )
            dismissAllowingStateLoss()
        }
    }

    interface OnDateChooseListener{
        fun onDateChoose(year: Int, month: Int, day: Int)
    }
}
