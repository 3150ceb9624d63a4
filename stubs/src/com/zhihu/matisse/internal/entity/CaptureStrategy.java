// Stand-in for Matisse (com.zhihu.matisse), written from the app's calls.
package com.zhihu.matisse.internal.entity;

/** Where captured photos go: public storage or app storage, shared through a FileProvider authority. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
