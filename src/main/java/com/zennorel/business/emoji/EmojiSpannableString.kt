/*
 * Turns message text into spans once, at construction: a link at the very start of the text,
 * bracketed emoji tags shown as images, and mention markup rewritten into clickable names. All
 * three patterns are matched against the original source, so the mention pass tracks how much
 * earlier replacements have shortened the text. Clickable draws the name in clickColor without an
 * underline and forwards taps to the listener it wraps, and the person listeners only clear the
 * text selection.
 */
package com.zennorel.business.emoji

import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.toPx
import com.blankj.utilcode.util.LogUtils
import java.util.regex.Pattern

class EmojiSpannableString(
    private val source: CharSequence,
    private val mentionEnabled: Boolean = true,
    clickEnabled: Boolean = true,
    private val clickColor: String = "#325380",
    private val useAtPrefix: Boolean = true
) : BaseSpannableString(source) {

    class Clickable(private val mListener: View.OnClickListener?, private val clickColor: String) : ClickableSpan(), View.OnClickListener {
        override fun onClick(widget: View) {
            if (mListener != null) {
                mListener.onClick(widget)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false //去掉下划线
            ds.color = Color.parseColor(clickColor) //设置点击颜色
        }

    }

    internal class PersonAddListener(userID: String, userName: String) : View.OnClickListener {

        override fun onClick(v: View) {
            // The casts throw unless the listener is attached to a TextView whose text is
            // Spannable.
            val tv = v as TextView
            val spanned = tv.text as Spannable
            Selection.removeSelection(spanned)
        }

    }


    class PersonClickListener(userID: String, userName: String) : View.OnClickListener {

        override fun onClick(v: View) {
            val tv = v as TextView
            val spanned = tv.text as Spannable
            Selection.removeSelection(spanned)
        }

    }

    class UrlClickable(url: String) : ClickableSpan(), View.OnClickListener {

        override fun onClick(widget: View) {

        }

    }

    init {
        try {
            // urlPattern is anchored with ^, so only a link that begins the text can match, and at
            // most one span is set.
            var matcher = urlPattern.matcher(source)
            if (matcher.find()) {
                val url = matcher.group()
                val urlClickable: UrlClickable = UrlClickable(url)
                setSpan(
                    urlClickable,
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                matcher.find()
            }
            matcher = emojiPattern.matcher(source)
            while (matcher.find()) {
                val tag = matcher.group()
                val emojiIcon = EmojiIcon.findByTag(tag)
                // Bracketed text with no known tag, such as [abc], is left as plain text.
                if (emojiIcon == null) continue
                val start = matcher.start()
                val end = matcher.end()
                val drawable = EmojiIcon.loadDrawable(AwesomeQlyApplication.getInstance(), emojiIcon.file)
                // The aspect ratio is truncated to a whole multiple of size: a 30x20 drawable
                // gives 1.5, which becomes 1, so it is drawn size by size.
                val width: Int = (drawable.intrinsicWidth * 1.0 / drawable.intrinsicHeight).toInt()
                val size = 20.toPx()
                drawable.setBounds(0, 0, width * size, size)
                val span = ImageSpan(drawable)
                setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (mentionEnabled) {
                matcher = mentionPattern.matcher(source)
                // offset is how many characters earlier replacements removed; subtracting it maps
                // source positions onto the current text.
                var offset = 0
                while (matcher.find()) {
                    val s = matcher.group()
                    val start = matcher.start()
                    val end = matcher.end()
                    val acIndex = s.indexOf("ac=")
                    val uidIndex = s.indexOf(",uid=")
                    val nameIndex = s.indexOf(",name=")
                    // Fields are cut between fixed markers: ac after "ac=", uid after ",uid=", and
                    // name up to the trailing three-character "%!>".
                    val ac = s.substring(acIndex + 3, uidIndex)
                    val uid = s.substring(uidIndex + 5, nameIndex)
                    val name = s.substring(nameIndex + 6, s.length - 3)
                    // Mentions of the current user with ac "10000" show the localized R.string.you
                    // text instead of the name.
                    var text = if (uid == currentUid && ac == "10000") {
                        R.string.you.getStringRes() + " "
                    } else {
                        if (useAtPrefix) "@$name " else "$name "
                    }
                    // Example: "<!%ac=1,uid=7,name=Bo%!>" is 24 characters and becomes "@Bo " (4
                    // characters), so offset grows by 20 and a later match at source index 30 is
                    // replaced at index 10.
                    replace(start - offset, end - offset, text)
                    // ac "10001" gets PersonAddListener and any other ac gets PersonClickListener.
                    // With clickEnabled false the span is still colored, but tapping it does
                    // nothing.
                    if (ac == "10001") {
                        setSpan(Clickable(if (clickEnabled) PersonAddListener(uid, name) else null, clickColor), start - offset, start - offset + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        setSpan(Clickable(if (clickEnabled) PersonClickListener(uid, name) else null, clickColor), start - offset, start - offset + text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    offset += s.length - text.length
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and ends processing, leaving the spans and replacements
            // already made in place.
            LogUtils.d("marlo","匹配表情出错${e.localizedMessage}")
        }
    }

    companion object {
        // 列表中自己的信息
        private var currentUid = ""

        private val mentionPattern: Pattern = Pattern.compile("<!%ac=(\\d*),uid=(\\w*),name=([\\s\\S]*?)%!>")

        private val urlPattern = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]",
            Pattern.CASE_INSENSITIVE)
        private val emojiPattern: Pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE)
    }

}
