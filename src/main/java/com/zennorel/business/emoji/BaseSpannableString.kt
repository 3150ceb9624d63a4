package com.zennorel.business.emoji

import android.text.SpannableStringBuilder

/**
 * Styled text that starts as a copy of source; subclasses set spans on it and replace parts of it.
 */
open class BaseSpannableString(source: CharSequence) : SpannableStringBuilder(source)
