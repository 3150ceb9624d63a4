/*
 * Shows a dialog that lists rental car model configurations in a three-column grid and passes the
 * chosen one back to the caller. Everything is set up in the init block: the layout, the grid
 * spacing, the data and the click handlers. After that the caller only needs showDialog. An item
 * child click sends that model to block and then closes the dialog. The close icon only dismisses
 * it.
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
import com.zennorel.core.util.MyGridSpacingItemDecoration
import com.zennorel.passenger.R
import com.zennorel.passenger.ui.home.adapter.RentCarModelDialogAdapter
import com.zennorel.passenger.ui.rent.model.RentCarModelConfigBean
import com.blankj.utilcode.util.SizeUtils

class RentCarModelDialog(context: Context, models: List<RentCarModelConfigBean>, block: (RentCarModelConfigBean) -> Unit) : Dialog(context, R.style.dialogTransparent){

    /**
     * The adapter is created lazily, on first use inside init, where it is both attached to the
     * list and filled with models.
     */
    private val modelAdapter by lazy {
        RentCarModelDialogAdapter()
    }

    private lateinit var closeIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var modelList: RecyclerView

    init {
        // The title feature has to be requested before setContentView, because Android refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawableResource(R.drawable.transparent_bg)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_rent_car_model,null))
        setDialogLayout(300.toPx())
        closeIcon = findViewById(R.id.iv_close)
        titleView = findViewById(R.id.tv_title)
        modelList = findViewById(R.id.rv_rent_car_type)
        modelList.setGridLayoutManager(context,3)
        // The grid has three spans with 40 dp of spacing, which matches the three columns set on
        // the line above.
        modelList.addItemDecoration(MyGridSpacingItemDecoration(3, SizeUtils.dp2px(40f),false))
        modelList.adapter = modelAdapter

        titleView.text = context.getString(R.string.rent_car_model_config_text)

        modelAdapter.setNewData(models)
        // The cast assumes every adapter item is a RentCarModelConfigBean, which holds because
        // only models is loaded.
        modelAdapter.setOnItemChildClickListener{adapter,_,position->
            val model = adapter.getItem(position) as RentCarModelConfigBean
            // The callback runs before dismiss, so the caller receives the model while the dialog
            // is still attached.
            block.invoke(model)
            dismiss()
        }

        closeIcon.setOnClickListener {
            dismiss()
        }
    }

    fun showDialog() {
        show()
    }

    companion object
}
