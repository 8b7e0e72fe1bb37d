// Stand-in for Baidu's map SDK coordinate converter: not served here. GPS and the map's coordinates
// are taken as the same, so convert() returns the point unchanged.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private LatLng source;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        source = point;
        return this;
    }

    /**
     * Baidu's SDK shifts a GPS point into its BD09 coordinates; this returns the point unchanged.
     */
    public LatLng convert() {
        return source;
    }
}
