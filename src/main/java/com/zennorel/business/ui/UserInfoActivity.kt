/*
 * Hosts a single fragment that each subclass supplies through createFragment, and forwards every
 * activity result to it.
 */
package com.zennorel.business.ui

import android.content.Intent
import android.os.Bundle
import com.zennorel.business.R
import com.zennorel.business.mvp.BaseUnMvpActivity
import com.zennorel.business.ui.fragment.UserInfoMainFragment

abstract class UserInfoActivity : BaseUnMvpActivity() {

    private var mUserInfoMainFragment: UserInfoMainFragment? = null

    override fun getLayoutResource(): Int = R.layout.common_activity_fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWhiteStatus()
        // On first creation the fragment is built and added under a tag. After recreation the
        // fragment manager has already restored it, so it is looked up by that tag instead of
        // being created again.
        if (savedInstanceState == null) {
            mUserInfoMainFragment = createFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, mUserInfoMainFragment!!, "UserInfoMainFragment")
                .commit()
        } else {
            mUserInfoMainFragment = supportFragmentManager.findFragmentByTag("UserInfoMainFragment") as UserInfoMainFragment?
        }
    }

    abstract fun createFragment(): UserInfoMainFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for every request code reach the fragment; nothing is forwarded if no fragment
        // was found.
        mUserInfoMainFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
