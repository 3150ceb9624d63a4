/*
 * Relays each internal camera-move-canceled callback to the given OnCameraMoveCanceledListener,
 * with no arguments.
 */
package com.google.android.gms.maps;

final class zzw extends com.google.android.gms.maps.internal.zzq {
    final GoogleMap.OnCameraMoveCanceledListener a;

    zzw(GoogleMap googleMap, GoogleMap.OnCameraMoveCanceledListener listener) {
        this.a = listener;
    }

    @Override
    public final void e() {
        this.a.a();
    }
}
