// Stand-in for Baidu's map SDK overlay options: not served here; the common type of what the app
// can add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
