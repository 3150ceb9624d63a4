// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/** Message text with its web addresses underlined; {@link #getUrl()} gives the first one. */
public class UrlSpannableString extends SpannableString {
    private static final int LINK_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private String mUrl;

    public UrlSpannableString(CharSequence text) {
        super(text == null ? "" : text);
        Matcher matcher = Patterns.WEB_URL.matcher(this);
        while (matcher.find()) {
            String found = matcher.group();
            if (mUrl == null) {
                // An address without a scheme is opened as http.
                mUrl = found.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? found : "http://" + found;
            }
            setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSpan(new ForegroundColorSpan(LINK_COLOR), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The first web address in the text, or null. */
    public String getUrl() {
        return mUrl;
    }
}
