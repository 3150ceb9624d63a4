/*
 * Relays each internal camera-idle callback to the given OnCameraIdleListener, with no arguments.
 */
package com.google.android.gms.maps;

final class zzx extends com.google.android.gms.maps.internal.zzo {
    final GoogleMap.OnCameraIdleListener a;

    zzx(GoogleMap googleMap, GoogleMap.OnCameraIdleListener listener) {
        this.a = listener;
    }

    @Override
    public final void e() {
        this.a.a();
    }
}
