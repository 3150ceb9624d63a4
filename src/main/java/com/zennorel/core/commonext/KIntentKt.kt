/*
 * Activity extensions that build an explicit Intent for a target class, add one extra or flag, and
 * start it; some also pass transition options as a Bundle.
 */
package com.zennorel.core.commonext

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.util.Pair
import android.view.View
import androidx.annotation.RequiresApi

/**
 * SINGLE_TOP makes an instance of T that is already on top receive this intent instead of a new
 * instance being created.
 */
inline fun <reified T : Activity> Activity.putTop(){
    startActivity(Intent(this, T::class.java).apply {
        this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    })
}



inline fun <reified T : Activity> Activity.startActivity(key: String, value: String?) {
    startActivity(Intent(this, T::class.java).apply {
        this.putExtra(key, value)
    })
}

inline fun <reified T : Activity> Activity.startActivity(key: String, value: Boolean) {
    startActivity(Intent(this, T::class.java).apply {
        this.putExtra(key, value)
    })
}

/**
 * Each shared element is paired with the transition name that its view in the target shares.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun <T : Activity> Activity.setWithAnimIntent(
    cls: Class<T>,
    vararg sharedElements: Pair<View, String>
) {
    // Each pair is copied into a new Pair and spread into the varargs that
    // makeSceneTransitionAnimation takes.
    startActivity(Intent(this, cls),
        ActivityOptions.makeSceneTransitionAnimation(this, *sharedElements.map {
            Pair<View, String>(it.first, it.second)
        }.toTypedArray()).toBundle()
    )
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
fun <T : Activity> Activity.setWithAnimIntent(cls: Class<T>, with: View) {
    // The scale-up starts from the view's own bounds: offset 0,0 inside it, with its full width
    // and height.
    startActivity(Intent(this, cls),
        ActivityOptions.makeScaleUpAnimation(with, 0, 0, with.width, with.height).toBundle()
    )
}
