/*
 * Provides an abstract MVP base fragment. It attaches a presenter, chosen through a @Presenter
 * annotation, to the fragment as its view, and inflates a layout named by @LayoutRes. The
 * lifecycle sets the order: onAttach stores the context, onCreate attaches the presenter,
 * onCreateView inflates, onViewCreated runs the setupArguments hook, and onDestroy dismisses the
 * loading dialog, detaches the presenter and disposes every RxJava subscription held in one
 * CompositeDisposable. BaseMvpView calls are answered with toasts, a loading dialog and alert
 * dialogs. It also requests camera and storage permissions, opens a Matisse picker, turns the
 * activity result into Uris for the accpetLocalPics hook, and reports lifecycle and visibility
 * events to Sensors analytics.
 */
package com.zennorel.business.mvp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zennorel.business.R
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.view.InputPayView
import com.zennorel.business.view.LoadingDialog
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.showLongToast
import com.zennorel.core.ext.showLongToastRes
import com.zennorel.core.glide.engine.GlideEngine
import com.zennorel.core.util.CapturePhotoHelper
import com.zennorel.core.util.PermissionPageUtils
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * V is the view interface the presenter accepts; a subclass must itself implement V, because
 * onCreate passes this fragment cast to V.
 */
abstract class BaseMvpFragment<V : BaseMvpView, T : BaseMvpPresenter<in V>> : Fragment(), BaseMvpView {

    /**
     * Set in onAttach and returned by getContext; because it is lateinit, reading it before
     * onAttach throws.
     */
    lateinit var mContext: Context

    /**
     * Collects the subscriptions from delayFunc and subscribeWithDispose so that onDestroy can
     * cancel them all at once; once it is disposed, any later add is disposed immediately.
     */
    private val disposables = CompositeDisposable()

    /**
     * Non-null only while a permanent-denial dialog from showDeniedDialog is on screen.
     */
    internal var mKAlertDialogBuilder: KAlertDialogBuilder? = null

