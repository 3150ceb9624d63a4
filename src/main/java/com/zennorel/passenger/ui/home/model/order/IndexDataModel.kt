/*
 * Groups an IndexDataBean, an OrdersInfoModel and a timestamp in one mutable holder.
 */
package com.zennorel.passenger.ui.home.model.order

import com.zennorel.passenger.common.config.IndexDataBean

class IndexDataModel(
        var indexDataBean: IndexDataBean,
        var ordersInfoModel: OrdersInfoModel,
        var timestamp:Long)
