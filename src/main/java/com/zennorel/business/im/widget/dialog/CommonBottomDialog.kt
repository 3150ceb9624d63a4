/*
 * Declares an empty Dialog subclass with a protected constructor that passes a null context.
 */
package com.zennorel.business.im.widget.dialog

import android.app.Dialog

class CommonBottomDialog protected constructor() : Dialog(null)
