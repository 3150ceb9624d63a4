package com.zennorel.core.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date and time formatting and arithmetic. Times given as Long are milliseconds unless the
 * parameter says seconds; patterns follow SimpleDateFormat, in the device's time zone unless a
 * zone id such as "GMT+07:00" is passed.
 */
object DateTimeUtil {
    private const val DAY = "yyyy-MM-dd"

    private fun format(pattern: String, timeZone: String? = null) =
        SimpleDateFormat(pattern, Locale.getDefault()).apply {
            if (!timeZone.isNullOrEmpty()) this.timeZone = TimeZone.getTimeZone(timeZone)
        }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    val currentDateTime: String
        get() = format("yyyy-MM-dd HH:mm:ss").format(Date())

    /** Now as "HH-mm-ss", usable in a file name. */
    @JvmStatic
    val currentTime: String
        get() = format("HH-mm-ss").format(Date())

    @JvmStatic
    fun getCurDateStr(pattern: String): String = format(pattern).format(Date())

    /** "yyyy-MM-dd HH:mm", e.g. "2024-03-18 15:07". */
    @JvmStatic
    fun formatDateTimeMillis(millis: Long): String = format("yyyy-MM-dd HH:mm").format(Date(millis))

    /** "yyyyMMdd", e.g. "20240318". */
    @JvmStatic
    fun formatCompactDate(millis: Long): String = format("yyyyMMdd").format(Date(millis))

    /** "yyyy-MM-dd". */
    @JvmStatic
    fun formatDayOnly(millis: Long): String = format(DAY).format(Date(millis))

    /** "HH:mm". */
    @JvmStatic
    fun formatHourMinute(millis: Long): String = format("HH:mm").format(Date(millis))

    /** A time in seconds as "yyyy年MM月dd日 HH:mm" in the given zone. */
    @JvmStatic
    fun formatChineseDateTime(seconds: Long, timeZone: String?): String =
        format("yyyy年MM月dd日 HH:mm", timeZone).format(Date(seconds * 1000))

    /** A time in seconds as "yyyy-MM-dd HH:mm" in the given zone. */
    @JvmStatic
    fun formatTimestamp(seconds: Long, timeZone: String?): String =
        format("yyyy-MM-dd HH:mm", timeZone).format(Date(seconds * 1000))

    /**
     * The day [days] after the day that [date] starts with ("yyyy-MM-dd", anything after it such
     * as a time is ignored), as "yyyy-MM-dd"; negative values go back.
     */
    @JvmStatic
    fun addDays(date: String, days: Int): String {
        val formatter = format(DAY)
        val calendar = Calendar.getInstance()
        calendar.time = formatter.parse(date) ?: return date
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return formatter.format(calendar.time)
    }

    @JvmStatic
    fun parseDate(text: String, pattern: String, timeZone: String?): Date? = format(pattern, timeZone).parse(text)

    /** The time that [text] in [pattern] names, in milliseconds; 0 when it can't be read. */
    @JvmStatic
    fun parseToMillis(text: String, pattern: String): Long = try {
        format(pattern).parse(text)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }

    /** Calendar.DAY_OF_WEEK of the date: 1 for Sunday to 7 for Saturday. */
    @JvmStatic
    fun getWeekdayIndex(date: Date): Int = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)

    /** The current month, 1 to 12. */
    @JvmStatic
    fun getCurrentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    @JvmStatic
    fun getCurrentDayOfMonth(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /** Number of days in [month] (1 to 12) of [year]. */
    @JvmStatic
    fun getDaysInMonth(year: Int, month: Int): Int = Calendar.getInstance().apply {
        clear()
        set(year, month - 1, 1)
    }.getActualMaximum(Calendar.DAY_OF_MONTH)

    /** Whole days from [start] to [end]; negative when end is earlier. */
    @JvmStatic
    fun daysBetween(end: Date, start: Date): Int = TimeUnit.MILLISECONDS.toDays(end.time - start.time).toInt()
}
