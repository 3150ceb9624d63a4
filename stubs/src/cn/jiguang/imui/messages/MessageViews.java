// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the message rows in code. Views get the ids the app's resources define under the same
 * names (so R.id lookups in view holders find them), or generated ids when the app has none.
 */
final class MessageViews {
    static final int TEXT = 0;
    static final int PHOTO = 1;
    static final int VOICE = 2;

    private static final Map<String, Integer> GENERATED = new HashMap<>();

    private MessageViews() {
    }

    /** The id named name: the app's resource id, or one generated for this process. */
    static synchronized int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            return id;
        }
        Integer generated = GENERATED.get(name);
        if (generated == null) {
            generated = View.generateViewId();
            GENERATED.put(name, generated);
        }
        return generated;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(id(root.getContext(), name));
    }

    /** A row: status views and the bubble, on the right for the sender, on the left otherwise. */
    static View create(ViewGroup parent, int kind, boolean isSender) {
        // Rows are built in code here, unlike Aurora IMUI, which inflates each row from a layout
        // resource.
        Context c = parent.getContext();
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity((isSender ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        int pad = dp(c, 8);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar sending = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
        sending.setId(id(c, "aurora_pb_msgitem_sending"));
        sending.setVisibility(View.GONE);
        ImageButton resend = new ImageButton(c);
        resend.setId(id(c, "aurora_ib_msgitem_resend"));
        resend.setImageResource(android.R.drawable.stat_notify_error);
        resend.setBackground(null);
        resend.setVisibility(View.GONE);
        ImageView status = new ImageView(c);
        status.setId(id(c, "iv_send_status"));
        status.setVisibility(View.GONE);

        LinearLayout bubble = bubble(c, kind, isSender);
        View[] order = isSender
                ? new View[]{sending, resend, status, bubble}
                : new View[]{bubble, sending, resend};
        for (View v : order) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(dp(c, 4));
            row.addView(v, lp);
        }
        return row;
    }

    private static LinearLayout bubble(Context c, int kind, boolean isSender) {
        LinearLayout bubble = new LinearLayout(c);
        bubble.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(c, 10);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(c, 8));
        bg.setColor(isSender ? Color.rgb(0xD8, 0xEC, 0xFF) : Color.WHITE);
        bubble.setBackground(bg);
        if (kind == TEXT) {
            bubble.setId(id(c, "llt_text"));
            bubble.addView(text(c, "aurora_tv_msgitem_message", 16, Color.BLACK));
            TextView tran = text(c, "tv_tran_content", 14, Color.DKGRAY);
            tran.setVisibility(View.GONE);
            bubble.addView(tran);
        } else if (kind == PHOTO) {
            bubble.setId(id(c, "llt_photo"));
            ImageView photo = new ImageView(c);
            photo.setId(id(c, "aurora_iv_msgitem_photo"));
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setAdjustViewBounds(true);
            photo.setMaxWidth(dp(c, 160));
            photo.setMaxHeight(dp(c, 200));
            bubble.addView(photo, new LinearLayout.LayoutParams(dp(c, 120), dp(c, 160)));
        } else {
            bubble.setId(id(c, "llt_voice"));
            LinearLayout line = new LinearLayout(c);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            ImageView anim = new ImageView(c);
            anim.setId(id(c, "aurora_iv_msgitem_voice_anim"));
            anim.setImageResource(android.R.drawable.ic_media_play);
            line.addView(anim);
            line.addView(text(c, "aurora_tv_voice_length", 14, Color.BLACK));
            bubble.addView(line);
        }
        TextView time = text(c, "aurora_tv_time", 11, Color.GRAY);
        time.setGravity(Gravity.END);
        bubble.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bubble;
    }

    private static TextView text(Context c, String name, int sp, int color) {
        TextView tv = new TextView(c);
        tv.setId(id(c, name));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    static int dp(Context c, int dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }
}
