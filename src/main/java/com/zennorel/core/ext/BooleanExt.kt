package com.zennorel.core.ext

/** What [isTrue] leaves for [otherwise]: Otherwise when the condition was false, WithData with the block's result when true. */
sealed class BooleanExt<out T>(val isOtherwise: Boolean)

inline fun <T> Boolean.isTrue(block: () -> T): BooleanExt<T> = if (this) WithData(block()) else Otherwise

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T = when (this) {
    is Otherwise -> block()
    is WithData -> data
}
