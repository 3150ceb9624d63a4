/*
 * Lets a passenger open a membership by entering a code, while a web view shows the member card
 * introduction page. Tapping the verification text checks the code and passes it to the presenter.
 * The presenter answers through showMemberInfo, which posts a MemberOpenEvent and shows a success
 * dialog whose close action finishes this screen.
 */
package com.zennorel.passenger.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.zennorel.business.ext.isHorizontalScroll
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.view.AdvancedWebView
import com.zennorel.business.view.XEditText
import com.zennorel.core.ext.getStringRes
import com.zennorel.core.util.AppLanguageUtils
import com.zennorel.core.commonext.bind
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.ServiceCityManager
import com.zennorel.passenger.ui.home.contract.MemberContract
import com.zennorel.passenger.ui.home.impl.MemberPresenterImpl
import com.zennorel.passenger.ui.home.model.MemberBean
import com.zennorel.passenger.ui.home.model.MemberOpenEvent
import com.zennorel.passenger.ui.home.widget.dialog.OpenMemberSuccessDialog
import com.blankj.utilcode.util.ToastUtils
import java.util.TimeZone

class MemberOpenActivity : BaseMvpActivity<MemberContract.View, MemberContract.Presenter>(),
    MemberContract.View {

    override fun getLayoutResource(): Int {
        return R.layout.activity_member_open
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    MemberOpenActivity::class.java
                )
            )
        }
    }

    /**
     * Each activity instance builds its own presenter, and codes reach it only from the
     * verification click.
     */
    override var mPresenter: MemberContract.Presenter = MemberPresenterImpl()

    private val codeEditText by bind<XEditText>(R.id.et_code)
    private val verificationText by bind<TextView>(R.id.tv_verification)
    private val webView by bind<AdvancedWebView>(R.id.web_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        setWhiteStatus()
        webView.isHorizontalScroll()
    }

    private fun initListener() {
        verificationText.setOnClickListener {
            val code = codeEditText.text.toString()
            // Only an empty field is rejected; a code made of spaces passes and reaches the
            // presenter unchanged.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort(R.string.input_casual_sit_code.getStringRes(getContext()))
                return@setOnClickListener
            }
            mPresenter.loadMemberInfo(code)
        }
    }

    private fun initData() {
        // If the index data or its h5 URL set is not loaded yet, no page is loaded, and nothing in
        // this screen retries later.
        ServiceCityManager.instanceLazy.indexData?.h5app_urls?.let {
            val url = it.member_card_intro
            val headers = mutableMapOf<String, String>()
            headers["os"] = "Android"
            // This is the standard-time short name, because the false argument drops the
            // daylight-saving form even while daylight saving is in effect.
            headers["timezone"] = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
            headers["language"] = AppLanguageUtils.cachedLanguages()
            webView.loadUrl(url , headers)
        }
    }

    override fun showMemberInfo(bean: MemberBean) {
        // The event is posted before the dialog shows, so listeners elsewhere learn of the new
        // membership even if the user never closes the dialog.
        MemberOpenEvent.post()
        OpenMemberSuccessDialog(getContext(), bean) {
            finish()
        }.show()
    }

}
