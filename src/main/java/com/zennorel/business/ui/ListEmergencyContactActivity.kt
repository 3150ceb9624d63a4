/*
 * Shows the user's emergency contacts and lets them edit one or add another, up to three. onCreate
 * asks the presenter to load the contacts, and the presenter answers through
 * showEmergencyContacts. That method either fills the adapter or, if the list is empty, finishes
 * with a result. Tapping a row opens the update screen, and the add button opens the add screen
 * and then closes this list. When a result comes back for request code 17 carrying a non-empty
 * update_emergency value, the list is loaded again.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.adapter.ContactListAdapter
import com.zennorel.business.ui.contract.EmergencyContactListContract
import com.zennorel.business.ui.contract.impl.EmergencyContactListImpl
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.core.commonext.hide
import com.zennorel.core.commonext.show
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.blankj.utilcode.util.ToastUtils

/**
 * 紧急联系人列表
 */
class ListEmergencyContactActivity : BaseMvpActivity<EmergencyContactListContract.View, EmergencyContactListContract.Presenter>(), EmergencyContactListContract.View {

    /**
     * The presenter is created when the activity is constructed, so it exists before onCreate
     * calls initData.
     */
    override var mPresenter: EmergencyContactListContract.Presenter = EmergencyContactListImpl()

    val mBtnConfirm by lazy { findViewById<Button>(R.id.btn_add) }
    val tvAdd by lazy { findViewById<TextView>(R.id.tv_add) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.em_recycler) }
    val mAdapter by lazy { ContactListAdapter() }

    override fun getLayoutResource(): Int {
        return R.layout.activity_list_emergency_contact
    }

    fun initData() {
        mPresenter.loadEmergencyContacts()
    }

    fun initListener() {
        // 编辑紧急联系人
         mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position) as EmergencyModel
             // Passes the selected contact along with the current number of rows.
             UpdateEmergencyActivity.start(this,data,mAdapter.itemCount)
        }
        // 添加紧急联系人
        mBtnConfirm.setOnClickListener {
            // Three rows is the limit, so at that count the user gets a toast instead of the add
            // screen.
            if (mAdapter.itemCount==3) {
                // 已经添加三个联系人
                ToastUtils.showShort("${getString(R.string.emergency_txt)}")
            }else{
                // 添加紧急联系人
                AddEmergencyActivity.start(this@ListEmergencyContactActivity)
                // The list closes as soon as the add screen opens, so it is not waiting for a
                // result from that screen.
                finish()
            }
        }
    }

    fun initView() {
        recyclerView.setLinearLayoutWithDivider(this)
        autoHideKeyBoard = true
        recyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initData()
        initView()
        initListener()
    }

    /**
     * 返回结果中带有非空的 update_emergency 时重新加载列表
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 is the request code that start uses, so only results from screens started that way
        // are considered.
        if (resultCode == RESULT_OK && requestCode == 17 && data != null) {
            // A missing extra is treated as empty, and an empty value does not reload the list.
            val result = data.getStringExtra("update_emergency") ?: ""
            if (result.isNotEmpty()) {
                mPresenter.loadEmergencyContacts()
            }
        }
    }

    override fun showEmergencyContacts(list: List<EmergencyModel>) {
        if (list.isNotEmpty()) {
            mAdapter.setNewData(list)
            // With exactly three contacts both add controls are hidden; with one or two they are
            // shown again.
            if (list.size == 3) {// 最多只能添加3个
                mBtnConfirm.hide()
                tvAdd.hide()
            }else{
                mBtnConfirm.show()
                tvAdd.show()
            }
        } else {
            // With no contacts the screen closes, returning RESULT_OK and an empty
            // update_emergency value.
            val intent = Intent().apply {
                putExtra("update_emergency", "")
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, ListEmergencyContactActivity::class.java)
            // Started for a result, so the caller receives the result set when the list is empty.
            context.startActivityForResult(intent, 17)
        }
    }
}
