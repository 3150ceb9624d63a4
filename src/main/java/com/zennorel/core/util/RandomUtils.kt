package com.zennorel.core.util

import java.security.SecureRandom

object RandomUtils {
    private const val LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private const val DIGITS = "0123456789"
    private val random = SecureRandom()

    /**
     * A random 12-character password of letters and digits (at least one of each), for sign-ups
     * where the user chose none.
     */
    @JvmStatic
    fun getGeneratePassword(): String {
        val all = LETTERS + DIGITS
        val chars = MutableList(10) { all[random.nextInt(all.length)] }
        chars += LETTERS[random.nextInt(LETTERS.length)]
        chars += DIGITS[random.nextInt(DIGITS.length)]
        chars.shuffle(random)
        return chars.joinToString("")
    }
}
