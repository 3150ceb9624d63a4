/*
 * Collects an email address and asks the presenter to export itineraries for the order ids passed
 * in through the fragment arguments. newInstance stores the ids under "oderIds"; initView, run
 * from onViewCreated, reads them back, enables the submit button only while the trimmed email is
 * non-empty, and sends ids plus trimmed email to the presenter on click. When the presenter calls
 * showExportResult, the activity's fragment_container is switched to the success screen.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.zennorel.business.mvp.BaseMvpFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.order.contract.ExportItineraryContract
import com.zennorel.passenger.ui.order.impl.ExportItineraryImpl
import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ExportItineraryFragment : BaseMvpFragment<ExportItineraryContract.View, ExportItineraryContract.Presenter>(), ExportItineraryContract.View {
    override var mPresenter: ExportItineraryContract.Presenter = ExportItineraryImpl()
    /**
     * Resolved lazily from the fragment's view, so the first access must come after the view
     * exists; with no view the cast of null throws.
     */
    private val mEtEmail: EditText by lazy { view?.findViewById<View>(R.id.et_email) as EditText }
    private val mBtnSubmit: RoundedButton by lazy { view?.findViewById<View>(R.id.btn_submit) as RoundedButton }

    companion object {
        fun newInstance(oderIds: String): ExportItineraryFragment {
            return ExportItineraryFragment().apply {
                arguments = Bundle().apply {
                    putString("oderIds", oderIds)
                }
            }
        }
    }

    /**
     * The msg text is not shown; any reported result replaces this fragment with the success
     * screen, and no back-stack entry is added.
     */
    override fun showExportResult(msg: String) {
        activity?.supportFragmentManager?.beginTransaction()?.let {
            val fragment = ExportItinerarySuccessFragment()
            it.replace(R.id.fragment_container, fragment)
            it.commit()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_export_itinerary
    }

    private fun updateSubmitButton() {
        // Whitespace-only input counts as empty, so "  " keeps the button disabled.
        mBtnSubmit.isEnabled = mEtEmail.text.trim().isNotEmpty()
    }

    fun initView() {
        // Missing arguments fall back to an empty id string, which is still what the click handler
        // passes on.
        val oderIds = arguments?.getString("oderIds") ?: ""
        mEtEmail.addOnTextChangedListener {
            updateSubmitButton()
        }

        this.delayFunc {
            KeyboardUtils.showSoftInput(mEtEmail)
        }
        mBtnSubmit.setOnClickListener {
            mPresenter.exportItinerary(oderIds, mEtEmail.text.trim().toString())
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


}
