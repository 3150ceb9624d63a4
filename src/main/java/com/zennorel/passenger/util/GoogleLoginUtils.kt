/*
 * Configures Google Sign-In to request an ID token for the web client id in resources plus the
 * email, then launches the interactive sign-in screen with request code 20012. When a previous
 * account is found, signIn chains signOut, then revokeAccess, then the sign-in intent, each step
 * starting when the one before it completes. The result arrives in the hosting Activity.
 */
package com.zennorel.passenger.util

import android.app.Activity
import android.content.Context
import com.zennorel.passenger.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class GoogleLoginUtils(private val context: Context) {

    private val client: GoogleSignInClient
    /**
     * Filled by signIn from the last signed-in account; it is read only for that null check.
     */
    private var account: GoogleSignInAccount? = null

    init {
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail().build()
        client = GoogleSignIn.getClient(context, signInOptions)
    }

    fun isPlayServicesAvailable(): Boolean {
        // Returns true only for ConnectionResult.SUCCESS; any other availability status yields
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    fun signIn() {
        // A previously signed-in account skips straight to the interactive intent only after the
        // signOut and revokeAccess tasks complete.
        account = GoogleSignIn.getLastSignedInAccount(context)
        if (account != null){
            checkLastSignedInAccount()
        } else {
            startSignIn()
        }
    }

    private fun startSignIn() {
        // context must be an Activity or the cast throws. The sign-in result comes back in that
        // Activity's activity-result callback with code 20012.
        client.signInIntent.also {
            (context as Activity).startActivityForResult(it, 20012)
        }
    }

    private fun checkLastSignedInAccount() {
        // When signOut returns null, no listener is attached and sign-in never starts.
        client.signOut()?.addOnCompleteListener {
            trySilentSignIn()
        }
    }

    private fun trySilentSignIn() {
        // Sign-in starts when the revoke completes, whether the revoke succeeded or failed.
        client.revokeAccess().addOnCompleteListener {
            startSignIn()
        }
    }

    companion object {

    }
}