    /**
     * Returns a transformer for compose(): the upstream subscribes on the io scheduler and
     * emissions are delivered on the Android main thread, so callers can touch views in onNext.
     */
    fun <T> applyNetWorkSchedulers(): ObservableTransformer<T, T> {

        return ObservableTransformer { upstream -> upstream.subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) }
    }

    /**
     * Asks the host activity to re-tint its navigation icon and does nothing when the host is not
     * a BaseMvpActivity; onActivityResult calls it after the picker or camera returns.
     */
    private fun colorFilterNavigationIcon() {
        if (activity is BaseMvpActivity<*, *>) {
            (activity as BaseMvpActivity<*, *>).colorFilterNavigationIcon()
        }
    }

    /**
     * Created on first use and bound to this fragment; its target directory is the application's
     * external files directory plus Config.savedImageDir, and onActivityResult reads the captured
     * photo file from it.
     */
    protected val photoHelper by lazy {
        CapturePhotoHelper(this,
                File("${AwesomeQlyApplication.getInstance().getExternalFilesDir("")?.absolutePath}${File.separator}${Config.savedImageDir}")
        )
    }

    /**
     * Runs block on the main thread after delay milliseconds (300 by default), using a timer on
     * the computation scheduler. The subscription is held in disposables, so a block still pending
     * when onDestroy runs never executes.
     */
    fun delayFunc(delay: Long = 300L, block: () -> Unit) {
        disposables.add(io.reactivex.Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                block()
            }))
    }

    /**
     * Hook that receives the picked or captured image Uris from onActivityResult; it is empty by
     * default and meant to be overridden.
     */
    open protected fun accpetLocalPics(obtainResult: List<Uri>) {

    }

    /**
     * Shows the go-to-settings dialog only for permissions the user denied permanently; an
     * ordinary denial gets a short toast, so the request can simply be asked again.
     */
    private fun showDeniedDialog(message: String, permissions: MutableList<String>) {
        // A non-null builder means a denial dialog is already up, so no second one is stacked. It
        // is cleared when the dialog is dismissed.
        if (mKAlertDialogBuilder == null) {
            if (XXPermissions.isPermanentDenied(activity, permissions))
                mKAlertDialogBuilder = fragmentAlertDialog {
                    setTitleRes(R.string.common_warm_prompt)
                    setMessage(message)
                    // When fine location is among the denied permissions, no cancel button is
                    // added, so the settings button is the only button the dialog offers.
                    if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        negativeButtonRes()
                    }
                    positiveButtonRes(R.string.to_setting) {
                        // 跳转到系统应用权限设置页面
                        PermissionPageUtils(activity).jumpPermissionPage()
                    }
                    // The dialog can't be dismissed by back or an outside tap, only by its buttons.
                    setCancelable(false)
                    setOnDismissListener {
                        mKAlertDialogBuilder = null
                    }
                    show()
                }
            else {
                ToastUtils.showShort(R.string.need_permission)
            }

        }
    }

    /**
     * 是否已加载
     */
    var isLoaded: Boolean = false

    /**
     * 页面是否可见
     */
    var isVisble: Boolean = false

    /**
     * 填充listview的pagesize
     */
    var pagesize = Config.maxLogCount
    val presenter: T
        get() {
            val presenterLayout = getAnnotationClassName().getAnnotation(Presenter::class.java)
            if (presenterLayout != null) {
                val className = presenterLayout.className
                val presenter = Class.forName(className.java.name).newInstance() as T
                return presenter
            }
            return mPresenter
        }

    /**
     * 获取注解的类名，如果要改变获取注解的class，请重写此方法
     */
    open fun getAnnotationClassName(): Class<*> = this.javaClass

    /**
     * 第一次加载运行的方法
     */
    open fun firstLoad() {

    }

    /**
     * 加载框
     */
    protected val loadDialog: LoadingDialog by lazy {
        // The fragment must be attached when this is first used, because activity!! throws
        // otherwise.
        LoadingDialog(activity!!)
    }
    /**
     * 可以不用
     */
    override fun getContext(): Context {

        // Returns the context stored in onAttach rather than asking the framework for it.
        return mContext
    }

    /**
     * presenter
     */
    protected open var mPresenter = presenter

    /**
     * 设置布局文件
     */
    open fun getLayoutResource(): Int {
        // Takes the layout id from the @LayoutRes annotation; without the annotation the result is
        // -1.
        val presenterLayout = getAnnotationClassName().getAnnotation(LayoutRes::class.java)
        return presenterLayout?.layout ?: -1
    }

    /**
     * 参数获取
     */
    protected open fun arguments() {}

    /**
     * 懒加载
     */
    protected open fun lazyLoad() {}


    /**
     * Asked from the application's user manager on every access, never cached here.
     */
    protected val isLogin: Boolean
        get() = AwesomeQlyApplication.getUserManager().isLogin()

    protected fun login() {
        AwesomeQlyApplication.getUserManager().toLogin(mContext)
    }

    open fun loadComplete() {

    }

    /**
     * 加载
     */
    override fun loading() {
        // The guard stops a second call from re-showing a dialog that is already visible; the
        // overloads that take a message show the dialog unconditionally and then set its text.
        if (!loadDialog.isShowing) {
            loadDialog.show()
        }
    }

    /**
     * 加载
     */
    override fun loading(msg: Int) {
        loadDialog.show()
        loadDialog.setMessage(getString(msg))
    }

    /**
     * 加载
     */
    open fun loading(content: String) {
        loadDialog.show()
        loadDialog.setMessage(content)
    }

    
    /**
     * 替换fragment
     */
    protected fun replaceFragment(frgament: Fragment) {
        // Uses the containing FragmentManager and targets R.id.container, which must exist in the
        // host layout; if the manager is null, the safe calls skip the change silently.
        val manager = fragmentManager
        val transaction = manager?.beginTransaction()
        transaction?.replace(R.id.container, frgament)
        transaction?.commit()
    }

    /**
     * 添加framengt
     */
    protected fun addFragment(frgament: Fragment) {
        val manager = fragmentManager
        val transaction = manager?.beginTransaction()
        // Unlike replaceFragment, add leaves any fragment already in the container in place.
        transaction?.add(R.id.container, frgament)
        transaction?.commit()
    }

    /**
     * 设置参数
     */
    open fun setupArguments() {

    }

    /**
     * 关闭加载框
     */
    override fun unloading() {
        loadDialog.dismiss()
    }


    fun <T> Observable<T>.subscribeWithDispose(
            onNext: (T) -> Unit,
            onError: (Throwable) -> Unit
    ) {
        // The subscription goes into disposables and is disposed in onDestroy; passing an explicit
        // onError keeps errors away from RxJava's global error handler.
        disposables.add(this.subscribe({ onNext(it) }, { onError(it) }))
    }

    /**
     * code转换
     */
    override fun showError(code: Int) {
        // Treats code as a string resource id and shows that string as a long toast.
        showLongToastRes(code)
    }

    open fun showError(code: Int, message: String?) {}
    override fun showError(message: String?) {
        // A null message shows nothing.
        message ?: return
        message.showLongToast()
    }
    /**
     * message
     */
    override fun showMessage(msg: Int) {
        showLongToastRes(msg)
    }

    /**
     * message
     */
    override fun showMessage(message: String) {
        message.showLongToast()
    }

    override fun showMessageDialog(s: String?) {
        fragmentAlertDialog {
            setTitleRes(R.string.common_warm_prompt)
            // A null text becomes an empty message, and the OK button runs an empty action.
            setMessage(s ?: "")
            positiveButton(getString(R.string.ok)) {  }
            show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.e("lifecycle","11")
        // Registers a one-shot observer on the host activity's lifecycle: it logs when the
        // activity reaches onCreate and then removes itself, so it fires at most once per attach.
        requireActivity().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                LogUtils.e("lifecycle","00")
                owner.lifecycle.removeObserver(this)
            }
        })

        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.e("lifecycle","55")
        super.onCreate(savedInstanceState)
        // The presenter gets its view here, before any layout is inflated, and loses it again in
        // onDestroy.
        mPresenter.attachView(this as V)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                    savedInstanceState: Bundle?): View? {
        LogUtils.e("lifecycle","66")
        val res = getLayoutResource()
        // The view is inflated without attaching it to container, because the fragment manager
        // adds it. The method is final, so subclasses choose a layout only through
        // getLayoutResource or @LayoutRes.
        return if (res != 0) inflater.inflate(res, container, false) else null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed first, then the presenter is detached, and subscriptions are
        // disposed last, so pending delayed blocks and subscribed streams stop delivering.
        loadDialog.dismiss()
        mPresenter.detachView()
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
        }
    }

    /**
     * 不可见的时候调用
     */
    protected fun onInvisible() {

    }

    /**
     * 可见的时候调用
     */
    protected fun onVisible() {
    }

    fun openLocalPics(
        maxCount: Int = 9,
        countable: Boolean = true,
        showCamera: Boolean = true,
        allMedia: Boolean = false,
        allowPreview: Boolean = false,
        requestCode: Int = BaseMvpActivity.REQUEST_CODE_CHOOSE
        , includeCamera:Boolean=true
    ) {
        // With includeCamera the request is camera, read storage and write storage; without it,
        // camera and read storage.
        val perms = XXPermissions.with(this)
        if(includeCamera) {
            perms.permission(Manifest.permission.CAMERA)
            perms.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            perms.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }else{
            perms.permission(Manifest.permission.CAMERA)
            perms.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        perms.request(object : OnPermissionCallback{
            override fun onDenied(
                permissions: MutableList<String>?,
                doNotAskAgain: Boolean
            ) {
                permissions ?: return
                val msg =
                    if (permissions.contains(Manifest.permission.CAMERA)){
                        getString(R.string.permission_camera_tip)
                    }else{
                        getString(R.string.need_extore_permission)
                    }
                showDeniedDialog(msg,permissions)

            }

            override fun onGranted(
                permissions: MutableList<String>?,
                allGranted: Boolean
            ) {
                // The picker opens only when every requested permission was granted; a partial
                // grant does nothing in this callback.
                if (allGranted) {
                    val choseTypes = if (allMedia) {
                        MimeType.ofAll()
                    } else {
                        MimeType.ofImage()
                    }
                    Matisse.from(this@BaseMvpFragment)
                        .choose(choseTypes, false).apply {
                            this.countable(countable)
                            this.maxSelectable(maxCount)
                            this.capture(includeCamera)
                            // Captured photos are shared through a FileProvider whose authority is
                            // the package name plus ".fileprovider", which has to match the
                            // provider declared for the app.
                            this.captureStrategy(CaptureStrategy(true, "${UIUtil.getPackageName()}.fileprovider"))
                            this.showSingleMediaType(allowPreview)
                            this.gridExpectedSize(
                                resources
                                    .getDimensionPixelSize(R.dimen.grid_expected_size)
                            )
                            this.restrictOrientation(-1)
                            this.thumbnailScale(0.85f)
                            this.imageEngine(GlideEngine())
                        }.forResult(requestCode)
                }

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result counts only with RESULT_OK; a cancelled picker or camera goes straight to the
        // icon tint below.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val absolutedPaths = Matisse.obtainPathResult(data!!)
            if (absolutedPaths.isNotEmpty()) {
                val mSelected = ArrayList<Uri>()
                for (path in absolutedPaths) {
                    val uri = Uri.fromFile(File(path))
                    mSelected.add(uri)
                }
                accpetLocalPics(mSelected)
            } else {
                val result = Matisse.obtainResult(data)
                accpetLocalPics(result)
            }
        } else if (requestCode == BaseMvpActivity.REQUEST_CODE_TAKE && resultCode == Activity.RESULT_OK) {
            // The camera writes into the file that photoHelper manages, so the result is read from
            // there and not from data.
            val uri = Uri.fromFile(photoHelper.getPhotoFile())
            accpetLocalPics(listOf(uri))
        }
        // Runs for both request codes whatever the result code was, after the hook has been
        // called.
        if (requestCode == REQUEST_CODE_CHOOSE || requestCode == BaseMvpActivity.REQUEST_CODE_TAKE) {
            colorFilterNavigationIcon()
        }
    }

    /**
     * 界面可视状态改变
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the flag back from super after setting it, stores it in isVisble and calls the
        // matching hook before reporting to analytics.
        if (userVisibleHint) {
            isVisble = true
            onVisible()
        } else {
            isVisble = false
            onInvisible()
        }

        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        // Each analytics-instrumented lifecycle override calls super first and then reports to
        // FragmentTrackHelper.
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.e("lifecycle","77")
        super.onViewCreated(view, savedInstanceState)
        // setupArguments runs once the view exists, so subclasses can bind their views there.
        setupArguments()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * 默认密码
     */
    fun passAlert(message: String = "", money: String = "", extra: InputPayView.Extra?=null,callback: (String) -> Unit) {
        // The lambda forwards the entered text to callback and then always returns true to
        // InputPayView.
        InputPayView.show(mContext,message ,money,extra ){
            callback(it)
            true
        }
    }

    /**
     * 默认密码
     */
    fun passAlert(callback: (String) -> Unit) {
        InputPayView.show(mContext){
            callback(it)
            true
        }
    }

    companion object {
        /**
         * onActivityResult treats only results with this code as picker results; openLocalPics
         * defaults to BaseMvpActivity.REQUEST_CODE_CHOOSE, so a picker launched with any other
         * code never reaches accpetLocalPics.
         */
        private const val REQUEST_CODE_CHOOSE: Int = 111

    }
}
