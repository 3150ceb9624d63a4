// Stand-in for Aurora IMUI (cn.jiguang.imui), written from the app's calls.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

/** Loads the images of the message list; supplied by the app. */
public interface ImageLoader {
    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);

    void loadVideo(ImageView imageCover, String uri);
}
