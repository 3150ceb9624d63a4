package com.zhihu.matisse.imagepreview;

/**
 * Declares an empty generic interface with type parameter T and no methods.
 */
public interface TransitionAnimationCallback<T> {
}
