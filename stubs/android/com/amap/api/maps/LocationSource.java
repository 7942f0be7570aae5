// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap location source interface: the map activates it with its own listener
 * when setMyLocationEnabled(true) is called.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
