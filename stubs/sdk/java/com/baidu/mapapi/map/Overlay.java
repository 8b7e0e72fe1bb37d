// Stand-in for Baidu's map SDK overlay: not served here; an item on the map, holding the options it
// was added with.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
