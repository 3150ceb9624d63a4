package com.zennorel.passenger.ui.home.model.order

//首页订单状态
class OrdersInfoModel(var pending_order: OrderInfoBean)
