/*
 * Lets the user create or edit a saved address made of a name, a location picked on another screen
 * and an optional photo, and returns the saved bean to whoever launched it. A launch helper starts
 * it for a result with request code CODE. In onCreate, initListener reads the passed bean into
 * mAddress and initData then fills the form from it, so the two must run in that order. A picked
 * location comes back through onActivityResult into getAddress, and gallery picks and
 * UpLoadImgEvent both end in onUpLoadImgEvent. Confirm sends mAddress and photo_path to the
 * presenter, which either reports success or calls replaceAddress so the user can approve
 * resending with an existing id.
 */
package com.zennorel.passenger.ui.collection

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AvatarDialog
import com.zennorel.business.view.RoundedButton
import com.zennorel.business.view.XEditText
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.commonext.hideView
import com.zennorel.core.commonext.showView
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.ext.loadImage
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.uriToPath
import com.zennorel.core.util.EventBusCompat
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.collection.contract.CollectionLocationContract
import com.zennorel.passenger.ui.collection.impl.CollectionLocationImpl
import com.zennorel.passenger.ui.collection.model.CollectionAddressBean
import com.zennorel.passenger.ui.home.model.google.CacheLocationBean
import com.zennorel.passenger.ui.welcome.event.UpLoadImgEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@LayoutRes(layout = R.layout.activity_collection_location_update)
@Presenter(className = CollectionLocationImpl::class)
class CollectionLocationAddOrUpdateActivity : BaseMvpActivity<CollectionLocationContract.View, CollectionLocationContract.Presenter>(), CollectionLocationContract.View,
        View.OnClickListener, AvatarDialog.AvatarListener {


    companion object {
        /**
         * Request code used by both launch helpers; the saved bean comes back under ADDRESS with
         * RESULT_OK.
         */
        const val CODE = 988
        const val ADDRESS = "address"
        private const val ADDRESS_TYPE = "address_type"
        const val ADD_TYPE = "add_type"
        const val ADD_ADDRESS = "add_address"

        /**
         * The bean extra is written only when non-null; without it initData creates a fresh bean
         * of type 10 and the screen opens in add mode.
         */
        fun launch(
            context: Activity,
            addressType: Int,
            bean: CollectionAddressBean? = null,
            addAddress: Boolean = false,
            addType: Int = 0
        ) {
            val intent = Intent(context, CollectionLocationAddOrUpdateActivity::class.java)
            bean?.let {
                intent.putExtra(ADDRESS, it)
            }
            intent.putExtra(ADDRESS_TYPE, addressType)
            intent.putExtra(ADD_TYPE, addType)
            intent.putExtra(ADD_ADDRESS, addAddress)
            context.startActivityForResult(intent, CODE)
        }

        /**
         * Same extras as the Activity variant, but started through the fragment, so the result is
         * delivered to the fragment's onActivityResult.
         */
        fun launch(
            fragment: Fragment,
            addressType: Int,
            bean: CollectionAddressBean? = null,
            addAddress: Boolean = false,
            addType: Int = 0
        ) {
            val intent = Intent(
                fragment.activity,
                CollectionLocationAddOrUpdateActivity::class.java
            )
            bean?.let {
                intent.putExtra(ADDRESS, it)
            }
            intent.putExtra(ADDRESS_TYPE, addressType)
            intent.putExtra(ADD_TYPE, addType)
            intent.putExtra(ADD_ADDRESS, addAddress)
            fragment.startActivityForResult(intent, CODE)
        }
    }

    /**
     * Bean being edited: null until initListener reads the intent extra, and non-null once
     * initData has run.
     */
    var mAddress: CollectionAddressBean? = null
    private val mEtName by lazy { findViewById<XEditText>(R.id.et_input_name) }
    private val mEtAddress by lazy { findViewById<EditText>(R.id.et_address) }
    private val mBtnConfirm by lazy { findViewById<RoundedButton>(R.id.btn_determine) }
    private val mLLtAddress by lazy { findViewById<View>(R.id.llt_address) }

    /**
     * When true, the screen adds a new entry even if a bean was passed: the title says add, the
     * bean's id is overwritten on save and the presenter gets false as its fourth argument.
     */
    private val isAddAddress by lazy { intent.getBooleanExtra(ADD_ADDRESS, false) }
    /**
     * False only when an existing bean with a non-empty address is edited outside add mode; it
     * decides whether the remove menu is shown, so initData must set it before the options menu is
     * built.
     */
    private var isNew = true
    private val addType by lazy { intent.getIntExtra(ADD_TYPE, 0) }

    private val mIvPlus by lazy { findViewById<ImageView>(R.id.iv_plus) }
    private val mflPlus by lazy { findViewById<View>(R.id.fl_plus) }
    /**
     * Local path of a newly chosen photo, or empty when none was chosen; it is sent with every
     * save.
     */
    private var photo_path: String? = ""

    /**
     * Copies the typed name into the bean before sending. A plain confirm uses id 0 and existsId
     * 0; after the replace dialog with existsId 42, the same bean is resent with existsId 42.
     * Nothing is sent while mAddress is null.
     */
    fun addCollectAddresses(id: Int = 0, existsId: Int = 0) {
        mAddress?.apply {
            name = mEtName.text.toString()
            if (isAddAddress) {
                this.id = id
            }
            mPresenter.addCollectAddresses(
                this,
                addType,
                existsId,
                !isAddAddress,
                photo_path
            )

        }
    }

    /**
     * Cancel only dismisses and leaves the form as it is; Replace resends the current bean with
     * the conflicting entry's id.
     */
    private fun confirmReplaceDialog(msg: String, existsId: Int) {
        alertDialog {
            setTitleRes(R.string.str_replace_change_address)
            setMessage(msg)
            negativeButton(getString(R.string.common_cancel)) {
                it.dismiss()
            }
            positiveButton(getString(R.string.str_replace)) {
                it.dismiss()
                addCollectAddresses(existsId = existsId)
            }
            show()
        }
    }


    /**
     * The street goes into address and the full address into real_name. An existing bean keeps its
     * name, id, type and photo fields, and only its place and coordinates change. A missing
     * place_id becomes an empty string.
     */
    private fun getAddress(bean: CacheLocationBean) {
        if (mAddress == null) {
            mAddress = CollectionAddressBean(
                type = 10,
                place_id = bean.place_id ?: "",
                longitude = bean.longitude,
                latitude = bean.latitude,
                address = bean.street,
                real_name = bean.address
            )
        } else {
            mAddress?.apply {
                place_id = bean.place_id ?: ""
                real_name = bean.address
                address = bean.street
                longitude = bean.longitude
                latitude = bean.latitude
            }
        }
    }

    private fun initData() {
        mAddress?.apply {
            mAddress?:return
            mEtName.setText(this.name)
            mEtName.setSelection(this.name?.length ?: 0)
            // Names of types 1 and 2 cannot be focused, so they cannot be typed over.
            mEtName.isFocusable = type != 1 && type != 2
            // A non-empty address marks a bean that already holds a location; one without an
            // address is treated as a new entry.
            if (!TextUtils.isEmpty(this.address)) {
                if (isAddAddress) {
                    setTitle(R.string.add_collection_location.getStringRes(this@CollectionLocationAddOrUpdateActivity))
                } else {
                    setTitle(R.string.collection_location_update.getStringRes(this@CollectionLocationAddOrUpdateActivity))
                    isNew = false
                }
                mEtAddress.setText(this.address)
                mEtAddress.setSelection(address?.length ?: 0)
                // The photo frame is shown only when the bean already has a stored image URL.
                if (!TextUtils.isEmpty(this.pic_url)) {
                    mflPlus.showView()
                    this.pic_url!!.loadImage(mIvPlus)
                }else{
                    mflPlus.hideView()
                }
            } else {
                setTitle(R.string.add_collection_location.getStringRes(this@CollectionLocationAddOrUpdateActivity))
                isNew = true
            }
        } ?: let {
            mAddress = CollectionAddressBean(10)
            setTitle(R.string.add_collection_location.getStringRes(this@CollectionLocationAddOrUpdateActivity))
            isNew = true
        }
    }

    private fun initListener() {
        mBtnConfirm.setOnClickListener(this)
        mEtAddress.setOnClickListener(this)
        mLLtAddress.setOnClickListener(this)
        mflPlus.setOnClickListener(this)
        mIvPlus.setOnClickListener(this)
        // Confirm is enabled only when both trimmed fields are non-empty, so a name of only spaces
        // keeps it disabled.
        mEtName.addOnTextChangedListener {
            mAddress?.name = it
            mBtnConfirm.isEnabled = mEtName.text.toString().trim().isNotEmpty() && mEtAddress.text.toString().trim().isNotEmpty()
        }
        mEtAddress.addOnTextChangedListener {
            mBtnConfirm.isEnabled = mEtName.text.toString().trim().isNotEmpty() && mEtAddress.text.toString().trim().isNotEmpty()
        }
        // The bean must be read here, before initData, because initData builds the form from it.
        mAddress = intent.getParcelableExtra(ADDRESS)

    }

    private fun initView() {
        setWhiteStatus()
    }


    /**
     * The bean sent back to the caller is the one returned by the presenter, not the local
     * mAddress.
     */
    override fun addCollectAddressesSuccess(bean: CollectionAddressBean) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(ADDRESS, bean)
        })
        finish()
    }

    /**
     * Called by the presenter with a message and the id of an existing entry; nothing is resent
     * unless the user confirms.
     */
    override fun replaceAddress(msg: String, existsId: Int) {
        confirmReplaceDialog(msg, existsId)
    }

    override fun getCollectAddressesSuccess(favorite_address: MutableList<CollectionAddressBean>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 978 carrying a CacheLocationBean is used. Setting
        // the text also fires the address listener, which re-checks the confirm button.
        if (resultCode == Activity.RESULT_OK && requestCode == 978 && data != null) {
            data.getParcelableExtra<CacheLocationBean>(ADDRESS)?.let {
                mEtAddress.setText(it.street)
                getAddress(it)
            }
        }
    }

    /**
     * Callback from AvatarDialog: 0 opens the camera and 1 opens the gallery for a single picture.
     */
    override fun onClick(which: Int) {
        when (which) {
            0 -> takePhoto()
            1 -> openLocalPics(1)
            3 -> {
                alertDialog {
                    setTitleRes(R.string.common_delete)
                    positiveButtonRes {
                        // nothing to do once the network check passes
                        runIfNetworkConnected {
                        }
                    }
                    negativeButtonRes()
                    show()
                }
            }
        }
    }

    /**
     * Tapping the photo opens the gallery when no stored URL exists, and otherwise shows the
     * stored image. Because onUpLoadImgEvent clears pic_url, a tap after choosing a new photo
     * opens the gallery again.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.et_address || v?.id == R.id.llt_address) {
            SelectLocationActivity.launch(this@CollectionLocationAddOrUpdateActivity, mAddress)
        } else if (v?.id == R.id.btn_determine) {
            addCollectAddresses()
        } else if (v?.id == R.id.iv_plus || v?.id == R.id.fl_plus) {
            if (TextUtils.isEmpty(mAddress?.pic_url)) {
                openLocalPics(1)
            } else {
                CollectImageActivity.launch(this, mAddress!!.pic_url ?: "")
            }
        }
    }

    /**
     * Only the last URI is used; if it cannot be turned into a path, the empty path hides the
     * photo frame. Routing through onUpLoadImgEvent gives gallery picks and bus events one shared
     * path.
     */
    override fun accpetLocalPics(obtainResult: List<Uri>) {
        if (obtainResult.isNotEmpty()) {
            onUpLoadImgEvent(
                UpLoadImgEvent(
                    path = obtainResult.last().uriToPath(
                        this@CollectionLocationAddOrUpdateActivity
                    ) ?: ""
                )
            )
        }
    }

    private var rootViewVisibleHeight: Int = 0

    /**
     * Registration comes first so upload events can arrive while the screen is up; initListener
     * must run before initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusCompat.register(this)
        initView()
        initListener()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Remove is offered only for an existing saved entry.
        if (!isNew) {
            menuInflater.inflate(R.menu.menu_address_remove, menu)
        }
        return true
    }

    private fun showDialog() {
        val dialog = AvatarDialog(this, this)
        dialog.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate, so no events reach a
        // destroyed screen.
        EventBusCompat.unregister(this)
    }

    /**
     * Clearing pic_name and pic_url makes the new local photo replace the stored one on save; an
     * empty path hides the frame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpLoadImgEvent(event: UpLoadImgEvent) {
        photo_path = event.path
        mAddress?.pic_name = ""
        mAddress?.pic_url = ""
        if (TextUtils.isEmpty(event.path)) {
            mflPlus.hideView()
        } else {
            mflPlus.showView()
            photo_path!!.loadImage(mIvPlus)
        }
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and no bean.
     */
    override fun removeCollectAddressSuccess() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_remove) {
            alertDialog {
                setTitle(resources.getString(R.string.collection_remove_title))
                setMessage(R.string.collection_remove_prompt.getStringRes(this@CollectionLocationAddOrUpdateActivity))
                positiveButtonRes(R.string.common_comfirn) {
                    // The remove request is sent only when a network connection is available,
                    // using the bean's id and its name, or an empty string when the name is null.
                    runIfNetworkConnected {
                        mAddress?.apply {
                            mPresenter.removeCollectAddress(
                                this.id,
                                this.name ?: ""
                            )
                        }
                    }
                }
                negativeButtonRes {

                }
                show()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
