package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

final class zzy extends com.google.android.gms.maps.internal.zzak {
    GoogleMap.OnMapClickListener a;

    @Override
    public final void I(LatLng latLng) {
        a.a(latLng);
    }
}
