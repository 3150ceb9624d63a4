/*
 * Fills a RecentMessage's textSpannable by content_type: text (1) becomes an at-person styled
 * string, or a red draft prefix plus the draft with emoji when nothing is unread; 2 and 3 get
 * fixed photo and voice labels; anything else gets an empty string.
 */
package com.zennorel.passenger.ui.contact.ext

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.zennorel.business.emoji.EmojiSpannableString
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getStringRes
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.contact.persistence.RecentMessage
import com.zennorel.passenger.ui.contact.view.AtPersonSpannableString

fun RecentMessage.buildTextSpannable(context: Context = AwesomeQlyApplication.getInstance()) {
    this.textSpannable =  when (this.content_type) {
        1 -> {
            val text = this.content
            val content = AtPersonSpannableString(context, "")
            // Empty text yields the empty string even when a draft exists, because the draft
            // branch sits inside this check.
            val result = if (text.isNotEmpty()) {
                var prepare = true
                val contentTmp = AtPersonSpannableString(context, text)
                // A draft replaces the message text only when the unread count is exactly 0; with
                // unread messages the received text is shown even if a draft exists.
                if (this.unread_msg_count == 0) {
                    val draftText = this.draft_text
                    if (draftText?.isNotEmpty() == true) {
                        content.clear()
                        // After clear() the length is 0, so with a four-character prefix the red
                        // span covers 0 to 4; INCLUSIVE_EXCLUSIVE keeps the draft text appended
                        // after it uncoloured.
                        val prefixLength = content.length
                        val prefix = R.string.person_draft.getStringRes(context)
                        content.append(prefix)
                        val draftPrefixColor = getColorCompat(R.color.red)
                        content.setSpan(
                            ForegroundColorSpan(draftPrefixColor),
                            prefixLength,
                            prefixLength + prefix.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        content.append(EmojiSpannableString(draftText))
                        prepare = false
                    }
                }
                if (prepare) {
                    content.append(contentTmp)
                }
                content
            } else content
            result
        }

        2 -> {
            val content = context.getString(R.string.home_photo_message)
            SpannableStringBuilder(content)
        }

        3 -> {
            val content = context.getString(R.string.home_voice_message)
            SpannableStringBuilder(content)
        }

        else -> {
            SpannableStringBuilder("")
        }
    }
}
