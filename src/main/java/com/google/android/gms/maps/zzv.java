/*
 * Relays each internal camera-move callback to the given OnCameraMoveListener by calling its q0
 * method.
 */
package com.google.android.gms.maps;

final class zzv extends com.google.android.gms.maps.internal.zzs {
    final GoogleMap.OnCameraMoveListener a;

    zzv(GoogleMap googleMap, GoogleMap.OnCameraMoveListener listener) {
        this.a = listener;
    }

    @Override
    public final void e() {
        this.a.q0();
    }
}
