/*
 * A drop-down order filter panel: it inflates its layout, wires throttled clicks for OK, reset and
 * two date pickers, watches two fare inputs, and tracks cities picked from a flow-laid-out list.
 * The date pickers check each pick against today and against each other through the shared
 * startTime, endTime and todayTime fields. Fare text is trimmed to two decimals while typing and
 * range-checked when focus leaves a field and again on submit. Submitting hands the dates, fares
 * and cities to the registered listener, then plays a hide animation; with no listener set, the
 * result goes nowhere. Reset clears the chosen values and unchecks the cities.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zennorel.business.view.SpaceItemRAndBDecoration
import com.zennorel.core.ext.removeLastChar
import com.zennorel.core.util.DateTimeUtil
import com.zennorel.core.util.UIUtil
import com.zennorel.passenger.R
import com.zennorel.passenger.common.config.ServiceCityBean
import com.zennorel.passenger.ui.order.adapter.OrderCityFilterAdapter
import com.zennorel.passenger.util.AnimationUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.concurrent.TimeUnit

/**
 * 订单筛选弹框
 */
class OrderFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), BaseQuickAdapter.OnItemClickListener {

    //监听筛选条件选择
    private var listener: OnOrderFilterSelectListener ?= null

    /**
     * Receives the filter result; the fares arrive as typed strings, and cities is the view's own
     * selectedCities list, so a later reset or click changes what the receiver holds.
     */
    interface OnOrderFilterSelectListener {
        //选择条件
        fun onFilterSelected(startDate: String?, endDate: String?, startAmount: String?, endAmount: String?, cities: List<ServiceCityBean>)
    }

    //帮助布局
    private var rootLayout:LinearLayout ?= null
    //内容布局
    private var contentLayout:LinearLayout ?= null
    //确定筛选
    private var okView:TextView ?= null
    //重置条件
    private var resetView:TextView ?= null
    //开始筛选日期
    private var startDateView:TextView ?= null
    //结束筛选日期
    private var endDateView:TextView ?= null
    //最低筛选行程费
    private var lowMoneyEdit:EditText?= null
    //最高筛选行程费
    private var highMoneyEdit:EditText ?= null
    //城市筛选(多选)
    private var cityRecycler:RecyclerView?= null
    //开始和结束筛选日期
    private var startDateStr:String?= null
    /**
     * Null until a date is picked; reset sets it back to null.
     */
    private var endDateStr:String?= null
    //最低和最高筛选行程费
    private var lowMoney:String?= null
    private var highMoney:String?= null
    //城市列表适配器
    private val cityAdapterLazy:Lazy<OrderCityFilterAdapter> = lazy { OrderCityFilterAdapter() }
    /**
     * Stays empty until the first city click copies the adapter's data into it.
     */
    private val citysDataLazy:Lazy<MutableList<ServiceCityBean>> = lazy { arrayListOf<ServiceCityBean>() }
    private val orderCityFilterAdapter:OrderCityFilterAdapter by cityAdapterLazy
    private val citysData:MutableList<ServiceCityBean> by citysDataLazy
    //已选城市列表
    private val selectedCities:MutableList<ServiceCityBean> = arrayListOf()
    //筛选时间不能超过当前时间
    private var todayTime:Long= 0L
    //已选开始筛选时间
    private var startTime:Long= 0L
    //已选结束筛选时间
    private var endTime:Long= 0L

