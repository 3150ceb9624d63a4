/*
 * Base dialog fragment that binds a presenter to itself as the presenter's view, attaching in
 * onCreate and detaching in onDestroy. It also provides the common view operations: a loading
 * dialog, toasts, and a message dialog. For pictures, captureNewImages and openLocalPics first
 * request runtime permissions through XXPermissions, then start the camera through photoHelper or
 * the Matisse picker. Both results come back through onActivityResult, which turns them into a
 * list of Uris and passes it to accpetLocalPics for subclasses. Lifecycle and visibility callbacks
 * are also reported to the Sensors FragmentTrackHelper.
 */
package com.zennorel.business.mvp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.zennorel.business.R
import com.zennorel.business.view.LoadingDialog
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.Config
import com.zennorel.core.commonext.KAlertDialogBuilder
import com.zennorel.core.commonext.fragmentAlertDialog
import com.zennorel.core.ext.toCharSequence
import com.zennorel.core.glide.engine.GlideEngine
import com.zennorel.core.util.CapturePhotoHelper
import com.zennorel.core.util.PermissionPageUtils
import com.zennorel.core.util.UIUtil
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.disposables.CompositeDisposable
import java.io.File

abstract class BaseMvpDialogFragment<V : BaseMvpView, T : BaseMvpPresenter<V>> : DialogFragment(),
    BaseMvpView {

    init {
        // Config is read here; the value itself is not used
        Config.maxLogCount
    }

    /**
     * Set in onAttach and returned by getContext, so reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    /**
     * Built on first use with activity!!, so that first use must happen while the fragment is
     * attached.
     */
    protected val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(activity!!)
    }

    /**
     * The helper's photoFile is what onActivityResult wraps as the camera result. Its folder is
     * the app's external files dir joined to Config.savedImageDir.
     */
    protected val photoHelper: CapturePhotoHelper by lazy {
        CapturePhotoHelper(this,
            File(
                AwesomeQlyApplication.getInstance().getExternalFilesDir("")?.absolutePath
                        + File.separator
                        + Config.savedImageDir
            )
        )
    }

    private val disposables = CompositeDisposable()
    protected abstract val mPresenter: T
    /**
     * Non-null only while a permanent-denial dialog is on screen, and that is what
     * showDeniedDialog checks to avoid stacking dialogs.
     */
    private var alertDialogBuilder: KAlertDialogBuilder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked, so a subclass must itself implement V for the presenter's calls
        // on the view to work.
        mPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
        // Pairs with attachView in onCreate, so the presenter holds no view after destruction.
        mPresenter.detachView()
        // The isDisposed check keeps a second onDestroy pass from repeating the dispose.
        if (!disposables.isDisposed) {
            disposables.dispose()
            disposables.clear()
        }
    }

    override fun getContext() = mContext
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    private fun showDeniedDialog(message: String, permissions: List<String>) {
        // Only one denial dialog is kept at a time; the builder is cleared when it is dismissed.
        if (alertDialogBuilder != null) return
        // A permanent denial ("don't ask again") can only be undone in system settings, so it gets
        // a dialog that links there; any other denial just shows a toast.
        if (XXPermissions.isPermanentDenied(activity, permissions)) {
            alertDialogBuilder = fragmentAlertDialog {
                setTitleRes(R.string.common_warm_prompt)
                setMessage(message)
                // Location denials get no negative button, so the user can only go to settings.
                if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    negativeButtonRes()
                }
                positiveButtonRes(R.string.to_setting) {
                    PermissionPageUtils(activity).jumpPermissionPage()
                }
                setCancelable(false)
                // Clearing the builder lets the next denial open a new dialog.
                setOnDismissListener {
                    alertDialogBuilder = null
                }
                show()
            }
        } else {
            ToastUtils.showShort(R.string.need_permission)
        }
    }

    /** Requests camera and storage permissions, then takes a photo. */
    fun captureNewImages() {
        // Denial here only shows a toast, unlike openLocalPics, which routes denials through
        // showDeniedDialog.
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // onActivityResult matches REQUEST_CODE_TAKE to take its camera branch.
                    photoHelper.capturePhoto(BaseMvpActivity.REQUEST_CODE_TAKE)
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    Toast.makeText(activity!!, R.string.need_permission, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Called from setUserVisibleHint when the hint becomes true, so lazyLoad can run once for
     * every such change.
     */
    protected fun onVisible() {
        lazyLoad()
    }

    protected fun onInvisible() {

    }

    fun openLocalPics(
        maxCount: Int = 9,
        countable: Boolean = true,
        showPreview: Boolean = true,
        openAllFile: Boolean = false,
        isSingleImage: Boolean = false,
        gridCount: Int = BaseMvpActivity.REQUEST_CODE_CHOOSE,
        canTakePhoto: Boolean = true
    ) {
        // Both branches request CAMERA and READ_EXTERNAL_STORAGE; WRITE_EXTERNAL_STORAGE is added
        // only when canTakePhoto is true.
        XXPermissions.with(this)
            .run {
                if (canTakePhoto) {
                    permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {
                    permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            .request(object : OnPermissionCallback {
                // The message depends on what was denied. For example, denied [CAMERA,
                // READ_EXTERNAL_STORAGE] gives the camera tip, and denied [READ_EXTERNAL_STORAGE]
                // alone gives the storage message.
                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    permissions?.let {
                        showDeniedDialog(
                            if (permissions.contains(Manifest.permission.CAMERA)) {
                                getString(R.string.permission_camera_tip)
                            } else {
                                getString(R.string.need_extore_permission)
                            },
                            permissions
                        )
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                    // The picker opens only if every requested permission was granted; a partial
                    // grant falls through and does nothing.
                    if (allGranted) {
                        Matisse.from(this@BaseMvpDialogFragment)
                            .choose(
                                if (openAllFile) { // 开放所有
                                    MimeType.ofAll()
                                } else { // 只开放图片
                                    MimeType.ofImage()
                                }, false
                            )
                            .run {
                                countable(countable)
                                maxSelectable(maxCount) // 最大 可选数
                                capture(canTakePhoto) //是否现实相机拍摄
                                captureStrategy(
                                    CaptureStrategy(
                                        true,
                                        "${UIUtil.getPackageName()}.fileprovider"
                                    )
                                )
                                showSingleMediaType(isSingleImage) //tru(只支持单一格式)或者false (混合格式)
                                gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)) //列表图片预览尺寸 像素
                                restrictOrientation(-1)
                                thumbnailScale(0.85f) //期望的屏幕依赖性来显示缩略图的宽度/高度
                                imageEngine(GlideEngine()) //加载图片引擎
                                // gridCount is the value handed to forResult here.
                                forResult(gridCount) //列数
                            }
                    }
                }
            })
    }

    /**
     * Only RESULT_OK results are handled, for two request codes. The picker branch returns early
     * when data is null, and the camera branch yields a one-element list built from
     * photoHelper.photoFile. Any other code or result returns without calling accpetLocalPics.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = when {
            requestCode == REQUEST_CODE_MATISSE && resultCode == Activity.RESULT_OK -> {
                data ?: return // 数据从相册里面返回
                Matisse.obtainResult(data)
            }

            requestCode == BaseMvpActivity.REQUEST_CODE_TAKE && resultCode == Activity.RESULT_OK -> listOf(
                Uri.fromFile(photoHelper.photoFile)
            ) // 数据从相机里面返回

            else -> return

        }

        accpetLocalPics(result)
    }

    /**
     * Subclass hook that receives the chosen or captured Uris; the default does nothing.
     */
    protected open fun accpetLocalPics(result: List<Uri>) {

    }

    /**
     * Subclass hook run from onVisible; the default does nothing.
     */
    protected open fun lazyLoad() {

    }

    /**
     * resId is not used; both loading overloads show the same dialog.
     */
    override fun loading(resId: Int) {
        loadingDialog.show()
    }


    override fun loading() {
        loadingDialog.show()
    }

    override fun unloading() {
        // Dismisses only when showing, so calling it with no loading dialog on screen does
        // nothing.
        if (loadingDialog.isShowing)
            loadingDialog.dismiss()
    }

    /**
     * A null message shows as empty text, and the OK button only closes the dialog.
     */
    override fun showMessageDialog(s: String?) {
        fragmentAlertDialog {
            setTitleRes(R.string.common_warm_prompt)
            setMessage(s ?: "")
            positiveButton(getString(R.string.ok)) {}
            show()
        }
    }


    override fun showMessage(message: String) {
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showMessage(srtResId: Int) {
        val message = getString(srtResId)
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    override fun showError(message: String?) {
        // A null message gives an empty-string toast.
        val msg = message?.run {
            message.toCharSequence()
            message
        } ?: ""
        ToastUtils.showLong(msg)
    }

    override fun showError(stringResId: Int) {

        val message = getString(stringResId)
        message.toCharSequence()
        ToastUtils.showLong(message)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // userVisibleHint has just been set by super, so it equals isVisibleToUser.
        if (userVisibleHint) {
            onVisible()
        } else {
            onInvisible()
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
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
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any dismiss or cancel listener already on the dialog is removed once the view exists, so
        // those events no longer reach it. An exception here is printed and ignored, so view
        // creation goes on.
        if (dialog != null) {
            try {
                dialog?.setOnDismissListener(null)
                dialog?.setOnCancelListener(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    companion object {
        /**
         * Private, and it is the only code the picker branch of onActivityResult accepts.
         */
        private const val REQUEST_CODE_MATISSE: Int = 111
    }
}
