/*
 * Adapts TextWatcher to optional lambdas and calls each one only when it is non-null; only the
 * after-change lambda has a setter.
 */
package com.zennorel.core.commonext

import android.text.Editable
import android.text.TextWatcher

class KTextWatcher:TextWatcher{
    private var beforeTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)?=null
    private var onTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)?=null
    private var afterTextChangedListener:((Editable?) -> Unit)?=null
    fun setAfterTextChangedListener(listener:(editable: Editable?) -> Unit){
        this.afterTextChangedListener = listener
    }

    override fun afterTextChanged(editable: Editable?) {
      afterTextChangedListener?.invoke(editable)
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        i: Int,
        i1: Int,
        i2: Int
    ) {
        // For beforeTextChanged, i, i1 and i2 are the start, count and after values.
        beforeTextChangedListener?.invoke(charSequence,i,i1,i2)
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Here i, i1 and i2 are the start, before and count values.
        onTextChangedListener?.invoke(charSequence,i,i1,i2)
    }
}
