/*
 * Lets the user pick a country dialling code from a list and sends it back to the calling
 * activity. onCreate sets up the list and the letter side bar, then asks the presenter to load the
 * codes. The presenter answers through showCountriesCodes, which replaces the adapter data.
 * Tapping an item of type 2 sets a RESULT_OK intent with the code and the country, then finishes.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.business.R
import com.zennorel.business.api.CountriesCodeBean
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.adapter.CountriesCodeAdapter
import com.zennorel.business.ui.contract.CountriesCodeContract
import com.zennorel.business.ui.contract.impl.CountriesCodeImpl
import com.zennorel.business.view.WaveSideBarView
import com.zennorel.core.ext.setLinearLayoutWithDivider

class CountriesCodeActivity :
    BaseMvpActivity<CountriesCodeContract.View, CountriesCodeContract.Presenter>(),
    CountriesCodeContract.View {
    override var mPresenter: CountriesCodeContract.Presenter = CountriesCodeImpl()
    val mRecyclerView: RecyclerView by lazy { findViewById(R.id.recyclerview) }
    val mAdapter: CountriesCodeAdapter by lazy { CountriesCodeAdapter() }
    val sideView: WaveSideBarView by lazy { findViewById(R.id.side_view) }

    override fun getLayoutResource(): Int {
        return R.layout.activity_countires_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views and the adapter are wired before loading, so data that arrives right away goes
        // into an attached adapter.
        initView()
        initData()
    }

    private fun initData() {
        mPresenter.loadCountriesCodes()
    }

    private fun initView() {
        setWhiteStatus()
        setTitle(getString(R.string.countires_code_title))
        mRecyclerView.setLinearLayoutWithDivider(this)
        mRecyclerView.adapter = mAdapter
        sideView.setOnTouchLetterChangeListener { letter ->
            val position = mAdapter.findPositionByLetter(letter)
            // findPositionByLetter returns -1 when no row matches, and the touch is then ignored.
            if (position != -1) {
                mRecyclerView.scrollToPosition(position)
                val mLayoutManager =
                    mRecyclerView.layoutManager as LinearLayoutManager?
                mLayoutManager!!.scrollToPositionWithOffset(position, 0)
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            // A null item or an item of any other type is ignored, and the screen stays open.
            if (bean != null && bean.itemType == 2) {
                val intent = Intent()
                intent.putExtra("countries_code", bean.code)
                intent.putExtra("phone_country", bean.country)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun showCountriesCodes(countries: List<CountriesCodeBean>) {
        mAdapter.setNewData(countries)
    }

    override fun showEmptyState() {

    }

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, CountriesCodeActivity::class.java)
            // The caller gets the result in onActivityResult with request code 17 and the extras
            // countries_code and phone_country.
            context.startActivityForResult(intent, 17)
        }
    }
}
