/*
 * Base bottom-sheet dialog fragment that ties an MVP presenter to the fragment lifecycle and gives
 * subclasses a cached content view, a loading dialog, and toast and alert helpers. onAttach stores
 * the context that getContext returns. onCreateView inflates or reuses the root view, and
 * onActivityCreated styles the dialog window and attaches the presenter. onDestroy detaches the
 * presenter and disposes the current subscription container. Several overrides also forward
 * lifecycle and visibility events to FragmentTrackHelper for analytics.
 */
package com.zennorel.business.mvp

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.zennorel.business.R
import com.zennorel.business.view.LoadingDialog
import com.zennorel.core.Config
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.toCharSequence
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import io.reactivex.disposables.CompositeDisposable

/**
 * V is the view type the presenter expects; onActivityCreated casts the fragment itself to V, so a
 * subclass must implement that V.
 */
abstract class BaseMvpBottomSheetDialogFragment<in V : BaseMvpView, T : BaseMvpPresenter<V>> :
        BottomSheetDialogFragment(), BaseMvpView {

    init {
        Config.maxLogCount
    }

    private var rootView: View? = null

    protected abstract val mPresenter: T

    protected abstract fun getLayoutResource(): Int

    /**
     * Built on first use from the host activity, and the !! throws if that first use happens while
     * the fragment has no activity; onDestroy accesses it too.
     */
    protected val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(activity!!)
    }

    /**
     * 懒加载：Fragment 变得可见时调用 lazyLoad 方法
     */
    protected fun onVisible() {
        lazyLoad()
    }

    protected open fun lazyLoad() {}

    protected open fun onInvisible() {}

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This reads the property after super has stored the new flag, so lazyLoad runs every time
        // the fragment becomes visible, not just the first time.
        if (userVisibleHint) {
            onVisible()
        } else {
            onInvisible()
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An exception is printed and swallowed, so a failure in an earlier step skips attachView
        // and the later steps.
        try {
            dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
            dialog?.window?.setDimAmount(0.3f)
            // When the platform has no divider with this name, divider ends up null and the
            // null-safe call skips the colouring.
            val id = context.resources.getIdentifier("android:id/titleDivider", null, null)
            val divider = dialog?.findViewById<View?>(id)
            divider?.setBackgroundColor(Color.TRANSPARENT)
            mPresenter.attachView(this as V)
            mPresenter.recreateSubscriptions()
            resetSubscriptions()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var mSubscriptions: CompositeDisposable = CompositeDisposable()

    lateinit var mContext: Context

    /**
     * This returns the lateinit field set in onAttach, so a call before attach throws instead of
     * returning null.
     */
    override fun getContext(): Context = mContext

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * The container is replaced rather than cleared; onDestroy disposes whichever instance is
     * current at that time.
     */
    fun resetSubscriptions() {
        mSubscriptions = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is put on the window, so this runs
        // before any view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setDialogLayout(dialogHeight)
        // The view is inflated once and then reused; a layout id of 0 leaves the fragment with no
        // view.
        if (rootView == null) {
            val layoutResource = getLayoutResource()
            return if (layoutResource != 0) {
                rootView = inflater.inflate(layoutResource, container, false)
                rootView
            } else {
                null
            }
        }
        // 复用已创建的视图，先从原父布局中移除
        (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        return rootView
    }

    /**
     * Height passed to setDialogLayout; subclasses override it to change the sheet height.
     */
    open val dialogHeight: Int
        get() = WindowManager.LayoutParams.WRAP_CONTENT

    override fun loading() {
        loadingDialog.show()
    }

    override fun loading(stringId: Int) {
        loading(getString(stringId))
    }

    open fun loading(content: String) {
        loadingDialog.setMessage(content)
        loadingDialog.show()
    }

    override fun unloading() {
        if (loadingDialog.isShowing)
            loadingDialog.dismiss()
    }

    override fun showError(stringResId: Int) {
        val message = getString(stringResId)
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showError(message: String?) {
        message?.toCharSequence()
        // A null message still shows a toast, with empty text.
        ToastUtils.showLong(message ?: "")
    }

    override fun showMessage(srtResId: Int) {
        val message = getString(srtResId)
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showMessage(message: String) {
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showMessageDialog(message: String?) {
        fragmentAlertDialog {
            setTitleRes(R.string.common_warm_prompt)
            setMessage(message ?: "")
            // The click handler is empty, so the button adds no action of its own.
            positiveButton(getString(R.string.ok)) {

            }
            show()
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        mPresenter.detachView()
        // Disposing cancels every subscription still in the current container; the check keeps a
        // repeated call from disposing again.
        if (!mSubscriptions.isDisposed) {
            mSubscriptions.dispose()
            mSubscriptions.clear()
        }
    }

    companion object
}
