/*
 * Binds a Date to a day-picker cell: the day of the month, or the today string when the date is
 * the current day, with the English weekday name below it. reset() returns the state shared with
 * BasePresenter to having nothing selected.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.heatlivebackup.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WeekPresenter : BasePresenter<Any?>() {
    override val layoutId: Int = R.layout.item_week

    override fun onItemKey(v: View, keyCode: Int, event: KeyEvent) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            super.rightFocused = true
        }
    }

    override fun bindView(view: View, item: Any?) {
        val date = item as Date
        val dayFormat = SimpleDateFormat("dd", Locale.ENGLISH)
        val weekdayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val tvDay = view.findViewById<TextView>(R.id.tv_item_week_day)
        // Comparing the yyyy-MM-dd text of both dates tests for the same calendar day and ignores
        // the time of day.
        val dayText = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).let {
            if (it.format(date) == it.format(Date())) {
                context.getString(R.string.week_day_today)
            } else {
                // The toInt() round trip drops the leading zero, so "05" is shown as "5".
                dayFormat.format(date).toInt().toString()
            }
        }
        tvDay.text = dayText
        val tvWeekday = view.findViewById<TextView>(R.id.tv_item_week_week)
        tvWeekday.text = weekdayFormat.format(date)
    }

    /**
     * Clears focus state, deactivates and forgets activatedView, and empties selectionTags so the list
     * starts over with nothing selected.
     */
    fun reset() {
        rightFocused = false
        activatedView?.isActivated = false
        activatedView = null
        selectionTags.clear()
    }
}
