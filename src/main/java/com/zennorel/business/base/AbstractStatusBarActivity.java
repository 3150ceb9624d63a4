package com.zennorel.business.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens that draw under the status bar.
 */
public abstract class AbstractStatusBarActivity extends AppCompatActivity {

    /**
     * Status bar height in pixels, measured by the screen that laid itself out last; 0 until then.
     */
    public static int statusBarHeight;
}
