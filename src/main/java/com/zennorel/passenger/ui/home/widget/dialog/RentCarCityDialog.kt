/*
 * Lets the user pick a rental service city from a three-column grid. The city whose name matches
 * `initCity` is preselected before the list is loaded. Each item child click marks the tapped
 * position, rebinds the grid and reports the city through `block`. The dialog stays open after a
 * pick; only the close icon dismisses it. `showCityDialog` simply shows it.
 */
package com.zennorel.passenger.ui.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennorel.core.ext.toPx
import com.zennorel.core.ext.setDialogLayout
import com.zennorel.core.ext.setGridLayoutManager
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.RentCarCityAdapter
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInitInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarServiceCitiesBean

class RentCarCityDialog(
    context: Context,
    initInfo: RentCarDetailsInitInfoBean?,
    initCity: RentCarServiceCitiesBean?,
    block: (RentCarServiceCitiesBean) -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    private val cityAdapter by lazy { RentCarCityAdapter() }
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var cityRecyclerView: RecyclerView
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)

        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_rent_car_type, null)
        // 设置你的布局
        setContentView(contentView)
        setDialogLayout(300.toPx())

        ivClose = findViewById(R.id.iv_close)
        tvTitle = findViewById(R.id.tv_title)
        cityRecyclerView = findViewById(R.id.rv_rent_car_type)
        cityRecyclerView.setGridLayoutManager(context, 3, true)
        cityRecyclerView.adapter = cityAdapter
        tvTitle.text = context.getString(R.string.rent_car_choose_city_text)

        // Matching is by name only. If several cities match, the last index wins because each
        // match overwrites the selection. With `initCity` null, only a city whose name is null
        // matches. No match leaves the adapter's default selection.
        initInfo?.let { info ->
            info.service_cities?.forEachIndexed { index, it ->
                if (it.name == initCity?.name) {
                    cityAdapter.setSelectedPosition(index)
                }
            }
        }

        // Data is set after the selection, so the first bind already reflects the preselected
        // city.
        cityAdapter.setNewData(initInfo?.service_cities)
        cityAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as RentCarServiceCitiesBean
            cityAdapter.setSelectedPosition(position)
            // Rebinds every cell so all of them reflect the new selected position, not only the
            // tapped one.
            cityAdapter.notifyDataSetChanged()
            // Reports the choice immediately; the caller decides whether to dismiss.
            block(item)
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    fun showCityDialog() {
        show()
    }
}
