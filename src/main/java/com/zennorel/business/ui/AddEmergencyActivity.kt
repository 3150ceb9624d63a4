/*
 * Lets the user add a new emergency contact or edit an existing one, and opens under request code
 * 17 so the caller gets a result. onCreate reads the intent first, then wires the views, then sets
 * the confirm button state once. The confirm button is enabled only while both name and phone have
 * non-blank text. Tapping it sends the name, the country label text and the phone to the
 * presenter. The presenter's success callbacks then either return RESULT_OK to the caller or open
 * the contact list, depending on the list size passed in.
 */
package com.zennorel.business.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.EmergencyContactContract
import com.zennorel.business.ui.contract.impl.EmergencyContactImpl
import com.zennorel.business.ui.event.AddEmergencyEvent
import com.zennorel.business.ui.model.EmergencyModel
import com.zennorel.business.util.CountryCodeUtil
import com.zennorel.core.ext.addOnTextChangedListener
import com.zennorel.core.ext.getColorCompat
import com.blankj.utilcode.util.SPUtils

open class AddEmergencyActivity : BaseMvpActivity<EmergencyContactContract.View, EmergencyContactContract.Presenter>(), EmergencyContactContract.View {

    /**
     * Non-null means edit mode: the fields are prefilled and the confirm button reads as save.
     */
    var editingModel: EmergencyModel? = null
        private set
    /**
     * Comes from the "list_size" extra and is 0 when that extra is absent; the edit and delete
     * callbacks branch on it.
     */
    private var listSize = 0
    val countryView: TextView by lazy { findViewById<TextView>(R.id.tv_countries) }
    val mBtnConfirm: Button by lazy { findViewById<Button>(R.id.btn_confirm) }
    val phoneEdit: EditText by lazy { findViewById<EditText>(R.id.edt_phone) }
    val nameEdit: EditText by lazy { findViewById<EditText>(R.id.edt_name) }

    companion object {

        /**
         * Both extras are added only when a model is given, so a launch for a new contact carries
         * neither and listSize stays 0.
         */
        fun start(context: Activity, model: EmergencyModel? = null, size: Int = 0) {
            Intent(context, AddEmergencyActivity::class.java).apply {
                if (model != null) {
                    putExtra("emergency_info", model)
                    putExtra("list_size", size)
                }
            }.also {
                context.startActivityForResult(it, 17)
            }
        }
    }

    private fun updateConfirmButton() {
        // Trimming keeps whitespace-only input invalid: a name of "  " leaves the button disabled.
        val enabled = (phoneEdit.text.toString().trim().isNotEmpty()) &&
                (nameEdit.text.toString().trim().isNotEmpty())
        mBtnConfirm.isEnabled = enabled
        mBtnConfirm.setTextColor(
            getColorCompat(if (enabled) R.color.white else R.color.white_selected_color)
        )
    }

    override var mPresenter: EmergencyContactContract.Presenter = EmergencyContactImpl()

    override fun showAddSuccess() {
        returnResult()
    }

    override fun showEditSuccess() {
        // With listSize 0, for example when no size was passed, no result is set and the contact
        // list opens instead of returning to the caller.
        if (this.listSize >= 1) {
            returnResult()
        } else {
            // Go to the contact list
            ListEmergencyContactActivity.start(this)
            AddEmergencyEvent.post(true)
            finish()
        }
    }

    override fun showDeleteSuccess() {
        // The false event is posted only when the last remaining contact is deleted; the result is
        // returned in every case.
        if (this.listSize == 1) {
            AddEmergencyEvent.post(false)
        }
        returnResult()
    }

    private fun returnResult() {
        val intent = Intent()
        // Callers that check for RESULT_OK will find "update_emergency" set to "UPDATE".
        intent.putExtra("update_emergency", "UPDATE")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful request-code-17 result with data updates the label; if the
        // "countries_code" extra is absent, the label is set to null.
        if (resultCode == RESULT_OK && requestCode == 17) {
            if (data != null) {
                val code = data.getStringExtra("countries_code")
                countryView.text = code
            }
        }
    }

    open fun loadIntentData() {
        // The elvis operator keeps an already-set model when the intent carries no
        // "emergency_info" extra.
        editingModel = intent?.getParcelableExtra("emergency_info") ?: this.editingModel
        this.listSize = intent.getIntExtra("list_size", 0)

        editingModel?.apply {
            phoneEdit.setText(phone)
            nameEdit.setText(name)
            countryView.text = phone_code
            mBtnConfirm.text = getString(R.string.save)
        }

    }

    private fun initView() {
        autoHideKeyBoard = true
        //Default
        val defCode = CountryCodeUtil.getCountryCode(this)
        // Uses the stored "sp_area_code" value if there is one, otherwise the device-derived code
        // from CountryCodeUtil.
        val code = SPUtils.getInstance().getString("sp_area_code", defCode)
        // An edited contact keeps its own code. For the default any plus signs are stripped, then
        // exactly one is prepended, so a stored "86" or "+86" both show as "+86".
        countryView.text = editingModel?.phone_code ?: "+${code.replace("+", "")}"
        countryView.setOnClickListener {
            CountriesCodeActivity.start(this)
        }
        // Both fields rerun the same check, so the button follows edits to either one.
        phoneEdit.addOnTextChangedListener { updateConfirmButton() }
        nameEdit.addOnTextChangedListener { updateConfirmButton() }
        mBtnConfirm.setOnClickListener {
            // The code is read from the label text, so whatever the prefill, the default or the
            // picker result put there is what gets sent.
            mPresenter.updateEmergencyContact(nameEdit.text.toString(), countryView.text.toString(), phoneEdit.text.toString())
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_add_emergency_contact
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // Intent data is loaded before initView, which keeps an edited contact's country code and
        // shows the saved default code otherwise.
        loadIntentData()
        initView()
        // Called once after the prefill, so an edited contact starts with the button enabled and a
        // new contact starts with it disabled.
        updateConfirmButton()
    }


}
