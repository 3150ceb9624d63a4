/*
 * Removes emoji from text being entered, as an Android InputFilter, using one shared precompiled
 * pattern. filter runs a find over the source to decide whether to rebuild at all. It then walks
 * start..end, testing each char alone and, failing that, each pair of adjacent chars as a
 * whole-string match, and copies the runs in between into a new builder. With no match anywhere,
 * the source is returned as it is.
 */
package com.zennorel.core.util.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Removes emoji characters from the input.
 */
public class EmojiFilter implements InputFilter {

    public static final Pattern EMOJI_PATTERN = Pattern.compile(
        "(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)",
        Pattern.UNICODE_CASE |
                                                                        Pattern.CASE_INSENSITIVE);

    private boolean matchesEmoji(CharSequence string) {
        boolean result = false;
        // matches needs the entire candidate to fit one alternative, so a single char or a
        // two-char window is tested on its own.
        result = EMOJI_PATTERN.matcher(string).matches();
        return result;
    }

    private boolean containsEmoji(CharSequence inputStr) {
        return EMOJI_PATTERN.matcher(inputStr).find();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence result = source;
        if (containsEmoji(source)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            int last = start;
            // Example with "a", then a two-char emoji, then "b": at i=0 neither test matches; at
            // i=1 the lone char fails but the pair matches, so "a" is appended, i moves to 2 and
            // last becomes 3; after the loop "b" is appended, giving "ab". Only windows of one and
            // two chars are tested.
            for (int i = start; i < end; i++) {
                // filter one char emoji
                if (matchesEmoji(String.valueOf(source.charAt(i)))) {
                    if (i != last) {
                        sb.append(source.subSequence(last, i));
                    }
                    last = i + 1;
                } else if (i + 1 < end) {// filter two char emoji
                    if (matchesEmoji(source.subSequence(i, i + 2))) {
                        if (i != last) {
                            sb.append(source.subSequence(last, i));
                        }
                        // Steps past the second char of the matched pair so it is not tested again
                        // as the start of a window.
                        i++;
                        last = i + 1;
                    }
                }
            }
            if (last < end) {
                sb.append(source.subSequence(last, end));
            }
            result = sb;
        }
        return result;
    }

}
