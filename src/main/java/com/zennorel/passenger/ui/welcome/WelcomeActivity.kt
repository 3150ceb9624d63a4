package com.zennorel.passenger.ui.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zennorel.business.mvp.BaseMvpActivity
import com.zennorel.passenger.R
import com.zennorel.passenger.manager.UserManeger
import com.zennorel.passenger.ui.home.BaseWebViewActivity
import com.zennorel.passenger.ui.home.MainActivity
import com.zennorel.passenger.ui.setting.model.AgreementBean
import com.zennorel.passenger.ui.welcome.contract.WelcomeContract
import com.zennorel.passenger.ui.welcome.fragment.AdvertiseFragment
import com.zennorel.passenger.ui.welcome.impl.WelcomePresenterImpl
import com.zennorel.passenger.ui.welcome.model.AdvertiseModel
import com.zennorel.passenger.ui.welcome.model.StartUpInitModel
import com.zennorel.passenger.ui.welcome.widget.NetworkErrorDialog
import com.zennorel.passenger.ui.welcome.widget.TermsAndProtocolDialog
import com.zennorel.passenger.ui.welcome.widget.UpdateAppDialog

/**
 * 启动页（launcher）
 *
 * Asks the presenter for the start-up data, then shows whatever it calls for: the update prompt,
 * the advertise with its skip countdown, the first-launch network notice followed by the terms
 * and the guide, or the terms for an account without a phone; it then hands on to the login or
 * the main screen and finishes.
 */
class WelcomeActivity : BaseMvpActivity<WelcomeContract.View, WelcomeContract.Presenter>(),
    WelcomeContract.View, AdvertiseFragment.Callback {

    companion object {
        /** Seconds the advertise stays up before the app moves on by itself. */
        private const val ADVERTISE_SECONDS = 5

        fun start(context: Context) {
            val intent = Intent(context, WelcomeActivity::class.java)
            // Callers may be a routing activity that finishes at once or a non-activity context.
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override var mPresenter: WelcomeContract.Presenter = WelcomePresenterImpl()

    override fun getLayoutResource(): Int = R.layout.activity_welcome

    override fun needTintBlack(): Boolean = false

    private val skipView: TextView by lazy { findViewById<TextView>(R.id.tv_skip) }

    /** Set once another screen has been opened, so a late timer or callback opens no second one. */
    private var handedOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        setTransparentBar(false)
        skipView.setOnClickListener {
            // Stops the countdown and starts the login check without the welcome delay.
            mPresenter.loadAdvertise()
            skipView.isEnabled = false
            mPresenter.updateAgreement(false)
        }
        mPresenter.initStartUp()
    }

    override fun onBackPressed() {
        // Back leaves the app from the start screen; nothing is left running behind it.
        mPresenter.loadAdvertise()
        super.onBackPressed()
    }

    override fun showStartUpInit(data: StartUpInitModel) {
        val version = data.check_version
        // A mandatory update cannot be closed; closing an optional one goes on with the login check.
        UpdateAppDialog(this, version) { dialog ->
            dialog.dismiss()
            mPresenter.updateAgreement(true)
        }.showContent(version.tip, !version.isMust())
    }

    /**
     * The start-up data could not be loaded, so there is nothing to prompt for; the login check
     * goes on at once.
     */
    override fun onUpdateRequired() {
        mPresenter.updateAgreement(false)
    }

    override fun showAdvertise(data: List<AdvertiseModel>) {
        val model = data.firstOrNull()
        if (model == null) {
            mPresenter.updateAgreement(true)
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_advertise, AdvertiseFragment.newInstance(model))
            .commitAllowingStateLoss()
        showSkipCountdown(0)
        mPresenter.startCountdown(ADVERTISE_SECONDS)
    }

    /**
     * [seconds] is the number of seconds already elapsed; the button shows those left.
     */
    override fun showSkipCountdown(seconds: Int) {
        skipView.text = getString(R.string.welcome_skip, Math.max(ADVERTISE_SECONDS - seconds, 0))
        skipView.visibility = android.view.View.VISIBLE
    }

    /** The advertise opened the main screen (and maybe a page above it). */
    override fun onAdvertiseHandled() {
        mPresenter.loadAdvertise()
        handedOn = true
        finish()
    }

    /**
     * Called when the login check ends without a session (not logged in, or the token was
     * refused): the user goes on to sign in.
     */
    override fun hideLoading() {
        unloading()
        navigateToLogin()
    }

    /** First launch: the network notice comes first, then the terms and the guide. */
    override fun showNetworkError() {
        if (isFinishing || handedOn) return
        NetworkErrorDialog(this) {
            showAgreementDialog()
        }.show()
    }

    /**
     * Disagreeing leaves the app, the protocol link opens the agreements and agreeing goes on:
     * a signed-in account (which has no phone yet) to phone binding, anyone else to the guide.
     */
    override fun showAgreementDialog() {
        if (isFinishing || handedOn) return
        TermsAndProtocolDialog(this) { which ->
            when (which) {
                0 -> finish()
                1 -> {
                    // Agreed: later launches skip the notice and the terms.
                    SPUtils.getInstance().put("sp_welcome", false)
                    if (UserManeger.instance.isLoggedIn) {
                        handOn { SettingPhoneActivity.start(this) }
                    } else {
                        handOn { GuideActivity.start(this) }
                    }
                }
                2 -> mPresenter.getListAgreements()
            }
        }.show()
    }

    /** Opens the first agreement of the list, the one the terms dialog links to. */
    override fun getListAgreementsSuccess(data: List<AgreementBean>) {
        data.firstOrNull()?.let {
            BaseWebViewActivity.start(this, it.url, it.title)
        }
    }

    override fun navigateToMain() {
        handOn { MainActivity.start(this) }
    }

    override fun navigateToLogin() {
        handOn { LoginCheckActivity.start(this) }
    }

    private fun handOn(open: () -> Unit) {
        if (handedOn) return
        handedOn = true
        mPresenter.loadAdvertise()
        open()
        finish()
    }
}
