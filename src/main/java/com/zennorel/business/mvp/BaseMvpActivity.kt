/*
 * Base activity that builds its MVP presenter and layout from class annotations and ties the
 * presenter's view lifecycle to the activity's. onCreate runs setupIntent, re-resolves the
 * localized title, attaches the presenter, then sets the layout. The overridden setContentView
 * wires the toolbar, and onPostCreate pushes the title into it. The class also holds shared
 * helpers for loading and logout dialogs, toasts, runtime permissions, Matisse and camera image
 * picking, fragment transactions, status bar styling and RxJava subscriptions. Every subscription
 * added to the shared CompositeDisposable is disposed in onDestroy.
 */
package com.zennorel.business.mvp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zennorel.business.R
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.base.SwipeBackActivity
import com.zennorel.business.manager.ApiManager
import com.zennorel.business.view.CommonDialog
import com.zennorel.business.view.InputPayView
import com.zennorel.business.view.LoadingDialog
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.showLongToast
import com.zennorel.core.ext.showLongToastRes
import com.zennorel.core.ext.showShortToast
import com.zennorel.core.ext.tintDrawable
import com.zennorel.core.glide.engine.GlideEngine
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.util.BitmapUtil
import com.zennorel.core.util.CapturePhotoHelper
import com.zennorel.core.util.PermissionPageUtils
import com.zennorel.core.util.StatusBarUtil
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 基类
 */
abstract class BaseMvpActivity<V : BaseMvpView, T : BaseMvpPresenter<in V>>
/**
 * Subclasses are created by the framework through this no-argument constructor; the declared
 * exceptions come from the reflective presenter creation that runs as mPresenter is initialized.
 */
@Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
constructor() : SwipeBackActivity(), BaseMvpView {

    protected lateinit var toolbar: Toolbar
    /**
     * When true, onCreate calls setStatusBar right after a layout has been set; nothing happens if
     * the activity has no layout.
     */
    protected open var dealStatusBar = false
    protected var toolbar_title: TextView? = null
    var mKAlertDialogBuilder: KAlertDialogBuilder? = null
    /**
     * Starts from Config.maxLogCount and is open for subclasses to read or change as a page size.
     */
    var pagesize = Config.maxLogCount
    /**
     * Read by dispatchTouchEvent; set it to false to keep the soft keyboard open when the user
     * touches the screen.
     */
    protected var autoHideKeyBoard = true //是否自动隐藏键盘

    open fun getAnnotationClassName(): Class<*> {
        return javaClass
    }

    /**
     * Initialized during construction, so getPresenter and any override of getAnnotationClassName
     * run before the subclass's own fields are initialized.
     */
    open var mPresenter: T = getPresenter()
        protected set

    /**
     * 获取当前Activity的布局ID
     *
     * @return 布局ID
     */
    open fun getLayoutResource(): Int {
        // Example: @LayoutRes(layout = R.layout.x) on the class returns that id; with no
        // annotation the result is -1, and onCreate then sets no content view.
        val layout = getAnnotationClassName().getAnnotation(LayoutRes::class.java)
        return layout?.layout ?: -1
    }

    /**
     * 获取Presenter
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun getPresenter(): T {
        val presenter = getAnnotationClassName().getAnnotation(Presenter::class.java)
        if (presenter != null) {
            // Creates the presenter through its no-argument constructor, so a presenter class
            // named in @Presenter must have one.
            return Class.forName(presenter.className.java.name).newInstance() as T
        }
        return mPresenter
    }

    override fun getContext(): Context {
        return this
    }

    override fun attachBaseContext(newBase: Context?) {
        // The locale-adjusted context is wrapped again by ViewPump, so both the app language and
        // view inflation interception apply to every resource and layout of the activity; the !!
        // throws if wrapContext returns null.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(AppLanguageUtils.wrapContext(newBase)!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intent
        setupIntent(savedInstanceState)
        //标题根据不同语言展示
        titleLanguage()
        // The presenter is attached before setContentView, so presenter calls made during layout
        // inflation or toolbar setup already have a view.
        mPresenter.attachView(this as V)
        val layout = getLayoutResource()
        // getLayoutResource() returns -1 when there is no @LayoutRes; a layout of 0 or -1 skips
        // setContentView.
        if (layout != 0 && layout != -1) {

            setContentView(layout)
            if (dealStatusBar) {
                setStatusBar()
            }
        }
    }


    /**
     * Toolbar 设置
     */
    private fun toolbar() {
        // When ApiManager reports a non-default environment, the screen is kept on for every
        // screen that has a toolbar.
        if (!ApiManager.isDefaultEnvironment()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        val view = findViewById<View?>(R.id.toolbar)
        if (view != null) {
            // The lateinit toolbar is assigned only here, so colorFilterNavigationIcon and
            // updateNavigationIcon throw on screens whose layout has no R.id.toolbar.
            toolbar = view as Toolbar
            setSupportActionBar(toolbar)
            if (view.findViewById<View?>(R.id.toolbar_title) != null) {
                toolbar_title = view.findViewById<View>(R.id.toolbar_title) as TextView
            }
            // The built-in action bar title is hidden; titles are shown through toolbar_title by
            // onTitleChanged instead.
            supportActionBar?.setDisplayShowTitleEnabled(false)
            if (needTintBlack()) {
                supportActionBar?.setHomeButtonEnabled(true)
                val upArrow = ContextCompat.getDrawable(this, R.drawable.back_dark)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                toolbar.setNavigationIcon(upArrow)
            } else {
                supportActionBar?.setHomeButtonEnabled(false)
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            }
            // A subclass consumes the back press by returning true from onNavigationClick;
            // otherwise the keyboard is hidden and the activity finishes, with a shared-element
            // transition when one is set up.
            toolbar.setNavigationOnClickListener {
                if (!onNavigationClick()) {
                    KeyboardUtils.hideSoftInput(this)
                    ActivityCompat.finishAfterTransition(this@BaseMvpActivity)
                }
            }
            toolbar.setOnClickListener {
                onToolbarClick()
            }
        }
    }

    /**
     * 导航按钮点击监听
     */
    protected open fun onNavigationClick(): Boolean {
        return false
    }

    /**
     * toolbar 点击事件
     */
    open fun onToolbarClick() {}

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onTitleChanged already ran in titleLanguage, before the layout existed and toolbar_title
        // was found, so the title is sent again here to fill the toolbar's title view.
        if (!isChild) {
            val title = getTitle()
            onTitleChanged(title, titleColor)
        }

    }

    protected open fun setStatusBar() {
        // A white status bar with an alpha of 20, applied only when dealStatusBar is true.
        StatusBarUtil.setColorWithAlpha(this, ContextCompat.getColor(this, R.color.white), 20)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading loadDialog here creates the lazy dialog if it was never used.
        loadDialog.dismiss()
        mPresenter.detachView()
        // After dispose the composite disposes anything added later right away, so subscriptions
        // made in later callbacks do not run on.
        if (!disposables.isDisposed) {
            //清除全部观察者
            disposables.dispose()
            disposables.clear()
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every setContentView call, including ones made by subclasses, sets up the toolbar again
        // from the new layout.
        toolbar()
    }

    private fun titleLanguage() {
        val title = getTitle()
        if (TextUtils.isEmpty(title)) {
            return
        }

        try {
            // The manifest label is resolved again through this activity's resources, which carry
            // the locale from attachBaseContext, so a label cached in another language is
            // replaced; lookup failures are only logged.
            val activityInfo = packageManager.getActivityInfo(this.getComponentName(), 0)
            if (activityInfo.labelRes != 0) {
                val newTitle = resources.getString(activityInfo.labelRes)
                if (title != newTitle) {
                    setTitle(newTitle)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 标题变化时同步到标题栏
     */
    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        // An empty title, or a screen without a support action bar, leaves the toolbar text as it
        // was.
        if (!TextUtils.isEmpty(title) && supportActionBar != null) {
            toolbar_title?.text = title
        }
    }


    /**
     * 设置标题名称和颜色
     * @param titleId 标题
     * @param colorId 颜色
     */
    fun setTitle(@StringRes titleId: Int, @ColorRes colorId: Int) {
        // A 0 id leaves the title unchanged, and a negative color id leaves the color unchanged;
        // for example setTitle(0, R.color.white) only recolors toolbar_title.
        if (titleId > 0) {
            // Assigning title goes through onTitleChanged, which copies the text into
            // toolbar_title.
            title = getString(titleId)
        }
        if (colorId >= 0) {
            if (toolbar_title != null) {
                toolbar_title!!.setTextColor(resources.getColor(colorId))
            }
        }
    }

    open fun setupIntent(savedInstanceState: Bundle?) {

    }

    open fun loadComplete() {
    }

    override fun loading() {
        runOnUiThread {
            // The check keeps repeated loading() calls from calling show() on a dialog that is
            // already showing; the other overloads call show() without it.
            if (!loadDialog.isShowing) {
                loadDialog.show()
            }
        }
    }

    override fun loading(resId: Int) {
        runOnUiThread {
            loadDialog.show()
        }
    }

    /**
     * The content text is not passed to the dialog; overrides can use it.
     */
    open fun loading(content: String) {
        runOnUiThread {
            loadDialog.show()
        }
    }

    override fun unloading() {
        // Posted to the UI thread, so presenters may call this from any thread.
        runOnUiThread {
            loadDialog.dismiss()
        }
    }

    val loadDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * 退出登录弹窗
     */
    val mLogoutDialog: CommonDialog by lazy {
        CommonDialog(this).apply {
            setTitleText(getString(R.string.logout_dialog_title))
            contentText = getString(R.string.logout_dialog_content)
            setTipButtonOnly()
            setDialogCancelable(false)
            // Confirming hands off to the user manager's login flow; the dialog cannot be
            // cancelled and shows only one button.
            setConfirmListener { AwesomeQlyApplication.getUserManager().toLogin(this@BaseMvpActivity) }
        }
    }

    /**
     * show logout Dialog
     */
    open fun showlogoutDialog(content: String? = null) {
        if (!mLogoutDialog.isShowing) {
            // The passed content replaces the text set when the dialog was built, even when it is
            // null; a dialog that is already showing keeps its text.
            mLogoutDialog.contentText = content
            mLogoutDialog.show()
        }
    }

    protected fun isLogin(): Boolean {
        return AwesomeQlyApplication.getUserManager().isLogin()
    }


    /**
     * 登录
     */
    protected fun login() {
        AwesomeQlyApplication.getUserManager().toLogin(this@BaseMvpActivity)
    }

    /**
     * 是否需要黑色标题
     */
    protected open fun needTintBlack() = true

    /**
     * 沉浸式状态栏，isLightColor为true时使用深色状态栏图标和字体
     */
    protected fun setBlackStatusBar(isLightColor: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView

            // The new flags are ORed onto the current visibility, so this method never clears
            // flags set earlier; the light status bar flag only takes effect on API 23 and above.
            val option = if (isLightColor) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
            //最后需要赋值给当前系统ui
            decorView.systemUiVisibility = option
            // With fullscreen layout and a transparent bar, content draws under the status bar.
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun showError(resId: Int) {
        showLongToastRes(resId)
    }

    override fun showMessage(resId: Int) {
        showLongToastRes(resId)
    }

    open fun showError(resId: Int, errorMsg: String?) {
    }

    override fun showError(errorMsg: String?) {
        // A null message shows nothing.
        if (errorMsg != null) {
            errorMsg.showLongToast()
        }
    }



    override fun showMessage(message: String) {
        message.showShortToast()
    }


    override fun showMessageDialog(content: String?) {
        alertDialog {
            setTitleRes(R.string.common_warm_prompt)
            // A null content is shown as an empty message.
            setMessage(content ?: "")
            positiveButton(getString(R.string.ok)) {

            }
            show()
        }
    }

    protected val disposables = CompositeDisposable()



    protected fun hideFragment(fragment: Fragment) {
        // Allows state loss, so hiding still works after onSaveInstanceState, whereas
        // replaceFragment, showFragment and addFragment use commit, which throws in that state.
        supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
    }

    protected fun replaceFragment(fragment: Fragment) {
        // Requires a view with id R.id.container in the current layout.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    protected fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    fun takePhoto() {
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>,
                                       allGranted: Boolean) {
                    // The result comes back to onActivityResult under REQUEST_CODE_TAKE, which
                    // reads the file from photoHelper.
                    photoHelper.capturePhoto(REQUEST_CODE_TAKE)
                }

                override fun onDenied(permissions: MutableList<String>,
                                      doNotAskAgain: Boolean) {
                    Toast.makeText(this@BaseMvpActivity, R.string.need_permission, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * 打开图片选择器
     */
    fun openLocalPics(
        maxSelectable: Int = 9,
        countable: Boolean = true,
        showCamera: Boolean = true,
        allTypes: Boolean = false,
        enableFilter: Boolean = false,
        reqCode: Int = REQUEST_CODE_CHOOSE,
        capture: Boolean = true) {
        // With capture on, write storage is requested too; with it off, only camera and read
        // storage are requested.
        val permissions = XXPermissions.with(this)
        if (capture) {
            permissions.permission(Manifest.permission.CAMERA)
            permissions.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            permissions.permission(Manifest.permission.CAMERA)
            permissions.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        permissions.request(object : OnPermissionCallback {
            override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                permissions?.run {
                    // When the camera is among the denied permissions the camera tip is shown,
                    // otherwise the storage tip.
                    showDeniedDialog(if (contains(Manifest.permission.CAMERA)) getString(R.string.permission_camera_tip) else getString(
                        R.string.need_extore_permission), this)
                }
            }

            override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                // The picker opens only when every requested permission was granted.
                if (allGranted) {
                    val choose = Matisse.from(this@BaseMvpActivity)
                        .choose(if (allTypes) MimeType.ofAll() else MimeType.ofImage(), false)
                    choose.countable(countable)
                    choose.maxSelectable(maxSelectable)
                    choose.capture(capture)
                    // The authority is the package name plus ".fileprovider" and must match a
                    // FileProvider declared in the manifest, or camera capture inside the picker
                    // fails.
                    choose.captureStrategy(CaptureStrategy(true, "${UIUtil.getPackageName()}.fileprovider"))
                    choose.showSingleMediaType(enableFilter)
                    choose.gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    choose.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    choose.thumbnailScale(0.85f)
                    choose.imageEngine(GlideEngine())
                    // onActivityResult only handles REQUEST_CODE_CHOOSE, so a caller passing
                    // another reqCode must read the result itself.
                    choose.forResult(reqCode)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_CHOOSE -> if (resultCode == Activity.RESULT_OK) {
                // Assumes a RESULT_OK picker result always carries data.
                val list = Matisse.obtainPathResult(data!!)
                // File paths are turned into file Uris; when Matisse returns no paths, its content
                // Uris are passed on as they are.
                if (list.isNotEmpty()) {
                    val uriList = mutableListOf<Uri>()
                    list.forEach {
                        val uri = Uri.fromFile(File(it))
                        uriList.add(uri)
                    }
                    accpetLocalPics(uriList)
                } else {
                    val uriList = Matisse.obtainResult(data)
                    accpetLocalPics(uriList)
                }
            }
            REQUEST_CODE_TAKE -> if (resultCode == Activity.RESULT_OK) {
                // Uses the file that photoHelper wrote for the capture started in takePhoto.
                val uri = Uri.fromFile(photoHelper.photoFile)
                accpetLocalPics(listOf(uri))
            }
        }
        // Runs for both picker codes whatever the result code was, so the screen must have a
        // toolbar.
        if (requestCode == REQUEST_CODE_CHOOSE || requestCode == REQUEST_CODE_TAKE) {
            colorFilterNavigationIcon()
        }
    }

    /**
     * 接收选择的本地图片集合
     */
    protected open fun accpetLocalPics(obtainResult: List<Uri>) {


    }

    fun colorFilterNavigationIcon() {
        toolbar.navigationIcon?.let {
            // Recolors the existing navigation icon with R.color.common_btn_color.
            BitmapUtil.colorFilter(this, it, R.color.common_btn_color)
        }
    }

    fun updateNavigationIcon(icon: Drawable) {
        toolbar.navigationIcon = icon
    }

    /**
     * Photos go under this app's external files directory in the folder from
     * Config.savedImageDir; if that directory is not available the path starts with the text
     * "null".
     */
    protected val photoHelper by lazy {
        val path =
            StringBuilder().append(AwesomeQlyApplication.getInstance().getExternalFilesDir("")?.absolutePath)
                .append(File.separator).append(Config.savedImageDir).toString()
        CapturePhotoHelper(this, File(path))
    }

    fun showDeniedDialog(tip: String, list: List<String>) {
        // Only one denied dialog is built at a time; the field is cleared again when it is dismissed.
        if (mKAlertDialogBuilder == null) {
            // The dialog is built only when the denial is permanent; otherwise a toast is shown
            // and the field stays null.
            if (XXPermissions.isPermanentDenied(this, list)) {
                mKAlertDialogBuilder = alertDialog {
                    setTitleRes(R.string.common_warm_prompt)
                    setMessage(tip)
                    // For location the cancel button is left out, so the dialog, which cannot be
                    // cancelled, can only be closed by going to settings.
                    if (!list.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        negativeButtonRes()
                    }
                    positiveButtonRes(R.string.to_setting) {
                        PermissionPageUtils(this@BaseMvpActivity).jumpPermissionPage()
                    }
                    setCancelable(false)
                    setOnDismissListener { mKAlertDialogBuilder = null }
                    show()
                }
            }else{
                ToastUtils.showShort(R.string.need_permission)
            }
        }
    }

    fun setTransparentBar(isDarkFont: Boolean = true) {
        // The dark font is applied after the bar has been made transparent; with isDarkFont false
        // the font is left as it was.
        StatusBarUtil.setTransparent(this).also {
            if (isDarkFont) {
                StatusBarUtil.setDarkFont(this, true)
            }
        }
    }

    fun setWhiteStatus() {
        // Sets the status bar color to white.
        StatusBarUtil.setColor(this, resources.getColor(R.color.white))
        //设置状态栏字体黑色
        StatusBarUtil.setDarkFont(this, true)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs each time the menu is prepared, tinting every item icon black while needTintBlack
        // is true.
        if (menu != null && menu.size() > 0 && needTintBlack()) {
            (0 until menu.size()).forEach { i ->
                menu.getItem(i).run {
                    if (icon != null) {
                        icon = icon.tintDrawable(android.R.color.black)
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    protected fun share(content: String) {
        startActivity(
            Intent.createChooser(IntentUtils.getShareTextIntent(content), getString(R.string.lb_user_share)))
    }

    fun <T> Observable<T>.subscribeWithDispose(
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The subscription is held in disposables, so it ends when the activity is destroyed.
        disposables.add(this.subscribe({ onNext(it) }, { onError(it) }))
    }

    /**
     * 异步返回结果。
     *
     * @param delay 延迟时间，默认300毫秒
     * @param block 异步返回函数
     */
    fun delayFunc(delay: Long = 300, block: () -> Unit): Disposable? {
        // The timer fires on the computation scheduler and block runs on the main thread; for
        // example, delayFunc { refresh() } calls refresh about 300 ms later unless the returned
        // Disposable or onDestroy disposes it first.
        return Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { block() }
            .apply { disposables.add(this) }
    }

    /**
     * 统一的Schedulers Observable线程
     */
    fun <T> applyNetWorkSchedulers(): ObservableTransformer<T, T> {
        // Used with compose(): subscribes upstream on the io scheduler and delivers items on the
        // main thread.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(
                Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        // Every touch down anywhere hides the keyboard before the event reaches child views,
        // including taps into another text field.
        if (autoHideKeyBoard && ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(this@BaseMvpActivity)
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * The choose and take codes are matched in onActivityResult; openLocalPics uses the choose
         * code by default and takePhoto uses the take code.
         */
        val REQUEST_CODE_CHOOSE = 111
        val REQUEST_CODE_CROP = 112
        val REQUEST_CODE_TAKE = 113
    }


    /**
     * 是否存在
     */
    protected fun hasFragment(tag: String): Boolean {
        val fragments = supportFragmentManager.fragments
        var exist = false
        // Stops at the first fragment whose tag equals the given one; fragments added without a
        // tag never match a non-null tag.
        for (fragment in fragments) {
            if (tag == fragment.tag) {
                exist = true
                break
            }
        }
        return exist
    }

    /**
     * 添加Fragment
     */
    protected fun addFragment(fragment: Fragment, tag: String = "") {
        // Added into R.id.container under the given tag, which hasFragment can look for later.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag).commit()
    }

    //============InputPassDialog start============
    fun passAlert(message: String = "", money: String = "", extra: InputPayView.Extra? = null, callback: (String) -> Unit) {
        // The callback's result is not passed on: the wrapper always returns true to InputPayView
        // after calling it.
        InputPayView.show(this, message, money, extra) { str ->
            callback(str)
            true
        }
    }

    fun passAlert(callback: (String) -> Unit) {
        InputPayView.show(this) { str ->
            callback(str)
            true
        }
    }

    /**
     * Unlike passAlert, the caller's own Boolean goes straight to InputPayView, and the shown view
     * is returned.
     */
    fun passAlert2(message: String = "", money: String = "", extra: InputPayView.Extra? = null, callback: (String) -> Boolean): InputPayView = InputPayView.show(this, message, money, extra, callback)
    //============InputPassDialog end==============

}
