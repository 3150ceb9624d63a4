/*
 * Lets the user pick one of three app languages, "zh-cn", "en" or "km", and hands the choice to
 * the presenter. On open, initView sets a click listener on each direct child of the root layout,
 * dispatching by view id, and marks the current language taken from AppLanguageUtils. A tap stores
 * the code in language; applyLanguage then runs inside runIfNetworkConnected, saves the code
 * locally and passes it to the presenter. The presenter's showLanguageChanged callback posts a
 * LanguageChangeEvent with that code and closes the page.
 */
package com.zennorel.business.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.business.ui.contract.MultiLanguageContract
import com.zennorel.business.ui.contract.impl.MultiLanguageImpl
import com.zennorel.business.ui.event.LanguageChangeEvent
import com.zennorel.core.ext.setBoldTypeface
import com.zennorel.core.commonext.visible
import com.zennorel.core.ext.runIfNetworkConnected
import com.zennorel.core.util.AppLanguageUtils
import com.blankj.utilcode.util.LogUtils

class MultiLanguageActivity : BaseMvpActivity<MultiLanguageContract.View, MultiLanguageContract.Presenter>(), MultiLanguageContract.View {

    val ivLanguageChina by lazy { findViewById<ImageView>(R.id.iv_language_china) }
    val ivLanguageEnglish by lazy { findViewById<ImageView>(R.id.iv_language_english) }
    val ivLanguageKhmer by lazy { findViewById<ImageView>(R.id.iv_language_khmer) }
    val rootLayout by lazy { findViewById<ViewGroup>(R.id.root_layout) }

    // 当前是车主还是乘客
    var isDriver = true
        /**
         * Only initView writes it, from the "is_driver" extra, and it is true when the extra is
         * missing.
         */
        private set

    companion object {
        fun start(context: Context, isDriver: Boolean) {
            val intent = Intent(context, MultiLanguageActivity::class.java)
            intent.putExtra("is_driver", isDriver)
            context.startActivity(intent)
        }
    }

    /**
     * Starts as the stored app language and is overwritten by each tap before applyLanguage runs,
     * so showLanguageChanged posts the code chosen last.
     */
    var language = AppLanguageUtils.getAppLanguage()
    override var mPresenter: MultiLanguageContract.Presenter = MultiLanguageImpl()

    override fun showLanguageChanged() {
        LanguageChangeEvent.post(language)
        finish()
    }

    /**
     * The code is written locally before the presenter is asked. The driver side goes through
     * changeLanguage and the passenger side through saveLanguage.
     */
    fun applyLanguage() {
        (this@MultiLanguageActivity).runIfNetworkConnected {
            AppLanguageUtils.setAppLanguage(language)
            LogUtils.d("xiaoming", "====$language")
            if (isDriver) {
                mPresenter.changeLanguage(language)
            } else {
                mPresenter.saveLanguage(language)
            }
        }
    }

    /**
     * Resets all three labels to the normal colour, then colours only the label that matches the
     * row id; any other id leaves all three in the normal colour.
     */
    fun highlightLanguage(id: Int) {
        findViewById<TextView>(R.id.tv_language_china).setTextColor(ContextCompat.getColor(this, R.color.color_1c2134))
        findViewById<TextView>(R.id.tv_language_english).setTextColor(ContextCompat.getColor(this, R.color.color_1c2134))
        findViewById<TextView>(R.id.tv_language_khmer).setTextColor(ContextCompat.getColor(this, R.color.color_1c2134))
        var textView: TextView? = null
        when (id) {
            R.id.rl_language_china -> {
                textView = findViewById<TextView>(R.id.tv_language_china)
            }

            R.id.rl_language_english -> {
                textView = findViewById<TextView>(R.id.tv_language_english)
            }

            R.id.rl_language_khmer -> {
                textView = findViewById<TextView>(R.id.tv_language_khmer)
            }
        }
        textView?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_multi_language
    }

    fun initView() {
        isDriver = intent.getBooleanExtra("is_driver", true)

        // forEach covers only direct children of rootLayout, so a row must sit directly under it
        // to react. Children with other ids still get a listener, but the when below does nothing
        // for them.
        rootLayout.forEach {
            it.setOnClickListener { view ->

                when (view.id) {
                    R.id.rl_language_china -> {
                        language = "zh-cn"
                        applyLanguage()
                    }

                    R.id.rl_language_english -> {
                        language = "en"
                        applyLanguage()
                    }

                    R.id.rl_language_khmer -> {
                        language = "km"
                        applyLanguage()
                    }
                }
            }
        }

        // Uses the language read when the activity was constructed. For any code other than the
        // three listed, only the Chinese check icon is shown, with no highlight or bold label.
        when (language) {
            "zh-cn" -> {
                highlightLanguage(R.id.rl_language_china)
                ivLanguageChina.visible()
                findViewById<TextView>(R.id.tv_china).setBoldTypeface()
            }

            "en" -> {
                highlightLanguage(R.id.rl_language_english)
                ivLanguageEnglish.visible()
                findViewById<TextView>(R.id.tv_english).setBoldTypeface()
            }

            "km" -> {
                highlightLanguage(R.id.rl_language_khmer)
                ivLanguageKhmer.visible()
                findViewById<TextView>(R.id.tv_khmer).setBoldTypeface()
            }

            else -> {
                // 默认是中文
                ivLanguageChina.visible()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        initView()
    }
}
