/*
 * Runs a feedback screen where the user types text and attaches up to five local photos shown in a
 * three-column grid, then submits both through the presenter. The adapter's list holds chosen
 * photos with status 0 plus at most one status-1 entry with no uri, which is the tile that opens
 * the picker. checkImageCount keeps that entry present only while fewer than five photos are held,
 * and it runs after setup, after every deletion and after every pick. Submission sends the raw
 * text together with the uris collected from status-0 entries, and onFeedback closes the screen on
 * success.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.adapter.FeedbackGridAdapter
import com.zennorel.business.ui.contract.FeedbackContract
import com.zennorel.business.ui.model.PhotosBean
import com.zennorel.business.util.NoBugGridLayoutManager
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.removeSpacesAndNewlines
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.ext.showLongToastRes
import com.zennorel.core.util.filter.EmojiFilter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 反馈
 */
abstract class FeedbackActivity : BaseMvpActivity<FeedbackContract.View, FeedbackContract.Presenter>(), FeedbackContract.View {
    private val mEtInput by lazy { findViewById<EditText>(R.id.et_input) }
    private val countTextView by lazy { findViewById<TextView>(R.id.tv_number_of_words) }
    private val submitBtn by lazy { findViewById<TextView>(R.id.btn_feedback) }
    private val mRecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val mAdapter by lazy { FeedbackGridAdapter() }

    override fun getLayoutResource(): Int = R.layout.activity_feedback

    /**
     * The white status style is applied before super.onCreate, and views are set up before
     * listeners and the input filter are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setWhiteStatus()
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }


    private fun initListener() {
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.flt_upload_photos -> {
                    // The picker limit counts the status-1 tile as a free slot: with 2 photos plus
                    // the tile, itemCount is 3, so 5 - 3 + 1 = 3 more photos may be picked.
                    openLocalPics(maxImageCount - mAdapter.itemCount + 1)
                }
                R.id.iv_delete -> {
                    mAdapter.remove(position)
                    checkImageCount()
                }
            }
        }
        submitBtn.setOnClickListener {
            // The emptiness check uses text stripped of spaces and newlines, so whitespace-only
            // input is rejected, while the unstripped text is what is length-checked and sent.
            val input = mEtInput.text.toString().removeSpacesAndNewlines()
            val content = mEtInput.text.toString()
            if (input.isNullOrEmpty()) {
                ToastUtils.showShort(R.string.please_enter_advice_content)
            } else if (content.length > 100) {
                showLongToastRes(R.string.feedback_max_length)
            } else runIfNetworkConnected {
                mPresenter.feedback(content, uri)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The counter shows the raw character count, and the button is enabled only from
        // minReplyCount (5) characters up.
        mEtInput.addOnTextChangedListener {
            val length = it.length
            countTextView.text = length.toString()
            submitBtn.isEnabled = minReplyCount<=length
        }
    }

    /**
     * Collects, in grid order, the uris of status-0 entries that have a uri, which skips the
     * status-1 picker tile.
     */
    private val uri: List<Uri>
        get() {
            val result = mutableListOf<Uri>()
            mAdapter.data.forEach {
                if (it.status == 0 && it.uri != null) {
                    result.add(it.uri!!)
                }
            }
            return result
        }

    private fun initData() {
        //过滤表情
        mEtInput.filters = arrayOf(*mEtInput.filters, EmojiFilter())
    }

    private fun initView() {
        autoHideKeyBoard = true
        mRecyclerView.layoutManager = NoBugGridLayoutManager(this, 3)
        mRecyclerView.adapter = mAdapter
        //自动弹出键盘
        delayFunc { KeyboardUtils.showSoftInput(mEtInput) }
        // Called here so the empty grid starts with a single status-1 tile.
        checkImageCount()
    }

    private fun checkImageCount() {
        // Six or more items means five photos plus the tile, so the tile is removed and the grid
        // stops offering more picks.
        if (mAdapter.itemCount >= maxImageCount + 1) {
            if (mAdapter.data.removeAll { it.status == 1 }) {
                mAdapter.notifyDataSetChanged()
            }
        } else {
            var isHave = false
            mAdapter.data.forEach {
                if (it.status == 1) {
                    isHave = true
                }
            }
            if (!isHave) {
                // Below the limit, a tile is added only if none exists, so repeated calls never
                // add a second one.
                mAdapter.data.add(PhotosBean(null, 1))
                mAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun accpetLocalPics(obtainResult: List<Uri>) {
        if (obtainResult.isNotEmpty()) {
            val data = obtainResult.map {
                PhotosBean(it, 0)
            }.toMutableList()
            // Any old tile is dropped and a new one is appended after the picked photos, keeping
            // it last; checkImageCount then removes it again if the limit is reached.
            data.add(PhotosBean(null, 1))
            mAdapter.data.removeAll { it.status == 1 }
            mAdapter.addData(data)
            checkImageCount()
        }
    }

    override fun onFeedback(success: Boolean, message: String?) {
        // The message is shown whatever the outcome, and only a success closes the screen.
        ToastUtils.showLong(message)
        if (success) {
            finish()
        }
    }

    companion object {

        const val maxImageCount: Int = 5
        const val minReplyCount: Int = 5

        fun start(context: Context) {
            Intent(context, FeedbackActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }
}
