/*
 * Asks the user to confirm voiding a coupon and, on confirm, passes the coupon id with an empty
 * password to the presenter; cancel only dismisses. Callers set the coupon id and name before
 * show, because show reports both to SensorsManager right after displaying. The presenter answers
 * through showVoidSuccess, which shows a toast, runs the caller's callback and closes the dialog.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zennorel.business.mvp.BaseMvpDialogFragment
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.SensorsManager
import com.zennorel.passenger.ui.home.contract.VoidCouponContract
import com.zennorel.passenger.ui.home.impl.VoidCouponImpl
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Confirmation dialog that voids a coupon with no password, passing an empty string to the
 * presenter. The no-op default lets the system rebuild the dialog, which keeps no coupon id.
 */
class VoidCouponHintDialog(private val block: () -> Unit = {}) : BaseMvpDialogFragment<VoidCouponContract.View, VoidCouponContract.Presenter>(), VoidCouponContract.View {
    private var presenter: VoidCouponContract.Presenter = VoidCouponImpl()

    override val mPresenter: VoidCouponContract.Presenter
        get() = presenter

    companion object {
         fun create(block: () -> Unit): VoidCouponHintDialog {
             return VoidCouponHintDialog(block)
         }
    }

    private var couponId = ""
    private var couponName = ""

    // Resolved lazily from the fragment's view, so it is valid only after onCreateView has run.
    private val confirmText: TextView by lazy { view?.findViewById<View>(R.id.btn_confirm) as TextView }

    private val cancelButton: TextView by lazy { view?.findViewById<View>(R.id.tv_cancel) as TextView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(1, R.style.dialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_void_hint, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view);
    }

    fun initView(view: View) {
        // Unlike the password dialog, this makes no empty-id check, so if setCouponId was never
        // called an empty id is sent. Both clicks pass only the first tap in each 500 ms window.
        RxView.clicks(confirmText).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            presenter.voidCoupon(couponId, "")
        }
        RxView.clicks(cancelButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            dismiss()
        }
    }

    fun setCouponId(couponId: String) {
        this.couponId = couponId
    }

    fun setCouponName(couponName: String) {
        this.couponName = couponName
    }

    override fun show(supportFragmentManager: FragmentManager, name: String?) {
        super.show(supportFragmentManager, name)
        // Uses whatever id and name are set at this moment, along with a fixed category label, so
        // setters called later are not reflected here.
        SensorsManager.trackVoucherUseClick("权益券", couponId, couponName)
    }

    override fun showVoidSuccess() {
        ToastUtils.showShort(getString(R.string.confirm_done))
        // The callback runs before the dialog is dismissed.
        block.invoke()
        dismiss()
    }
}
