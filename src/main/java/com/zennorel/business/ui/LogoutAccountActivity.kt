/*
 * Account deletion screen that lists text items and reacts to the presenter's callbacks. Loaded
 * text goes into the adapter, a load failure shows a toast, and a failed deletion request shows a
 * dialog. onCreate reads the driver flag, then calls initView, initData and initEvent in that
 * order, so the adapter is attached before the open hooks run. Here the hooks and the success
 * callback are empty, so subclasses can supply the behaviour.
 */
package com.zennorel.business.ui

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.adapter.LogoutAccountTxtAdapter
import com.zennorel.business.ui.contract.LogoutAccountContract
import com.zennorel.business.ui.contract.impl.LogoutAccountImpl
import com.zennorel.business.ui.model.LogoutTxtModel
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.commonext.alertDialog
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.blankj.utilcode.util.ToastUtils

/**
 * 账号注销
 */
open class LogoutAccountActivity : BaseMvpActivity<LogoutAccountContract.View, LogoutAccountContract.Presenter>(), LogoutAccountContract.View {

    /**
     * Set in onCreate from the IS_DRIVER extra before any hook runs, and false if the extra is
     * absent.
     */
    var mIsDriver = false

    /**
     * Public to read, but only this class or a subclass can replace it.
     */
    public override var mPresenter: LogoutAccountContract.Presenter = LogoutAccountImpl()
        protected set

    val mBtApply by lazy { findViewById<RoundedButton>(R.id.btn_apply_deletion) }
    val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    val mAdapter by lazy { LogoutAccountTxtAdapter() }

    override fun applyLogoutFail(msg: String?) {
        alertDialog {
            setTitleRes(R.string.common_warm_prompt)
            // A null message still shows the dialog, with empty text.
            setMessage(msg ?: "")
            negativeButton(getString(R.string.cancel))
            positiveButton(getString(R.string.ok)) {}
            show()
        }
    }

    override fun applyLogoutSuccess() {
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_logout_account
    }

    open fun initData() {
    }

    open fun initEvent() {
    }

    /**
     * The status bar style is set here because onCreate reaches it through initView.
     */
    protected open fun initView() {
        setWhiteStatus()
        mRecyclerView.setLinearLayoutWithDivider(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun logoutTxtFail(msg: String?) {
        // A null message produces no toast.
        msg?.let { ToastUtils.showShort(it) }
    }

    override fun logoutTxtSuccess(result: List<LogoutTxtModel>) {
        mAdapter.setNewData(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIsDriver = intent.getBooleanExtra(IS_DRIVER, false)
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The extra key that onCreate reads into mIsDriver.
         */
        private const val IS_DRIVER = "IS_DRIVER"
    }
}
