/*
 * Shows a picture whose URL comes in the launch intent, and lets the user replace it through the
 * avatar dialog, a gallery pick or a crop result, or remove it from the menu. A replacement image
 * is shown, its file path is posted through UpLoadImgEvent, and the screen finishes. Removal
 * instead posts an empty path. Callers start it with launch, which uses RESULT_STATE as the
 * request code. The presenter's upload callbacks load the returned filelink into the same image
 * view.
 */
package com.zennorel.passenger.ui.collection

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import com.zennorel.business.api.model.sokcet.UploadBean
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AvatarDialog
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.ext.loadImage
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.PassengerApplication
import com.zennorel.passenger.R
import com.zennorel.passenger.common.Account
import com.zennorel.passenger.ui.collection.contract.AvatarContract
import com.zennorel.passenger.ui.collection.impl.AvatarPresenterImpl
import com.zennorel.passenger.ui.welcome.event.UpLoadImgEvent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class CollectImageActivity : BaseMvpActivity<AvatarContract.View, AvatarContract.Presenter>(), AvatarContract.View, AvatarDialog.AvatarListener {

    companion object {
        fun launch(context: Activity, picUrl: String) {
            val intent = Intent(context, CollectImageActivity::class.java)
            intent.putExtra(PIC_URL, picUrl)
            // The request code 199 is the same constant that finishPage sets as the result code.
            context.startActivityForResult(intent, RESULT_STATE)
        }

        const val RESULT_STATE = 199
        const val PIC_URL = "pic_url"
        const val IMAGE_CROP = 219
    }

    private fun finishPage(){
        // RESULT_STATE is set as the result only when avatarUrl holds text. This method runs on
        // the toolbar, swipe and back-press exits, but not on the exits after picking or removing
        // an image.
        if (!avatarUrl.isNullOrEmpty()){
            setResult(RESULT_STATE)
        }
    }


    private fun initData(){
        // A missing extra becomes an empty string before it is loaded into the image view.
        mPicUrl = intent.getStringExtra(PIC_URL)?:""
        mPicUrl.loadImage(mIvAvatar)
    }

    /**
     * Both views are looked up on first use, so they must not be touched before the content view
     * exists.
     */
    private val mIvAvatar: ImageView by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val mBtnUpload: RoundedButton by lazy { findViewById<RoundedButton>(R.id.btn_retry_upload)}

    override fun getLayoutResource(): Int {
        return R.layout.activity_avatar
    }

    private var mPicUrl: String = ""
    private var avatarUrl: String? = null
    var account:Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        this.account = PassengerApplication.getInstance().getAccount()

        initData()
        initListener()
    }

    private fun initListener(){
        toolbar.setNavigationOnClickListener {
            finishPage()
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mBtnUpload.setOnClickListener{
            openLocalPics(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override var mPresenter:AvatarContract.Presenter = AvatarPresenterImpl()

    override fun updateAvatar(bean: UploadBean) {
        val mAvatarUrl = bean.filelink
        mAvatarUrl.loadImage(mIvAvatar)
    }

    //相册回调
    override fun accpetLocalPics(obtainResult: List<Uri>) {
        // Only the first Uri is used; if it cannot be turned into a path, an empty string is
        // posted. An empty list leaves the screen open.
        if (!obtainResult.isNullOrEmpty()) {
            mIvAvatar.setImageURI(obtainResult[0])
            UpLoadImgEvent.post(obtainResult[0].uriToPath(UIUtil.getContext()) ?: "")
            finish()
        } else {

        }
    }

    override fun onSwipeFinish() {
        finishPage()
        super.onSwipeFinish()
    }

    override fun onBackPressed() {
        finishPage()
        super.onBackPressed()
    }
    /**
     * Dialog action 1 opens the gallery and 0 opens the camera; any other code except 3 is
     * ignored.
     */
    override fun onClick(actionType: Int) {
        when (actionType) {
            1 -> {
                openLocalPics(1)
            }
            0 -> {
                takePhoto()
            }
            3 -> {
                alertDialog {
                    this.setTitleRes(R.string.common_delete)
                    positiveButtonRes { }
                    negativeButtonRes()
                    show()
                }
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode){
            // Only the crop request is handled. A null data intent leaves the screen open, while a
            // null Uri posts an empty path.
            IMAGE_CROP -> {
                if (data != null) {
                    mIvAvatar.setImageURI(data.data)
                    UpLoadImgEvent.post(data.data?.let { it.uriToPath(UIUtil.getContext()) } ?: "")
                    finish()
                }
            }
        }
    }

    override fun uploadImgSuccess(bean: UploadBean) {
        bean.filelink.loadImage(mIvAvatar)
    }

    private fun removePic(){
        // Confirming posts an empty path, which is how removal is reported to listeners, and then
        // closes the screen.
        alertDialog {
            this.setTitleRes(R.string.delete_title)
            this.setMessageRes(R.string.you_sure_remove)
            positiveButtonRes {
                UpLoadImgEvent.post("")
                finish()
            }
            negativeButtonRes()
            show()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps repeated menu creation from stacking duplicate items.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_address_remove, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item is not checked, so selecting any menu item opens the removal dialog.
        removePic()
        return super.onOptionsItemSelected(item).apply {
            SensorsDataAutoTrackHelper.trackMenuItem(this@CollectImageActivity, item)

        }
    }
}
