package com.zennorel.passenger.ui.order.adapter

//导出行程单列表
open class ExportItineraryListAdapter : BaseOrderListAdapter() {

}
