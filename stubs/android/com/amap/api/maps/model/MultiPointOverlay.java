// Stand-in for the AMap SDK (map renderer, location device, POI search server), which no registry serves here: see the README.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap multi-point overlay: many points drawn with one icon.
 */
public class MultiPointOverlay {
    private final MultiPointOverlayOptions options;
    private List<MultiPointItem> items = new ArrayList<MultiPointItem>();

    public MultiPointOverlay(MultiPointOverlayOptions options) {
        this.options = options;
    }

    public void setItems(List<MultiPointItem> items) {
        // Only keeps a copy of the list; AMap draws these points on the map.
        this.items = new ArrayList<MultiPointItem>(items);
    }
}
