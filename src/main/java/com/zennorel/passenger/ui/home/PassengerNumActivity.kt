/*
 * Lets the user edit the order's passenger count in a full-screen transparent window whose panel
 * sits above the soft keyboard. On creation, PassengerNumFilter and a three-character limit
 * restrict the input, which is prefilled with the order's current count and focused after a delay.
 * The panel is raised by the keyboard height saved on an earlier opening. Closing the keyboard
 * counts as a back press, which writes the typed count into OrderManager's order, posts a
 * PassengerNumEvent, sets RESULT_OK and then finishes.
 */
package com.zennorel.passenger.ui.home

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.ext.getColorCompat
import com.zennorel.core.ext.setBottomMargin
import com.zennorel.core.ext.setTextAndSelectAll
import com.zennorel.core.util.SoftKeyBoardListener
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.OrderManager
import com.zennorel.passenger.ui.home.model.PassengerNumEvent
import com.zennorel.passenger.ui.home.widget.PassengerNumFilter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import org.greenrobot.eventbus.EventBus

class PassengerNumActivity : BaseUnMvpActivity(), SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Created in initView and released in onDestroy, so keyboard callbacks stop when the activity
     * is destroyed.
     */
    private var keyboardListener: SoftKeyBoardListener? = null

    val passengerNumInput by lazy {
        findViewById<EditText>(R.id.et_passenger_num)
    }

    val startTimeView by lazy {
        findViewById<TextView>(R.id.tv_depart_time)
    }

    val panelLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_panel)
    }

    /**
     * Read once per activity instance. 0 means no height has been saved yet, so the panel keeps
     * its layout margin until the keyboard first reports its size.
     */
    val keyboardHeight by lazy {
        SPUtils.getInstance().getInt("sp_keyboard_height", 0)
    }

    private fun initView() {
        passengerNumInput.setFilters(arrayOf(PassengerNumFilter(), InputFilter.LengthFilter(3)))

        // Stretches the window over the whole screen with no decor padding and a transparent
        // background, so only the panel shows over the screen beneath.
        window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            window.decorView.setPadding(0, 0, 0, 0)
            getWindow().attributes = this
            window.decorView.setBackgroundColor(getColorCompat(android.R.color.transparent))
        }

        // 自动聚焦
        delayFunc(260) {
            KeyboardUtils.showSoftInput(passengerNumInput)
        }

        // An empty start_time_text means no departure time was chosen, so the "now" string is
        // shown instead.
        if (!TextUtils.isEmpty(OrderManager.instance.order.start_time_text)) {
            startTimeView.text = OrderManager.instance.order.start_time_text
        } else {
            startTimeView.text = getString(R.string.common_departure_time_now)
        }

        if (keyboardHeight != 0) {
            panelLayout.setBottomMargin(keyboardHeight)
        }

        ViewCompat.setTransitionName(panelLayout, "transition_view_panel")

        keyboardListener = SoftKeyBoardListener.create(this, this)

        // The prefilled count is fully selected, so the first keystroke replaces it: a stored 2
        // becomes 5 after typing 5.
        passengerNumInput.setTextAndSelectAll(OrderManager.instance.order.people_count.toString())

        // Hiding the keyboard here leads to onKeyboardHidden, which confirms and closes the
        // window.
        findViewById<View>(R.id.root_layout).setOnClickListener {
            hideKeyboardOnClick(it)
        }
    }

    /**
     * A keyboard dismissal ends the screen through onBackPressed, so it saves the value just as a
     * back press does.
     */
    override fun onKeyboardHidden(height: Int) {
        onBackPressed()
    }

    override fun onKeyboardShown(height: Int) {
        // The margin only grows. A current margin of 600 with a reported height of 800 becomes
        // 800, while a reported 500 leaves it at 600. A height that differs from the value read at
        // startup is saved for the next opening.
        val existHeight = (panelLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        if (existHeight < height)
            panelLayout.setBottomMargin(height)

        if (height != keyboardHeight)
            SPUtils.getInstance().put("sp_keyboard_height", height)
    }

    /**
     * An empty field leaves the order unchanged and sets no result. Otherwise the text is parsed,
     * stored as people_count and announced through EventBus with the formatted item string.
     */
    fun confirmPassengerNum() {
        val content = passengerNumInput.text.toString()
        if (content.length > 0) {
            OrderManager.instance.order.people_count = content.toInt()
            EventBus.getDefault().post(PassengerNumEvent(getString(R.string.dialog_passenger_num_item, content.toInt())))
            setResult(Activity.RESULT_OK)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_passenger_num
    }

    /**
     * Confirming before super.onBackPressed means setResult is called before the activity
     * finishes, so the caller receives it.
     */
    override fun onBackPressed() {
        confirmPassengerNum()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun hideKeyboardOnClick(view: View) {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardListener?.release()
    }
}
