/*
 * Has no members and a private constructor, so nothing can instantiate it.
 */
package com.zennorel.core.glide.support;

public final class GlideApp {

    private GlideApp() {
    }
}
