package com.zennorel.business.ext

/**
 * A price the server sends as text ("12.50", "1,200.00") as a number; blank or unreadable text
 * gives 0.0.
 */
fun String.toSafeDouble(): Double = replace(",", "").trim().toDoubleOrNull() ?: 0.0
