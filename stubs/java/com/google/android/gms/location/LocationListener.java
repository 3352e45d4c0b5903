// Stand-in for Play services' location listener (the device's Play services app can't be had here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
