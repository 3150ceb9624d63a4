/*
 * Shows a bottom dialog with three rows: change time, change address and cancel. The caller builds
 * it with newInstance, whose flag can hide the address row, and registers an OnClickOptListener
 * through setListener. In onViewCreated, the time and address rows notify the listener and then
 * dismiss, but only inside the block passed to runIfNetworkConnected. Cancel just closes the
 * dialog.
 */
package com.zennorel.passenger.ui.order.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zennorel.business.mvp.BaseBottomDialogFragment
import com.zennorel.core.commonext.gone
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.passenger.R

class ChangeOrderOptFragment : BaseBottomDialogFragment() {

    companion object {
        /**
         * Stores the flag under the key that onViewCreated reads back; true hides the address row.
         */
        fun newInstance(isHide: Boolean): ChangeOrderOptFragment {
            val fragment = ChangeOrderOptFragment()
            val args = Bundle()
            args.putBoolean("is_hide_address", isHide)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnClickOptListener{
        fun onChangeTimeSelected()
        fun onChangeAddressSelected()
    }

    private var listener : OnClickOptListener? = null

    /**
     * These lazy lookups cast the view's result, so they must first be read only once the view
     * exists, as onViewCreated does.
     */
    private val linChangeTime : LinearLayout by lazy { view?.findViewById<View>(R.id.lin_change_time) as LinearLayout }
    private val linChangeAddress : LinearLayout by lazy { view?.findViewById<View>(R.id.lin_change_address) as LinearLayout }
    private val linCancel : LinearLayout by lazy { view?.findViewById<View>(R.id.lin_cancel) as LinearLayout }

    override fun getLayoutResource(): Int = R.layout.fragment_changeorder_dialog

    fun setListener(listener: OnClickOptListener){
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are missing, the default is false and the address row stays
        // visible.
        if(arguments?.getBoolean("is_hide_address",false) == true){
            linChangeAddress.gone()
        }

        linChangeTime.setOnClickListener {
            // The listener call and the dismissal only happen if this block runs; with no attached
            // activity the click does nothing.
            activity?.runIfNetworkConnected{
                listener?.onChangeTimeSelected()
                dismissSafely()
            }
        }

        linChangeAddress.setOnClickListener {
            activity?.runIfNetworkConnected{
                listener?.onChangeAddressSelected()
                dismissSafely()
            }
        }

        linCancel.setOnClickListener {
            // Closes the dialog without calling the listener and without the network check.
            dismissSafely()
        }
    }
}