    init {
        // Inflating with attachToRoot true adds the layout to this view, so the lookups in
        // bindViews find views that already exist.
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_order_filter, this, true)
        bindViews(contentView)
    }

    /** 设置监听器*/
    fun setOrderFilterSelectListener(listener: OnOrderFilterSelectListener){
        this.listener = listener
    }

    /** 绑定视图*/
    fun bindViews(contentView: View?){
        contentLayout = contentView?.findViewById(R.id.ll_bg)
        rootLayout = contentView?.findViewById(R.id.ll)
        okView = contentView?.findViewById(R.id.tv_ok)
        resetView = contentView?.findViewById(R.id.tv_reset)
        startDateView = contentView?.findViewById(R.id.tv_start_date)
        endDateView = contentView?.findViewById(R.id.tv_end_date)
        lowMoneyEdit = contentView?.findViewById(R.id.edit_low_money)
        highMoneyEdit = contentView?.findViewById(R.id.edit_high_money)
        cityRecycler = contentView?.findViewById(R.id.rv_city)
        // Today is taken through a date-only pattern so the pickers can compare selections against
        // it; if todayTime ends up 0, the "after today" check is switched off.
        val todayDateStr: String = DateTimeUtil.getCurDateStr("yyyy-MM-dd")
        todayTime = DateTimeUtil.parseToMillis(todayDateStr, "yyyy-MM-dd")
        initListener()
        initRecyclerView()
    }

    /** 初始化城市列表*/
    fun initRecyclerView(){
        //城市
        cityRecycler?.adapter = orderCityFilterAdapter
        // Cities wrap through the flow layout manager, and the decoration spaces them by 10dp
        // converted to pixels.
        val flowLayoutManager = FlowLayoutManager()
        cityRecycler?.layoutManager = flowLayoutManager
        cityRecycler?.addItemDecoration(SpaceItemRAndBDecoration(UIUtil.dp2px(10f)))
        contentLayout?.let {
            // This listener is never removed, so it runs on every layout pass and reapplies the
            // 350dp cap whenever the content grows.
            it.viewTreeObserver.addOnGlobalLayoutListener {
                limitHeight(it)
            }
        }
        // Clicks on city items come back to onItemClick in this view.
        orderCityFilterAdapter.onItemClickListener = this
    }

    /** 初始化监听器*/
    fun initListener(){
        //触发点击事件之间的时间间隔
        val intervalTime = 500L
        //整个筛选弹框点击
        rootLayout?.setOnClickListener(::trackViewClick)
        //确定筛选
        okView?.let {
            // throttleFirst lets the first click through and drops further clicks for 500 ms, so a
            // double tap submits only once.
            RxView.clicks(it).throttleFirst(intervalTime, TimeUnit.MILLISECONDS).subscribe {
                submitFilter()
            }
        }
        //重置条件
        resetView?.let {
            RxView.clicks(it).throttleFirst(intervalTime, TimeUnit.MILLISECONDS).subscribe {
                resetFilter()
            }
        }
        //开始筛选日期
        startDateView?.let {
            RxView.clicks(it).throttleFirst(intervalTime, TimeUnit.MILLISECONDS).subscribe {
                // The cast needs the view to be created with an Activity context; any other
                // context throws ClassCastException here.
                val activity = this.context as Activity
                // The last argument is 1 here and 2 for the end-date picker.
                OrderFilterTimePicker(activity, object : OrderFilterTimePicker.OnDepartureTimeSelect {
                    override fun onTimeSelected(selectDate: String, selectTime: Long) {
                        // A start date after today is refused first, then one after an already
                        // chosen end date; equal days pass. Example: with the end on the 10th,
                        // picking the 12th shows the hint and keeps the old start.
                        if (todayTime > 0 && selectTime > todayTime){
                            ToastUtils.showShort(UIUtil.getString(R.string.order_filter_time_error_hint))
                        }else if(endTime>0 && selectTime> endTime){
                            ToastUtils.showShort(UIUtil.getString(R.string.order_filter_time_hint))
                        }else{
                            startTime = selectTime
                            startDateStr = selectDate
                            startDateView?.text = selectDate
                        }
                    }
                }, 1).show()
            }
        }
        //结束筛选日期
        endDateView?.let {
            RxView.clicks(it).throttleFirst(intervalTime, TimeUnit.MILLISECONDS).subscribe {
                val activity = this.context as Activity
                OrderFilterTimePicker(activity, object : OrderFilterTimePicker.OnDepartureTimeSelect {
                    override fun onTimeSelected(selectDate: String, selectTime: Long) {
                        if (todayTime > 0 && selectTime > todayTime){
                            ToastUtils.showShort(UIUtil.getString(R.string.order_filter_time_error_hint))
                        }else if(startTime>0 && selectTime< startTime){
                            ToastUtils.showShort(UIUtil.getString(R.string.order_filter_time_hint))
                        }else{
                            endTime = selectTime
                            endDateStr = selectDate
                            endDateView?.text = selectDate
                        }
                    }
                }, 2).show()
            }
        }
        //筛选的低价输入
        lowMoneyEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val editStr = s.toString()
                val indexOfPoint = editStr.indexOf(".")
                if (indexOfPoint > 0) {
                    //当前价格.后面的长度验证是否大于2
                    if ((editStr.length - indexOfPoint - 1) > 2 && s != null) {
                        // Editing the Editable here fires this watcher again, so a pasted
                        // "1.23456" loses one digit per pass ("1.2356", "1.236") until "1.23"
                        // remains. A leading point (index 0) is never trimmed.
                        s.delete(indexOfPoint + 3, indexOfPoint + 4)
                    }
                }
                // This runs for every change, including reset's setText(""), so lowMoney becomes
                // an empty string right after reset sets it to null.
                lowMoney = lowMoneyEdit?.text.toString()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int,p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        //低价输入框失去焦点
        lowMoneyEdit?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onLowMoneyFocusChange(view, hasFocus) }
        //筛选的高价输入
        highMoneyEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val editStr = s.toString()
                val indexOfPoint = editStr.indexOf(".")
                if (indexOfPoint > 0) {
                    //当前价格.后面的长度验证是否大于2
                    if ((editStr.length - indexOfPoint - 1) > 2 && s != null) {
                        s.delete(indexOfPoint + 3, indexOfPoint + 4)
                    }
                }
                // As with the low fare, highMoney holds the trimmed text and becomes empty rather
                // than null after a reset.
                highMoney = highMoneyEdit?.text.toString()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        //高价输入框失去焦点
        highMoneyEdit?.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onHighMoneyFocusChange(view, hasFocus) }
    }

    /** 追踪某一个控件的 view 点击事件*/
    @SensorsDataInstrumented
    private fun trackViewClick(view: View){
        // Reports the click to the Sensors Data analytics helper; the root layout does nothing
        // else on click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /** 低价:监听输入框焦点变化*/
    private fun onLowMoneyFocusChange(view:View, hasFocus:Boolean){
        // The check runs only when focus leaves the field, and its result is ignored here, so an
        // amount over the limit only shows a toast.
        if (!hasFocus) {
            checkMoneyInput(lowMoney, 1)
        }
    }

    /** 高价:监听输入框焦点变化*/
    private fun onHighMoneyFocusChange(view:View, hasFocus:Boolean){
        if (!hasFocus) {
            checkMoneyInput(highMoney, 2)
        }
    }

    /** 检查金额输入是否合理
     * input:需要检查的字符串
     * type:input类型
     */
    private fun checkMoneyInput(input: String?, type:Int): Boolean {
        // Returns true only when the amount exceeds 9999, after showing a toast; null, empty or
        // in-range input returns false.
        if (input != null && !TextUtils.isEmpty(input)) {
            if (input.contains(".")) {
                val indexOfPoint = input.indexOf(".")
                // A trailing point is stripped from the field itself, e.g. "120." becomes "120";
                // that setText fires the watcher, which refreshes lowMoney or highMoney.
                if (indexOfPoint == input.length - 1) {
                    val noPointStr = input.removeLastChar()
                    if (type == 1) {
                        lowMoneyEdit?.setText(noPointStr)
                    } else {
                        highMoneyEdit?.setText(noPointStr)
                    }
                    // Example: "10000." is stripped to "10000", which is over 9999, so the toast
                    // shows and true is returned.
                    if (noPointStr.isNotEmpty() && noPointStr.toInt() > 9999) {
                        ToastUtils.showShort(UIUtil.getString(R.string.order_filter_money_error_hint))
                        return true
                    }
                } else {
                    // The comparison is done as a Float, so "9999.5" is rejected and "9999.00" is
                    // accepted.
                    if (java.lang.Float.valueOf(input) > 9999) {
                        ToastUtils.showShort(UIUtil.getString(R.string.order_filter_money_error_hint))
                        return true
                    }
                }
                return false
            } else {
                // Text without a point is parsed as an integer of any length.
                if (java.math.BigInteger(input) > java.math.BigInteger.valueOf(9999)) {
                    ToastUtils.showShort(UIUtil.getString(R.string.order_filter_money_error_hint))
                    return true
                }
            }
        }
        return false
    }

    /** 重置筛选条件*/
    private fun resetFilter(){
        startDateStr = null
        endDateStr = null
        lowMoney = null
        highMoney = null
        selectedCities.clear()
        //选择的城市当前状态重置
        if (citysData.isNotEmpty()){
            for (cityBean in citysData){
                cityBean.check = false
            }
            orderCityFilterAdapter.notifyDataSetChanged()
        }
        startDateView?.text = UIUtil.getString(R.string.order_filter_start_date)
        endDateView?.text = UIUtil.getString(R.string.order_filter_end_date)
        lowMoneyEdit?.setText("")
        highMoneyEdit?.setText("")
        // Zeroing the times turns off the ordering checks in both pickers until a new date is
        // chosen.
        startTime = 0L
        endTime = 0L
    }

    /** 内容自适应*/
    private fun limitHeight(linearLayout: LinearLayout){
       // Content taller than 350dp is fixed at 350dp; shorter content keeps its own height, and
       // once fixed, the height is not released again.
       if (linearLayout.height > UIUtil.dp2px(350f)) {
           val layoutParams = linearLayout.layoutParams
           layoutParams.height = UIUtil.dp2px(350f)
           linearLayout.layoutParams = layoutParams
       }
    }

    /** 显示筛选条件*/
    fun show(){
        // Uses a duration of 350, the same as the hide in submitFilter.
        AnimationUtils.startAnimation(this, AnimationUtils.AnimationState.STATE_SHOW_DOWN, 350)
    }

    /** 提交筛选条件*/
    fun submitFilter(){
        // The high fare is checked only when a low fare is given; with no low fare, highMoney is
        // passed on without any range or order check.
        if (lowMoney != null && !TextUtils.isEmpty(lowMoney)) {
            if (checkMoneyInput(lowMoney, 1)){
                return
            }else{
                // A value with a point is parsed as a Float, otherwise as an Int; checkMoneyInput
                // has already refused anything over 9999, e.g. "9999" becomes 9999f.
                val lowP:Float = if (lowMoney!!.contains(".")) {
                    lowMoney?.toFloat() ?: 0f
                } else {
                    (lowMoney?.toIntOrNull() ?: 0) * 1f
                }
                if (!TextUtils.isEmpty(highMoney)) {
                    if (checkMoneyInput(highMoney, 2)){
                        return
                    }else{
                        val highP:Float = if (highMoney!!.contains(".")){
                            highMoney?.toFloat() ?: 0f
                        }else{
                            (highMoney?.toIntOrNull() ?: 0)*1f
                        }
                        // Example: low "50" and high "20.5" give 50f > 20.5f, so the hint shows
                        // and the panel stays open; equal values pass.
                        if (lowP > highP) {
                            ToastUtils.showShort(UIUtil.getString(R.string.order_filter_money_hint))
                            return
                        }
                    }
                }
            }
        }
        //行程费筛选,城市为多选 (已选城市下回打开时需要记住状态)
        listener?.onFilterSelected(startDateStr, endDateStr, lowMoney, highMoney, selectedCities)
        // The panel hides only after the listener is called; every early return above leaves it
        // showing.
        AnimationUtils.startAnimation(this, AnimationUtils.AnimationState.STATE_HIDDEN_DOWN, 350)
    }

    /**
     * 监听item点击事件
     * @param adapter adapter
     * @param view item控件
     * @param position item索引
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter's list is copied only once, so position indexes that copy, and later changes
        // to the adapter data are not seen here.
        if (citysData.isEmpty()){
            citysData.addAll(orderCityFilterAdapter.data)
        }
        val selectedCity = citysData[position]
        // The same object gets its check flag and its place in selectedCities toggled together,
        // which keeps the two in step.
        if (selectedCities.contains(selectedCity)){
            selectedCity.check = false
            selectedCities.remove(selectedCity)
        }else{
            selectedCity.check = true
            selectedCities.add(selectedCity)
        }
        //刷新
        orderCityFilterAdapter.notifyDataSetChanged()
    }
}
