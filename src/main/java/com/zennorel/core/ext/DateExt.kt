package com.zennorel.core.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The day of the date, e.g. "2024-03-18", as shown above a group of chat messages. */
fun Date.formatDateLabel(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this)

/** The time of the date on a 12-hour clock, e.g. "3:07 PM". */
fun Date.formatTime12h(): String = SimpleDateFormat("h:mm aa", Locale.ENGLISH).format(this)
