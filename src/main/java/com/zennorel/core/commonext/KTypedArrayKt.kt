/*
 * Runs the block and recycles the array even if the block throws.
 */
package com.zennorel.core.commonext

import android.content.res.TypedArray

inline fun <T : Any> TypedArray.use(block: TypedArray.() -> T): T {
    try {
        return block()
    } finally {
        recycle()
    }
}
