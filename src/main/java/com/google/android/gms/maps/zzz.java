package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class zzz extends com.google.android.gms.maps.internal.zzao {
    GoogleMap.OnMapLongClickListener a;

    @Override
    public final void I(LatLng latLng) {
        a.a(latLng);
    }
}
