/*
 * Presenter for an order's driving path. It fetches the order's route steps, flattens their
 * encoded polylines into map points for the view, and only then asks a second service for the
 * driver's path. The loading indicator is cleared whether the route request succeeds or fails.
 */
package com.zennorel.passenger.ui.order.impl

import com.zennorel.business.api.model.DirectionsBean
import com.zennorel.business.api.model.ResultBean
import com.zennorel.business.ext.handleHttpError
import com.zennorel.business.manager.LocationHelper
import com.zennorel.business.mvp.BaseMvpPresenterImpl
import com.zennorel.passenger.manager.ApiManager
import com.zennorel.passenger.ui.home.model.order.OrderInfoBean
import com.zennorel.passenger.ui.order.contract.DrivingPathContract
import com.google.android.gms.maps.model.LatLng

class DrivingPathImpl : BaseMvpPresenterImpl<DrivingPathContract.View>(),
    DrivingPathContract.Presenter {

    /**
     * The request sends the order id, start and end coordinates and stop points, and map turns the
     * response into points before the network schedulers are applied.
     */
    override fun queryDrivingPath(order: OrderInfoBean) {
        mView?.loading()
        addSubscription(
            ApiManager.commonService
                .getRouteSteps(
                    order.order_id, order.start_latitude, order.start_longitude,
                    order.end_latitude, order.end_longitude, order.stopPointLagLng
                )
                .map { result ->
                    return@map extractRoutePoints(result)
                }
                .compose(applyNetworkSchedulers())
                .subscribe({ points ->
                    mView?.showDrivingPath(points)
                    mView?.unloading()
                    // The driver path is requested only after the route has been shown, so a
                    // failed route request never triggers it.
                    fetchPathByOrder(order.order_id)
                }) { exception ->
                    exception.handleHttpError {
                        // Route errors pass showNoPath to handleHttpError as its handler.
                        mView?.showNoPath()
                    }
                    mView?.unloading()
                })
    }

    fun fetchPathByOrder(order_id: String) {
        // Driver path errors get an empty handler, so the view receives no callback for them.
        ApiManager.awesomeService
            .getDriverPath(order_id)
            .compose(applyNetworkSchedulers())
            .subscribe({ result -> mView?.showDriverPaths(result.data) }) { exception ->
                exception.handleHttpError {}
            }
    }

    // Decodes the polyline of every step of every route leg into one flat list of points.
    private fun extractRoutePoints(bean: ResultBean<DirectionsBean>): ArrayList<LatLng> {
        val routePoints = ArrayList<LatLng>()
        // Null or empty routes return an empty list. Points keep route, leg and step order; one
        // route with two legs of three steps, each decoding to four points, gives 24 points.
        bean.data.routes?.takeIf { it.isNotEmpty() }?.forEach { route ->
            route.legs.forEach { leg ->
                leg.steps.forEach { step ->
                    routePoints.addAll(
                        LocationHelper.instance.decodePolyline(step.polyline.points)
                    )
                }
            }
        }
        return routePoints
    }
}
