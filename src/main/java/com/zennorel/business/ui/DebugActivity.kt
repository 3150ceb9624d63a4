/*
 * A debug screen for choosing which of four Config values HostStrategy saves, with a row that
 * kills the app process. The spinner lists debugArray. onCreate preselects the row that matches
 * HostStrategy.getSavedHost(), and each selection saves the matching Config value at once. The two
 * when blocks map spinner positions to Config values in opposite directions, so they must be
 * edited together.
 */
package com.zennorel.business.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.zennorel.business.R
import com.zennorel.business.api.HostStrategy
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.core.Config
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class DebugActivity : BaseUnMvpActivity() {
    companion object {
        /**
         * The order of these rows fixes the positions used by both when blocks below. Reordering
         * the entries without updating those blocks pairs labels with the wrong Config value.
         */
        private val debugArray = arrayOf(
            "(dev) dev.example",
            "(test) test.example",
            "(pre) staging.example",
            "(prod) prod.example"
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_debug_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        val arr = ArrayAdapter(this, R.layout.item_spinner_select, debugArray)
        findViewById<Spinner>(R.id.spinner_debug).adapter = arr
        val host = HostStrategy.getSavedHost()
        // A saved value that matches none of the four leaves the spinner on its default first row.
        // Position 2 pairs with levelInfo and position 3 with levelError, here and in the
        // listener.
        when (host) {
            Config.levelWarning -> findViewById<Spinner>(R.id.spinner_debug).setSelection(0)
            Config.levelVerbose -> findViewById<Spinner>(R.id.spinner_debug).setSelection(1)
            Config.levelError -> findViewById<Spinner>(R.id.spinner_debug).setSelection(3)
            Config.levelInfo -> findViewById<Spinner>(R.id.spinner_debug).setSelection(2)
        }
        findViewById<Spinner>(R.id.spinner_debug).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                @SensorsDataInstrumented
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Positions outside 0 to 3 save nothing.
                    when (position) {
                        0 -> HostStrategy.saveHost(Config.levelWarning)
                        1 -> HostStrategy.saveHost(Config.levelVerbose)
                        2 -> HostStrategy.saveHost(Config.levelInfo)
                        3 -> HostStrategy.saveHost(Config.levelError)
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        findViewById<LinearLayout>(R.id.ll_reboot).setOnClickListener {
            killApp()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    @SuppressLint("WrongConstant")
    private fun killApp() {
        val pid = Process.myPid()
        // Ends this app's own process at once, without finishing its activities first.
        Process.killProcess(pid)
    }
}
