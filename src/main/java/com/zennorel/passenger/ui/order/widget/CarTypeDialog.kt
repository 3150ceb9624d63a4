/*
 * Declares a dialog whose protected constructor passes a null context to Dialog.
 */
package com.zennorel.passenger.ui.order.widget

import android.app.Dialog

class CarTypeDialog protected constructor() : Dialog(null)
