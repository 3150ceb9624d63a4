/*
 * Common parcelable supertype for the parameter classes, adding no methods.
 */
package com.norredor.mpay.bean;

import android.os.Parcelable;

public interface IParameter extends Parcelable {
}
