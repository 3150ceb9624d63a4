/*
 * Shows the crash screen that the CustomActivityOnCrash library opens after an uncaught exception,
 * with a restart button that reuses the library's crash configuration from the launching intent
 * and a second button that calls the application's onPostInit.
 */
package com.zennorel.core.crash

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.zennorel.core.AwesomeQlyApplication
import com.zennorel.core.R
import com.zennorel.core.util.AppLanguageUtils

/**
 * crash崩溃界面交互类
 * */
class CrashActivity : AppCompatActivity() {

    /**
     * Wrapping the base context here applies the app's chosen language before any resources load.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.wrapContext(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_activity_layout)

        val config = CustomActivityOnCrash.getConfigFromIntent(intent)
        // With no config, restart has nothing to relaunch, so the screen simply closes.
        if (config == null) {
            finish()
            return
        }

        val restart = findViewById<View>(R.id.restart)
        restart.setOnClickListener {
            CustomActivityOnCrash.restartApplication(this@CrashActivity, config)
        }

        val contact: View = findViewById(R.id.contact)
        contact.setOnClickListener {
            AwesomeQlyApplication.getInstance().onPostInit()

        }
    }
}
