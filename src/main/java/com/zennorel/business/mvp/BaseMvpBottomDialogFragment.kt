/*
 * Serves as a base for MVP dialog fragments. It shows the dialog without a title, on a transparent
 * background with a 30% dim, and closes it on an outside touch or the back key. onAttach stores
 * the context and onCreateView inflates and caches the layout. onViewCreated then styles the
 * window, installs the touch and key listeners, attaches the presenter and starts a fresh
 * disposable set. onDestroy hides the loading dialog, detaches the presenter and disposes pending
 * timers, so getMPresenter should return the same instance on every call.
 */
package com.zennorel.business.mvp

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zennorel.business.R
import com.zennorel.business.view.LoadingDialog
import com.zennorel.core.Config
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.toCharSequence
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 描述：页面mvp的基类，抽出很多共用的方法
 */
abstract class BaseMvpBottomDialogFragment<V : BaseMvpView, T : BaseMvpPresenter<in V>>
    : DialogFragment(), BaseMvpView {

    companion object {}

    /**
     * Set in onAttach and returned by the getContext override, so reading context before attach
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Keeps the inflated layout across onCreateView calls, so a recreated view reuses the same
     * View tree and its state.
     */
    private var contentView: View? = null

    init {
        Config.maxLogCount
    }

    /**
     * The first access needs an attached activity, because activity!! throws when the fragment is
     * detached.
     */
    private val loadingDialogLazy = lazy {
        LoadingDialog(activity!!)
    }

    private var disposables: CompositeDisposable = CompositeDisposable()

    protected fun delayFunc(delayTime: Long = 300, block: () -> Unit) {
        // Emits once after delayTime milliseconds and runs block on the main thread. Adding it to
        // disposables lets onDestroy cancel a timer that has not fired yet.
        val disposable = Observable.timer(delayTime, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { block.invoke() }
        disposables.add(disposable)
    }

    protected abstract fun getMPresenter(): T

    protected abstract fun getLayoutResource(): Int

    protected fun getLoadingDialog(): LoadingDialog {
        return loadingDialogLazy.value
    }

    /**
     * 检查该弹窗是否已添加到 fragmentManager
     */
    fun isFragmentShown(fragmentManager: FragmentManager): Boolean {
        // Uses the simple class name as the tag, the same one showSafely passes, so only one
        // instance per class is tracked in a given manager.
        return fragmentManager.findFragmentByTag(this.javaClass.simpleName) != null
    }

    /**
     * 安全地隐藏 Fragment
     */
    fun dismissSafely() {
        try {
            // dismiss can throw IllegalStateException after the host saved its state; the
            // exception is printed instead of crashing.
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 安全地显示 Fragment
     */
    fun showSafely(fragmentManager: FragmentManager) {
        try {
            // Skips show when a fragment with this tag is already in the manager, so repeated
            // calls do not stack copies.
            if (!isFragmentShown(fragmentManager)) {
                this.show(fragmentManager, this.javaClass.simpleName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 惰性加载
     */
    protected open fun lazyLoad() {

    }

    override fun loading() {
        getLoadingDialog().show()
    }

    override fun loading(resId: Int) {
        // Resolves the resource, then goes through the String overload, which sets the message
        // before showing.
        loading(getString(resId))
    }

    open fun loading(tips: String) {
        getLoadingDialog().setMessage(tips)
        getLoadingDialog().show()
    }

    fun resetDisposables() {
        // A disposed CompositeDisposable disposes anything added later. onDestroy disposes it, so
        // a fresh one is needed before delayFunc can work again.
        disposables = CompositeDisposable()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be requested before the dialog gets its content, which is why
        // this runs in onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)//是无title的
        // The width comes from getDialogWidth, which is WRAP_CONTENT unless a subclass overrides
        // it.
        dialog?.setDialogLayout(getDialogWidth())

        if (contentView == null) {
            val layoutResource = getLayoutResource()
            // A layout id of 0 yields no view, and nothing is cached, so the next call tries to
            // inflate again.
            return if (layoutResource != 0) {
                contentView = inflater.inflate(layoutResource, container, false)
                contentView
            } else {
                null
            }
        } else {//缓存的contentView需要判断是否已经被加入到parent中，如有则需要移除
            (contentView!!.parent as? ViewGroup)?.removeView(contentView)
        }
        // The cached view, now detached from any old parent, so it can be added again.
        return contentView
    }

    /**
     * 获取弹窗宽度
     */
    open fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
            //设置遮罩透明度为30%
            dialog?.window?.setDimAmount(0.3f)
            // The platform title divider is looked up by name and made transparent when it is
            // found.
            val dividerId = context.resources.getIdentifier("android:id/titleDivider", null, null)
            val divider = dialog?.findViewById<View>(dividerId)
            divider?.setBackgroundColor(Color.TRANSPARENT)

            // 点击外部区域关闭弹窗的触摸监听
            dialog?.window?.decorView?.setOnTouchListener { v, event ->
                if (isAdded && dialog?.isShowing!!) {
                    // Only ACTION_DOWN is checked. Example: contentView at screen (0,1200) sized
                    // 1080x800 covers y 1200 to 2000, so a touch at rawY 1000 dismisses. Any other
                    // event returns false and passes on.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // 检查是否点击了弹窗外部
                            if (!isTouchInsideView(event.rawX, event.rawY, contentView)) {
                                dismissAllowingStateLoss()
                                return@setOnTouchListener true
                            }
                        }
                    }
                }
                false
            }

            // 添加键盘监听器，处理返回键事件
            dialog?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && isAdded && dialog?.isShowing!!) {
                    dismissAllowingStateLoss()
                    return@setOnKeyListener true
                }
                false
            }

            // Unchecked cast; the subclass itself must implement V.
            getMPresenter().attachView(this as V)
            getMPresenter().recreateSubscriptions()
            // Replaces the set that a previous onDestroy disposed, so delayFunc works after the
            // view is recreated.
            resetDisposables()
            dialog?.setOnDismissListener(null)
            dialog?.setOnCancelListener(null)
        } catch (e: Exception) {
            // If an earlier step throws, the steps after it, including attachView, are skipped;
            // tracking below still runs.
            e.printStackTrace()
        }

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the loading dialog so its window does not outlive the fragment.
        getLoadingDialog().dismiss()
        //销毁时解绑view
        getMPresenter().detachView()
        // Disposing cancels every pending delayFunc timer, and the check keeps this from running
        // twice.
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
        }

    }

    /**
     * 视图不可见
     */
    protected fun onInvisible() {

    }

    /**
     * 视图可见
     */
    protected fun onVisible() {
        // Called only from setUserVisibleHint, so lazyLoad runs each time the hint turns true.
        lazyLoad()
    }

    /**
     * 获取View在屏幕上的矩形区域
     */
    open fun getViewRect(view: View): RectF {
        val location = IntArray(2)
        // Gives the top-left corner in screen pixels. Example: location (40,900) with size
        // 1000x600 gives RectF(40,900,1040,1500).
        view.getLocationOnScreen(location)
        return RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + view.width).toFloat(),
            (location[1] + view.height).toFloat()
        )
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint that super just stored, so it matches isVisibleToUser.
        if (userVisibleHint) {
            onVisible()
        } else {
            onInvisible()
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun showMessage(resId: Int) {
        val toastText = getString(resId).also {
            it.toCharSequence()
        }
        ToastUtils.showLong(toastText)
    }

    override fun showMessage(message: String) {
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showMessageDialog(message: String?) {
        fragmentAlertDialog {
            setTitleRes(R.string.common_warm_prompt)
            // A null message is shown as an empty text, and the button callback adds no action of
            // its own.
            setMessage(message ?: "")
            positiveButton(getString(R.string.ok)) {

            }
            show()
        }
    }

    override fun showError(resId: Int) {
        val errorText = getString(resId).also {
            it.toCharSequence()
        }
        ToastUtils.showLong(errorText)
    }

    override fun showError(message: String?) {
        // A null message becomes an empty toast.
        val errorText = if (message != null) {
            message.also {
                it.toCharSequence()
            }
        } else {
            ""
        }
        ToastUtils.showLong(errorText)
    }

    override fun unloading() {
        // Dismisses only a visible dialog, though the check itself creates the dialog on first
        // use.
        if (getLoadingDialog().isShowing) {
            getLoadingDialog().dismiss()
        }
    }
    
    /**
     * 判断触摸点是否在给定的View内
     */
    private fun isTouchInsideView(x: Float, y: Float, view: View?): Boolean {
        // A null view counts as outside, so with no layout every touch-down dismisses the dialog.
        if (view == null) return false
        
        val viewRect = getViewRect(view)
        return viewRect.contains(x, y)
    }

}
