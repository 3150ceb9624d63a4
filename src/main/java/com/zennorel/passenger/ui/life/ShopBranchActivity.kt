/*
 * Lists the branch stores of one merchant, whose id comes in as an intent extra set by start.
 * initData shows a zero count, attaches the adapter and asks the presenter to load shops for that
 * id. When showShopList is called with results, it updates the header count and replaces the
 * adapter data. Tapping a row opens ShopDetailsActivity with the location OrderManager holds at
 * that moment. Tapping a row's map or phone icon opens ShopMapActivity or dials the shop.
 */
package com.zennorel.passenger.ui.life

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.core.ext.dialPhone
import com.zennorel.core.ext.setLinearLayoutWithDivider
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.life.adapter.ShopBranchAdapter
import com.zennorel.passenger.ui.life.contract.ShopBranchContract
import com.zennorel.passenger.ui.life.impl.ShopBranchImpl
import com.zennorel.passenger.ui.life.model.ShopInfoBean
import java.util.Locale

/**
 * 商家门店列表
 */
class ShopBranchActivity : BaseMvpActivity<ShopBranchContract.View, ShopBranchContract.Presenter>(),
    ShopBranchContract.View {

    override var mPresenter: ShopBranchContract.Presenter = ShopBranchImpl()

    /**
     * The adapter is built on the first getShopAdapter call and reused afterwards, so the
     * RecyclerView, showShopList and both click listeners all work on the same instance.
     */
    private val shopAdapterLazy by lazy { ShopBranchAdapter() }
    fun getShopAdapter(): ShopBranchAdapter {
        return shopAdapterLazy
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_shop_branch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    override fun showShopList(shopInfos: List<ShopInfoBean>) {
        // Both header updates use the same format with the default locale, so three loaded shops
        // puts 3 where the zero shown by initData was.
        findViewById<TextView>(R.id.rv_branch_title).text =
            String.format(Locale.getDefault(), getString(R.string.applicable_merchants), shopInfos.size)
        // setNewData replaces the whole list, so a repeated load shows only the latest results
        // rather than appending them.
        getShopAdapter().setNewData(shopInfos)
    }

    fun initData() {
        findViewById<TextView>(R.id.rv_branch_title).text =
            String.format(Locale.getDefault(), getString(R.string.applicable_merchants), 0)
        findViewById<RecyclerView>(R.id.rv_branch_list).setLinearLayoutWithDivider(this, true, 40, 40)
        findViewById<RecyclerView>(R.id.rv_branch_list).adapter = getShopAdapter()
        // If the extra is missing, -1 is passed to loadShops unchanged; start always sets the
        // "merchant_id" extra.
        mPresenter.loadShops(true, intent.getIntExtra("merchant_id", -1))
    }

    fun initEvent(){
        getShopAdapter().setOnItemClickListener { adapter, view, position ->
            val shopInfoBean = adapter.getItem(position) as ShopInfoBean
            // The location is read when the row is tapped, not when the list loads, so the details
            // screen gets the latest position.
            val loc = OrderManager.instance.location
            ShopDetailsActivity.start(this@ShopBranchActivity,shopInfoBean.merchant_id,loc.latitude,loc.longitude)
        }
        getShopAdapter().setOnItemChildClickListener { adapter, view, position ->
            val shopInfoBean = adapter.getItem(position) as ShopInfoBean
            when(view.id){
                R.id.iv_map->{//地区导航
                    ShopMapActivity.start(this@ShopBranchActivity,shopInfoBean)
                }
                R.id.iv_phone->{//打电话
                    // A null merchant_phone skips dialling, so tapping the icon then does nothing.
                    shopInfoBean.merchant_phone?.also { it.dialPhone(this@ShopBranchActivity) }
                }
            }
        }
    }

    fun initView(){
        setWhiteStatus()
    }

    companion object {
        fun start(context: Context, merchant_id: Int) {
            val intent = Intent(context, ShopBranchActivity::class.java)
            intent.putExtra("merchant_id", merchant_id)
            context.startActivity(intent)
        }
    }
}
