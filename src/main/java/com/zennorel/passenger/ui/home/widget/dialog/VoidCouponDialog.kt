/*
 * Collects a password in an MVP dialog and passes it, with a coupon id, to a presenter that calls
 * back showVoidSuccess when the void succeeds. Callers set the coupon id with setCouponId before
 * the confirm button is used. A text watcher keeps password current and toggles the button, and
 * throttled confirm clicks read both fields. On success the dialog shows a toast, runs the
 * caller's callback and closes itself.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.zennorel.business.mvp.BaseMvpDialogFragment
import com.zennorel.business.view.RoundedButton
import com.zennorel.core.ext.addAfterTextChangedListener
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.contract.VoidCouponContract
import com.zennorel.passenger.ui.home.impl.VoidCouponImpl
import com.blankj.utilcode.util.ToastUtils
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Dialog that voids a coupon after the user enters a password; block runs only once the presenter
 * reports success. The no-op default lets the system rebuild the dialog, which keeps no coupon id.
 */
class VoidCouponDialog(private val block: () -> Unit = {}) : BaseMvpDialogFragment<VoidCouponContract.View, VoidCouponContract.Presenter>(), VoidCouponContract.View {

    private var password = ""
    private var couponId = ""
    private var presenter: VoidCouponContract.Presenter = VoidCouponImpl()
    // These lazy lookups resolve on first use and keep that view, so they must not be touched
    // before onCreateView has returned the layout.
    private val passwordInput: EditText by lazy { view?.findViewById<View>(R.id.et_password) as EditText }
    private val confirmButton: RoundedButton by lazy { view?.findViewById<View>(R.id.btn_confirm) as RoundedButton }
    private val closeButton: ImageView by lazy { view?.findViewById<View>(R.id.iv_close) as ImageView }
    override val mPresenter: VoidCouponContract.Presenter
        get() = presenter

    companion object {
        fun create(block: () -> Unit): VoidCouponDialog {
            return VoidCouponDialog(block)
        }
    }

    // Must be called before a confirm click, because confirm clicks do nothing while couponId is
    // empty.
    fun setCouponId(couponId: String) {
        this.couponId = couponId
    }

    override fun show(supportFragmentManager: FragmentManager, name: String?) {
        super.show(supportFragmentManager, name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(1, R.style.dialogTransparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_void_coupon, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        passwordInput.addAfterTextChangedListener {
            password = it?.toString() ?: ""
            // Keeps the button disabled for empty input; for example, deleting the last character
            // turns it off again.
            confirmButton.isEnabled = !TextUtils.isEmpty(password)
        }

        // throttleFirst passes the first click and drops the rest for 500 ms, so clicks at 0, 200
        // and 600 ms send two requests.
        RxView.clicks(confirmButton).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!TextUtils.isEmpty(couponId)) {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShort(getString(R.string.please_enter_the_password))
                    } else {
                        presenter.voidCoupon(couponId, password)
                    }
                }
            }

        closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun showVoidSuccess() {
        ToastUtils.showShort(getString(R.string.confirm_done))
        // The callback runs before dismiss, while the fragment is still attached.
        block.invoke()
        dismiss()
    }
}
