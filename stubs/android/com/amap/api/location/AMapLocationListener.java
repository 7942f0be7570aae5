// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.location;

/**
 * Stand-in for the AMap location listener.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
