/*
 * Lets the user pick a rental type from the init info's rent_type list, shown in a three-column
 * grid, with the entry whose name matches ruleBean highlighted at the start. Unlike the model
 * dialog, a pick does not close this dialog. It moves the highlight, redraws the grid and reports
 * the type. So block can fire several times, once per pick, until the close icon dismisses the
 * dialog. If bean or its list is null, no entry is preselected and null is what reaches the
 * adapter.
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
import com.zennorel.passenger.ui.home.adapter.RentCarTypeAdapter
import com.zennorel.passenger.ui.rent.model.RentCarDetailsInitInfoBean
import com.zennorel.passenger.ui.rent.model.RentCarTypeBean

class RentCarTypeDialog(
    context: Context,
    bean: RentCarDetailsInitInfoBean?,
    ruleBean:RentCarTypeBean?,
    block: (RentCarTypeBean) -> Unit
) : Dialog(context, R.style.dialogTransparent) {

    private val typeAdapter by lazy {
        RentCarTypeAdapter()
    }

    private lateinit var closeIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var typeList: RecyclerView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_rent_car_type, null))
        setDialogLayout(300.toPx())
        closeIcon = findViewById(R.id.iv_close)
        titleView = findViewById(R.id.tv_title)
        typeList = findViewById(R.id.rv_rent_car_type)
        typeList.setGridLayoutManager(context, 3)
        typeList.adapter = typeAdapter

        titleView.text = context.getString(R.string.rent_car_type_text)

        // Preselect the type whose name matches the current one
        bean?.rent_type?.forEachIndexed { index, data ->
            if (data.name==ruleBean?.name){
                // Each match overwrites the one before, so with duplicate names the last matching
                // index wins. With a null ruleBean the comparison is against null.
                typeAdapter.setSelectedPosition(index)
            }
        }

        // The preselected index is stored before the data arrives. bean or rent_type may be null
        // here, and that null is passed through unchanged.
        typeAdapter.setNewData(bean?.rent_type)
        typeAdapter.setOnItemChildClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as RentCarTypeBean
            typeAdapter.setSelectedPosition(position)
            // Rebinding every row clears the old highlight as well as drawing the new one.
            // Refreshing only the tapped row would leave two items highlighted.
            typeAdapter.notifyDataSetChanged()
            // The dialog stays open, so the caller sees every selection, not just the last one.
            block.invoke(model)
        }

        // This is the only place where the class itself dismisses the dialog.
        closeIcon.setOnClickListener {
            dismiss()
        }
    }

    fun showDialog() {
        show()
    }
}
