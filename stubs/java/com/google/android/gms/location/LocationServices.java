// Stand-in for Play services' location entry point (the device's Play services app can't be had
// here): the fused location comes from the platform's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
