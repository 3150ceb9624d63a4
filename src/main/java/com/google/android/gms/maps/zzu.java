/*
 * Adapts the internal camera-move-started callback to the public listener, passing its integer
 * argument through unchanged.
 */
package com.google.android.gms.maps;

final class zzu extends com.google.android.gms.maps.internal.zzu {
    final GoogleMap.OnCameraMoveStartedListener a;

    zzu(GoogleMap googleMap, GoogleMap.OnCameraMoveStartedListener listener) {
        this.a = listener;
    }

    @Override
    public final void n(int i) {
        this.a.a(i);
    }
}
