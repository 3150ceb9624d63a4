/*
 * Builds a chat line in which embedded mention templates are replaced by display text as it is
 * appended. The init block stores the current user id and appends the source wrapped in an
 * EmojiSpannableString, so the template scan runs on the first append as well. Each match is split
 * into an action code, a uid and a name, then replaced in place. The failure action also gets a
 * clickable span, and a mention of the current user can be shown as a red string.
 */
package com.zennorel.passenger.ui.contact.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.zennorel.business.emoji.EmojiSpannableString
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.getFormattedStringWithArg
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.AccountUtils
import com.blankj.utilcode.util.LogUtils

import java.util.regex.Pattern

class AtPersonSpannableString constructor(
    private var context: Context = UIUtil.getContext(),
    source: CharSequence = "",
    private val highlightSelf: Boolean = false
) : SpannableStringBuilder() {

    //被@模板
    private val patternSource = "<!%ac=1000[0-2],uid=[A-z0-9]+,name=([\\s\\S]*?)%!>"
    /**
     * Matches templates whose action is 10000, 10001 or 10002. The name group is lazy, so it ends
     * at the first closing %!>.
     */
    private val pattern = Pattern.compile(patternSource)

    //(公共key)
    private val acKey = "ac="
    private val uidKey = ",uid="
    private val nameKey = ",name="

    /**
     * Read once at construction; every later append compares uids against this value.
     */
    private var currentUserId = ""

    /**
     * The pattern and keys are declared above this block, so they are ready when this first append
     * runs.
     */
    init {
        currentUserId = AccountUtils.userId
        append(EmojiSpannableString(source, false))
    }

    override fun append(text: CharSequence?): SpannableStringBuilder {
        val builder = super.append(text)
        if(builder == null || builder.isEmpty()) return builder
        //搜索@模版
        var offset = (text?.length ?: 0) - builder.length //已替换模板造成的累计长度差，减去追加前已有的长度
        val matcher = pattern.matcher(text)
        var find = matcher.find()
        while (find) {
            //获取匹配字符串
            val findString = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            LogUtils.d("atperson", "find=$findString    start=$start, end=$end")
            //解析出模板内容
            val acIndex = findString.indexOf(acKey)
            val uidIndex = findString.indexOf(uidKey)
            val nameIndex = findString.indexOf(nameKey)
            // The uid lies between ,uid= and ,name=. The name runs from just after ,name= to just
            // before the closing %!>.
            val uid = findString.substring(uidIndex + uidKey.length, nameIndex)
            val name = findString.substring(
                nameIndex + nameKey.length,
                findString.length - "%!>".length
            )
            val action = findString.substring(acIndex + acKey.length, uidIndex)
            //替换模版字符串
            var replacement = ""
            when (action) {
                //可见的@模板
                "10000" -> {
                    builder.replace(start - offset, end - offset, name)
                    replacement = name
                }
                //不可见的@模板(@失败指令)
                "10001" -> {
                    replacement = R.string.person_send_message_failed.getFormattedStringWithArg(name, context)
                    builder.replace(start - offset, end - offset, replacement)
                    // Tapping this span runs AtClickListener, which clears the text selection.
                    setSpan(
                        Clickable(AtClickListener(uid, name)),
                        start - offset, start - offset + replacement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                //@提醒模板
                "10002" -> {
                    if(currentUserId != uid && uid != "all"){
                    }
                    //突出显示自己
                    if(highlightSelf && currentUserId == uid){
                        replacement = R.string.person_at_me.getStringRes(context)
                        builder.replace(start - offset, end - offset, replacement)
                        // INCLUSIVE_EXCLUSIVE lets text inserted right at the span start take the
                        // red colour too.
                        builder.setSpan(
                            ForegroundColorSpan(getColorCompat(R.color.red)),
                            start - offset, start - offset + replacement.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }else{
                        replacement = "@$name"
                        builder.replace(start - offset, end - offset, replacement)
                    }
                }
                else -> {
                    builder.replace(start - offset, end - offset, name)
                }
            }
            // Each replacement shortens the builder by this difference, so later matches map
            // further left. Example: <!%ac=10000,uid=7,name=Bob%!> is 29 chars and becomes Bob,
            // which adds 26 to offset.
            offset += findString.length - replacement.length
            LogUtils.d("atperson", "find=$findString,   offset= $offset")
            LogUtils.d("atperson", "action=$action, uid=$uid name=$name, builder= $builder")
            find = matcher.find()
        }
        return builder
    }

    override val length: Int
        get() = super.length

    override fun get(index: Int): Char {
        return super.get(index)
    }

}
