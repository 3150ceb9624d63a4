package com.zennorel.core.commonext

import android.view.animation.Animation

/**
 * 简化 动画回调  监听实现
 */
class AnimListener: Animation.AnimationListener {
    /**
     * Each callback is optional; a null listener makes the matching event a no-op.
     */
    private var repeatListener:((animation: Animation?)->Unit?)? = null
    private var endListener:((animation: Animation?)->Unit?)? = null
    private var startListener:((animation: Animation?)->Unit?)? = null
    /**
     * Notifies the end of the animation. This callback is not invoked
     * for animations with repeat count set to INFINITE.
     *
     * @param animation The animation which reached its end.
     */
    override fun onAnimationEnd(animation: Animation?) {
        // Not called for animations whose repeat count is INFINITE, so clean up here will never
        // run for them.
        this.endListener?.invoke(animation)
    }



    /**
     * Notifies the repetition of the animation.
     *
     * @param animation The animation which was repeated.
     */
    override fun onAnimationRepeat(animation: Animation?) {
        // Fires once per repetition, before the animation runs again.
        this.repeatListener?.invoke(animation)
    }



    /**
     * Notifies the start of the animation.
     *
     * @param animation The started animation.
     */
    override fun onAnimationStart(animation: Animation?) {
        this.startListener?.invoke(animation)
    }


}
