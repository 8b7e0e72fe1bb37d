// Stand-in for Baidu's map SDK marker: not served here; the overlay a MarkerOptions adds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
    }

    public LatLng getPosition() {
        return ((MarkerOptions) getOptions()).getPosition();
    }
}
