// Stand-in for LocationServices of play-services-location, whose fused client works only through the
// Google Play services app, which no machine here has; written from the app's calls. The served
// package's LocationRequest, LocationCallback and LocationResult are used as they are.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
