/*
 * Listener helpers for both the platform and the AppCompat SearchView; each installs an
 * OnQueryTextListener that forwards either text changes or submits to the lambda and ignores the
 * other event.
 */
package com.zennorel.core.commonext

import android.widget.SearchView as PlatformSearchView
import androidx.appcompat.widget.SearchView as CompatSearchView

inline fun PlatformSearchView.onQueryChange(crossinline onChange: (String) -> Unit){
    // Setting a listener replaces any earlier one, so calling onQueryChange and then onQuerySubmit
    // on the same view leaves only the submit callback.
    setOnQueryTextListener(object : PlatformSearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(q: String): Boolean {
            // Returning false leaves the event unhandled, so the SearchView still runs its default
            // behaviour.
            return false
        }

        override fun onQueryTextChange(q: String): Boolean {
            onChange.invoke(q)
            return false
        }
    })
}
inline fun PlatformSearchView.onQuerySubmit(crossinline onChange: (String) -> Unit){
    setOnQueryTextListener(object : PlatformSearchView.OnQueryTextListener {
        override fun onQueryTextChange(q: String): Boolean {
            return false
        }

        override fun onQueryTextSubmit(q: String): Boolean {
            // The lambda runs first, and the default submit handling follows it because false is
            // returned.
            onChange.invoke(q)
            return false
        }
    })
}

inline fun CompatSearchView.onQueryChange(crossinline onChange: (String) -> Unit){
    setOnQueryTextListener(object : CompatSearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(q: String): Boolean {
            return false
        }

        override fun onQueryTextChange(q: String): Boolean {
            onChange.invoke(q)
            return false
        }
    })
}

inline fun CompatSearchView.onQuerySubmit(crossinline onChange: (String) -> Unit) {
    setOnQueryTextListener(object : CompatSearchView.OnQueryTextListener {
        override fun onQueryTextChange(q: String): Boolean {
            return false
        }

        override fun onQueryTextSubmit(q: String): Boolean {
            onChange.invoke(q)
            return false
        }
    })
}
