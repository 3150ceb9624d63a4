/*
 * Holds an optional Uri, null by default, with an integer status; because status has no default,
 * leaving out uri means passing status by name.
 */
package com.zennorel.business.ui.model

import android.net.Uri

class PhotosBean(
    var uri: Uri? = null,
    var status: Int
)
