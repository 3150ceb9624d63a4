/*
 * Extends the emoji filter by also deleting newline, tab and '|' characters, all of which the
 * bracketed class matches.
 */
package com.zennorel.core.util.filter;

import android.text.Spanned;

import java.util.regex.Pattern;

public class NameFilter extends EmojiFilter {

    private static final Pattern NEWLINE_TAB_PATTERN = Pattern.compile("[\n|\t]",
        Pattern.CASE_INSENSITIVE);

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // replaceAll always yields a String, so null is never returned and the result carries no
        // spans.
        return NEWLINE_TAB_PATTERN.matcher(result).replaceAll("");
    }
}
