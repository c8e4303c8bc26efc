/*
 * Formats the bounds of the current day, week, month, quarter and year, and offsets from now, as
 * strings in the caller's pattern. From Android O most methods use java.time; below it they use
 * Calendar with SimpleDateFormat in Locale.CHINA, and the quarter methods use Calendar on every
 * level. getDateWeekEnd and getDateCurrentYearEnd below O, and getDateCurrentQuarterEnd always,
 * parse the matching start method's output back with the same pattern, so that pattern must keep
 * enough date fields to rebuild the day. Start times are set to 00:00:00 and end times to
 * 23:59:59.
 */
package com.selvirex.driver.common.util

import android.os.Build

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期相关的工具类
 */

object DateUtil {
    fun getDateDayStart(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // with(LocalTime.MIN) keeps today's date and sets the time to 00:00. With "yyyy-MM-dd
            // HH:mm:ss" the result is today at 00:00:00.
            LocalDateTime.now()
                .with(LocalTime.MIN)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val beginCalendar = Calendar.getInstance()
            beginCalendar[Calendar.HOUR_OF_DAY] = 0
            beginCalendar[Calendar.SECOND] = 0
            beginCalendar[Calendar.MINUTE] = 0
            beginCalendar[Calendar.MILLISECOND] = 0
            // Locale.CHINA fixes the symbols used for text fields such as month or weekday names.
            SimpleDateFormat(pattern, Locale.CHINA).format(beginCalendar.time)
        }
    }

    fun getDateDayEnd(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // LocalTime.MAX is 23:59:59.999999999, so a pattern with fractions of a second shows
            // the nines.
            LocalDateTime.now()
                .with(LocalTime.MAX)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val endCalendar = Calendar.getInstance()
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59
            endCalendar[Calendar.SECOND] = 59
            SimpleDateFormat(pattern, Locale.CHINA).format(endCalendar.time)
        }
    }

    fun getDateWeekStart(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val today = LocalDateTime.now()
            // dayOfWeek.value runs from 1 for Monday to 7 for Sunday. A Wednesday (3) moves 1 - 3
            // = -2 days and a Sunday moves -6, so the result is always this week's Monday.
            val thisWeekMonday = today.plusDays((1 - today.dayOfWeek.value.toLong()))
            thisWeekMonday.with(LocalTime.MIN)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val beginCalendar = Calendar.getInstance()
            // The six-argument Calendar.set keeps today's date and sets hour, minute and second to
            // 0.
            beginCalendar[beginCalendar[Calendar.YEAR], beginCalendar[Calendar.MONTH], beginCalendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            // Moves to Monday within the Calendar's current week, taken as Monday to Sunday so a
            // Sunday goes back to the preceding Monday.
            beginCalendar.firstDayOfWeek = Calendar.MONDAY
            beginCalendar.set(
                Calendar.DAY_OF_WEEK,
                Calendar.MONDAY
            ) //设置为1代表周日，2代表周一，7代表周六
            SimpleDateFormat(pattern, Locale.CHINA).format(beginCalendar.time)
        }
    }

    fun getDateWeekEnd(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val today = LocalDateTime.now()
            // A Wednesday (3) moves 7 - 3 = 4 days ahead and a Sunday stays put, giving this
            // week's Sunday at LocalTime.MAX.
            val thisWeekSunday = today.plusDays((7 - today.dayOfWeek.value).toLong())
            thisWeekSunday.with(LocalTime.MAX)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val endCalendar = Calendar.getInstance()
            // Takes the Monday from getDateWeekStart by parsing its text back. The pattern must
            // carry year, month and day, or parsing throws or yields another date.
            val beginTime = SimpleDateFormat(pattern, Locale.CHINA).parse(getDateWeekStart(pattern))
            endCalendar.time = beginTime!!
            // Adding 6 to DAY_OF_WEEK moves six days forward, from Monday to Sunday, and rolls
            // into the next month when needed.
            endCalendar.add(Calendar.DAY_OF_WEEK, 6) //+6天
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59
            endCalendar[Calendar.SECOND] = 59
            SimpleDateFormat(pattern, Locale.CHINA).format(endCalendar.time)
        }
    }

    fun getDateMonthStart(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime.now()
                .with(TemporalAdjusters.firstDayOfMonth())
                .with(LocalTime.MIN)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val beginCalendar = Calendar.getInstance()
            // Clears the time to midnight first, so after the move to the 1st the start reads
            // 00:00:00.
            beginCalendar[beginCalendar[Calendar.YEAR], beginCalendar[Calendar.MONTH], beginCalendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            // 设置为当前月份的1号
            beginCalendar[Calendar.DAY_OF_MONTH] =
                beginCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
            val beginTime = beginCalendar.time
            SimpleDateFormat(pattern, Locale.CHINA).format(beginTime)
        }
    }

    fun getDateMonthEnd(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime.now()
                .with(TemporalAdjusters.lastDayOfMonth())
                .with(LocalTime.MAX)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val endCalendar = Calendar.getInstance()
            // Clears the time, then jumps to the month's last day. getActualMaximum gives the real
            // length of the month, 28 to 31, so February in a leap year ends on the 29th.
            endCalendar[endCalendar[Calendar.YEAR], endCalendar[Calendar.MONTH], endCalendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            // 设置为当前月份的最后一天
            endCalendar[Calendar.DAY_OF_MONTH] =
                endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59
            endCalendar[Calendar.SECOND] = 59
            SimpleDateFormat(pattern, Locale.CHINA).format(endCalendar.time)
        }
    }

    fun getDateCurrentQuarterStart(pattern: String): String {
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so +1 gives 1..12 for the range checks. August (7) becomes
        // 8, falls in 7..9 and selects JULY.
        val currentMonth = calendar[Calendar.MONTH] + 1
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val now = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

        if (currentMonth in 1..3) {
            calendar[Calendar.MONTH] = Calendar.JANUARY
        } else if (currentMonth in 4..6) {
            calendar[Calendar.MONTH] = Calendar.APRIL
        } else if (currentMonth in 7..9) {
            calendar[Calendar.MONTH] = Calendar.JULY
        } else if (currentMonth in 10..12) {
            calendar[Calendar.MONTH] = Calendar.OCTOBER
        }
        calendar[Calendar.DATE] = 1
        // Formatting only the date and appending " 00:00:00" before parsing drops the current
        // time, giving midnight of the quarter's first day. The result is then reformatted with
        // the caller's pattern.
        val date = sdf.parse(now.format(calendar.time) + " 00:00:00")
        val format = SimpleDateFormat(pattern, Locale.CHINA)
        return format.format(date!!.time)
    }

    fun getDateCurrentQuarterEnd(pattern: String): String {
        val calendar = Calendar.getInstance()
        // Starts from the quarter start text parsed with the same pattern, so the pattern must
        // contain the date fields.
        calendar.time = (SimpleDateFormat(pattern, Locale.CHINA).parse(
            getDateCurrentQuarterStart(
                pattern
            )
        ))!!
        // Three months ahead and then one day back gives the quarter's last day: July 1 becomes
        // October 1, then September 30.
        calendar.add(Calendar.MONTH, 3)
        calendar.add(Calendar.DATE, -1)

        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }

    fun getDateCurrentYearStart(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime.now()
                .with(TemporalAdjusters.firstDayOfYear())
                .with(LocalTime.MIN)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val beginCalendar = Calendar.getInstance()
            beginCalendar[beginCalendar[Calendar.YEAR], beginCalendar[Calendar.MONTH], beginCalendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            // The minimum of DAY_OF_YEAR is 1, so after the time is cleared this moves to January
            // 1.
            beginCalendar[Calendar.DAY_OF_YEAR] = beginCalendar.getActualMinimum(Calendar.DAY_OF_YEAR)
            val beginTime = beginCalendar.time
            SimpleDateFormat(pattern, Locale.CHINA).format(beginTime)
        }

    }

    fun getDateCurrentYearEnd(pattern: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime.now()
                .with(TemporalAdjusters.lastDayOfYear())
                .with(LocalTime.MAX)
                .format(DateTimeFormatter.ofPattern(pattern))
        } else {
            val endCalendar = Calendar.getInstance()
            endCalendar.time =
                (SimpleDateFormat(pattern, Locale.CHINA).parse(getDateCurrentYearStart(pattern)))!!
            // One year ahead and then one day back turns January 1 into December 31 of the same
            // year.
            endCalendar.add(Calendar.YEAR, 1)
            endCalendar.add(Calendar.DATE, -1)
            endCalendar[Calendar.HOUR_OF_DAY] = 23
            endCalendar[Calendar.MINUTE] = 59
            endCalendar[Calendar.SECOND] = 59
            SimpleDateFormat(pattern, Locale.CHINA).format(endCalendar.time)
        }
    }

    /**
     * Adds a signed offset to now, and Calendar carries any overflow into the larger fields. 10:50
     * plus 20 minutes gives 11:10, and -70 minutes from 00:30 gives 23:20 on the previous day.
     */
    fun getDateBeforeOrAfterMinute(minute: Int, pattern: String): String {
        val calendar: Calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date
        calendar.add(Calendar.MINUTE, minute)
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }

    fun getDateBeforeOrAfterHour(hour: Int, pattern: String): String {
        val calendar: Calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date
        // Overflow moves into the date, so 25 hours gives one hour later on the next day.
        calendar.add(Calendar.HOUR_OF_DAY, hour)
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }

    /**
     * 获取前n天或后n天的日期 , 0返回当前时间， -1为前一天，1为后一天
     * @param day Int
     */
    fun getDateBeforeOrAfterDay(day: Int, pattern: String): String {
        val calendar: Calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date
        // Month and year roll over as needed, so -1 on the 1st of a month gives the last day of
        // the previous month.
        calendar.add(Calendar.DATE, day)
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }

    /**
     * 获取前n月或后n月的日期 , 0返回当前时间， -1为前一月，1为后一月
     * @param month Int
     */
    fun getDateBeforeOrAfterMonth(month: Int, pattern: String): String {
        val calendar: Calendar = Calendar.getInstance()
        val date = Date()
        calendar.time = date
        // When the target month is shorter, Calendar clamps the day, so adding 1 to January 31
        // gives the last day of February.
        calendar.add(Calendar.MONTH, month)
        return SimpleDateFormat(pattern, Locale.CHINA).format(calendar.time)
    }
}
