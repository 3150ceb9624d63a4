/*
 * Edit mode of the add-emergency-contact screen, reusing the parent's input fields, presenter and
 * editingModel. It hides the add view, fills in the stored phone and rewires the confirm button to
 * submit the edited contact with its existing id. A delete menu item asks the presenter to remove
 * that contact. Callers open it for a result with request code 0x11.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.zennorel.business.R
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.core.commonext.hideView
import com.zennorel.core.ext.setTextWithCursor

/**
 * 紧急联系人更新
 */
class UpdateEmergencyActivity : AddEmergencyActivity() {

    val tvAdd by lazy { findViewById<TextView>(R.id.tv_add) }

    private fun initView() {
        hideView(tvAdd)

        // The phone is filled in with the cursor placed by setTextWithCursor only when the stored
        // phone is non-null.
        editingModel!!.phone?.let { phoneEdit.setTextWithCursor(it) }

        // Replaces the confirm handler with one that passes the contact's id. It also keeps the
        // original phone_code, sending an empty string when it is null, and takes the phone and
        // name from the fields.
        mBtnConfirm.setOnClickListener {
            mPresenter.addEmergencyContact(
                id = editingModel!!.id,
                phoneEdit.text.toString(),
                editingModel!!.phone_code ?: "",
                nameEdit.text.toString()
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The delete item is inflated only when there is a contact being edited. Returning true
        // shows the menu either way.
        if (editingModel != null) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        if (menu.itemId == R.id.delete) {
            mPresenter.deleteEmergencyContact(editingModel!!.id)
        }
        // Every item, delete included, still goes to the parent handler, so items such as home
        // navigation keep the parent's behavior.
        return super.onOptionsItemSelected(menu)
    }


    companion object {

        fun start(context: Activity, model: EmergencyModel?, listSize: Int) {
            val intent = Intent(context, UpdateEmergencyActivity::class.java)
            // Both extras are added only when a model is given. With a null model, listSize is not
            // passed at all.
            model?.let {
                intent.putExtra("emergency_info", model)
                intent.putExtra("list_size", listSize)
            }

            context.startActivityForResult(intent, 0x11)
        }
    }
}
