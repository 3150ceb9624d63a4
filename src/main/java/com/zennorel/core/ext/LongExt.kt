/*
 * Formats second-based timestamps as chat labels, using the first label that applies: a clock time
 * for today, a yesterday string, a weekday name within the same week, then a month-day or
 * year-month-day pattern. The helpers compare calendar fields of two second-based timestamps in
 * the default time zone. isSameDay is the exception: it reads its arguments as milliseconds.
 */
package com.zennorel.core.ext

import com.zennorel.core.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 格式化聊天消息中的时间显示
 * @receiver 时间戳(s)
 */
fun Long.formatChatTime(): String {
    // Now is converted to seconds to match the receiver, and each helper multiplies by 1000 again.
    // A message from 09:05 today prints "9:05 AM" in English whatever the locale.
    val nowTime = System.currentTimeMillis() / 1000
    return when {
        isToday(this, nowTime) -> {
            val format = SimpleDateFormat("h:mm aa", Locale.ENGLISH)
            format.format(Date(this * 1000L))
        }
        isYesterday(this, nowTime) -> R.string.chat_yesterday.getStringRes()
        isSameWeek(this, nowTime) -> getWeekdayName(this)
        else -> this.formatWithPattern(
            (if (isSameMonth(this, nowTime)) R.string.commmon_time_month_day_format else R.string.commmon_time_year_month_day_format).getStringRes()
        )
    }
}

fun Long.formatWithPattern(format: String): String =
    SimpleDateFormat(format, Locale.getDefault()).format(this * 1000L)


/**
 * Maps Calendar's Sunday-first DAY_OF_WEEK (1..7) to Monday = 1 … Sunday = 7. Sunday gives 1 − 1 =
 * 0, which maps to 7; Wednesday gives 4 − 1 = 3, which maps to 3.
 */
fun toIsoWeekday(date: Date): Int {
    val intArray = intArrayOf(7, 1, 2, 3, 4, 5, 6)
    val calendar = Calendar.getInstance()
    calendar.time = date
    var value = calendar[Calendar.DAY_OF_WEEK] - 1
    if (value < 0) {
        value = 0
    }

    return intArray[value]
}

fun getWeekdayName(time: Long): String {
    return when (toIsoWeekday(Date(time * 1000L))) {
        1 -> R.string.chat_monday.getStringRes()
        2 -> R.string.chat_tuesday.getStringRes()
        3 -> R.string.chat_wednesday.getStringRes()
        4 -> R.string.chat_thursday.getStringRes()
        5 -> R.string.chat_friday.getStringRes()
        6 -> R.string.chat_saturday.getStringRes()
        7 -> R.string.chat_sunday.getStringRes()
        else -> R.string.chat_undefind.getStringRes()
    }
}

//同一天
fun isSameDay(time: Long, arget: Long): Boolean {
    // Arguments are milliseconds here, unlike the other helpers.
    if (time == arget) {
        return true
    }
    val calandarT = Calendar.getInstance()
    calandarT.time = Date(time)
    val calendarA = Calendar.getInstance()
    calendarA.time = Date(arget)
    return calandarT[Calendar.YEAR] == calendarA[Calendar.YEAR] && calandarT[Calendar.DAY_OF_YEAR] == calendarA[Calendar.DAY_OF_YEAR]
}

//同一月
fun isSameMonth(time: Long, arget: Long): Boolean {
    // The same +1 is applied to both months, so this is a plain year-and-month match.
    val calandarT = Calendar.getInstance()
    calandarT.timeInMillis = time * 1000
    val nowDay = calandarT[Calendar.MONTH]
    val nowYear = calandarT[Calendar.YEAR]

    calandarT.timeInMillis = arget * 1000
    val targetDay = calandarT[Calendar.MONTH] + 1
    val targetYear = calandarT[Calendar.YEAR]
    return nowYear == targetYear && (nowDay + 1) == targetDay
}

//同一星期
fun isSameWeek(time: Long, arget: Long): Boolean {
    // Year and month must also match, so two days of one week that fall in different months don't
    // count. Week boundaries follow the default locale's first day of the week.
    val calandarnow = Calendar.getInstance()
    calandarnow.timeInMillis = time * 1000
    val nowDay = calandarnow[Calendar.MONTH]
    val nowYear = calandarnow[Calendar.YEAR]
    val nowWeek = calandarnow[Calendar.WEEK_OF_YEAR]

    calandarnow.timeInMillis = arget * 1000
    val targetDay = calandarnow[Calendar.MONTH]
    val targetYear = calandarnow[Calendar.YEAR]
    val targetWeek = calandarnow[Calendar.WEEK_OF_YEAR]
    return nowYear == targetYear && nowDay == targetDay && nowWeek == targetWeek
}

/**
 * The month +1 cancels on both sides, so this needs the same year, month and day of year.
 */
fun isToday(time: Long, arget: Long): Boolean {
    val calandarnow = Calendar.getInstance()
    calandarnow.timeInMillis = time * 1000
    val nowDay = calandarnow[Calendar.MONTH]
    val nowYear = calandarnow[Calendar.YEAR]
    val nowDate = calandarnow[Calendar.DAY_OF_YEAR]

    calandarnow.timeInMillis = arget * 1000
    val targetMonth = calandarnow[Calendar.MONTH] + 1
    val targetYear = calandarnow[Calendar.YEAR]
    val targetDate = calandarnow[Calendar.DAY_OF_YEAR]
    return nowYear == targetYear && (nowDay + 1) == targetMonth && nowDate == targetDate
}

/**
 * True when time's day of year is exactly one less than arget's, in the same year and month. So
 * the last day of a month never counts as yesterday of the following 1st.
 */
fun isYesterday(time: Long, arget: Long): Boolean {
    val calandarnow = Calendar.getInstance()
    calandarnow.timeInMillis = time * 1000
    val nowDay = calandarnow[Calendar.MONTH]
    val nowYear = calandarnow[Calendar.YEAR]
    val nowDate = calandarnow[Calendar.DAY_OF_YEAR]

    calandarnow.timeInMillis = arget * 1000
    val targetMonth = calandarnow[Calendar.MONTH]
    val targetYear = calandarnow[Calendar.YEAR]
    val targetDate = calandarnow[Calendar.DAY_OF_YEAR]
    return nowYear == targetYear && nowDay == targetMonth && nowDate - targetDate == -1
}
