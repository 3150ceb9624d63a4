/*
 * Stacks a letter view under an ImageView and shows one or the other for each avatar. loadAvatar
 * always hands the name to the letter view first. Then it either shows the letter view at once or
 * starts a circle-cropped Glide load. Only a failed load switches back to the letter view.
 */
package com.zennorel.business.view.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A round chat avatar: the picture at the given URL, or, without a URL or when it fails to load,
 * a coloured circle with the first letter of the name.
 */
public class ChatAvatarImageView extends FrameLayout {
    private final ImageView imageView;
    private final CircleColorImageView letterView;

    public ChatAvatarImageView(Context context) {
        this(context, null);
    }

    public ChatAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        letterView = new CircleColorImageView(context, null);
        addView(letterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added last, so the image is drawn above the letter view.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadAvatar(String url, String name) {
        letterView.setDrawText(name);
        // Cancels any earlier request on this ImageView, so a slow load for a previous avatar
        // cannot land after the new one starts, as when the view is reused in a list.
        Glide.with(this).clear(imageView);
        if (TextUtils.isEmpty(url)) {
            showLetter();
            return;
        }
        letterView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).circleCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                showLetter();
                // Returning true stops Glide from handling the failure on the target, so the
                // letter view is what shows.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the ImageView as usual.
                return false;
            }
        }).into(imageView);
    }

    private void showLetter() {
        imageView.setVisibility(View.GONE);
        letterView.setVisibility(View.VISIBLE);
    }
}
