/*
 * Screen that lists agreements. The annotations name its layout and presenter class. In onCreate
 * it sets up the list, then asks the presenter for the agreements. The presenter's success
 * callback replaces the adapter's data, so the rows appear only once that result arrives.
 */
package com.zennorel.passenger.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.annotation.LayoutRes
import com.zennorel.business.annotation.Presenter
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.setting.adapter.ProtocolAdapter
import com.zennorel.passenger.ui.setting.contract.ProtocolContract
import com.zennorel.passenger.ui.setting.impl.ProtocolPresenterImpl
import com.zennorel.passenger.ui.setting.model.AgreementBean

@LayoutRes(layout = R.layout.activity_protocol_list)
@Presenter(className = ProtocolPresenterImpl::class)
class ProtocolListActivity : BaseMvpActivity<ProtocolContract.View, ProtocolContract.Presenter>(),
    ProtocolContract.View {

    /**
     * The lookup is lazy, so it runs at first use in initView, after super.onCreate.
     */
    private val mRv by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    private val mAdp by lazy { ProtocolAdapter() }

    private fun initData() {
        mPresenter.getListAgreements()
    }

    private fun initView() {
        setWhiteStatus()
        mRv.setLinearLayoutWithDivider(this)
        mAdp.openLoadAnimation(1)
        mRv.adapter = mAdp
    }

    override fun getListAgreementsSuccess(list: List<AgreementBean>) {
        // The new list replaces the adapter's data instead of being added to it, so a repeated
        // load does not duplicate rows.
        mAdp.setNewData(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is attached before the request is made, so a result that comes back has a
        // list to fill.
        initView()
        initData()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ProtocolListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
