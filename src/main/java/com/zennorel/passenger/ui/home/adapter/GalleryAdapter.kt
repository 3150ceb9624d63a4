/*
 * Binds a list of DriversBean entries into RecyclerView rows inflated from item_driver_service,
 * showing the driver name, car model, a car line and an avatar. The list is kept as passed in and
 * may be null. getItemCount then reports zero, so onBindViewHolder, which dereferences the list
 * with !!, is only reached once it is non-null. Each ViewHolder looks up its four views once, when
 * it is built, and hands them to onBindViewHolder through getters.
 */
package com.zennorel.passenger.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.loadImage
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.model.order.DriversBean

class GalleryAdapter(private val context: Context, private var drivers: List<DriversBean>?) :
    RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val driver = drivers!![position]
        driver.let {
            holder.getDriverName().text = it.driver_name
            holder.getCarModel().text = it.model_name
            // A non-empty color_name is joined to car_no with a space, e.g. "White" and "AB123"
            // give "White AB123". An empty color_name shows car_no alone.
            holder.getCarNo().text=if(it.color_name.isNotEmpty())it.color_name+" "+it.car_no else it.car_no
            it.avatar.loadImage(holder.getAvatar(), R.drawable.bg_driver_big, circleTransform = true)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. parent is still passed so
     * the layout's params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_driver_service, parent, false)
        )
    }

    override fun getItemCount(): Int {
        if (drivers == null) {
            return 0
        } else {
            return drivers!!.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
        private val driverNameView: TextView = itemView.findViewById(R.id.tv_driver_name)
        private val carModelView: TextView = itemView.findViewById(R.id.tv_car_model)
        private val carNoView: TextView = itemView.findViewById(R.id.tv_car_no)

        fun getAvatar(): ImageView {
            return avatarView
        }

        fun getDriverName(): TextView {
            return driverNameView
        }

        fun getCarModel(): TextView {
            return carModelView
        }

        fun getCarNo(): TextView {
            return carNoView
        }

    }
}
