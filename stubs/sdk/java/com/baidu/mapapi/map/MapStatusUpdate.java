// Stand-in for Baidu's map SDK map status change: not served here; either a new status or bounds
// to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** Bounds centre the map between their corners; with nothing rendered the zoom stays. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        return new MapStatus(center, current.zoom, bounds);
    }
}
