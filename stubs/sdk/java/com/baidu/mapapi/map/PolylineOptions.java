// Stand-in for Baidu's map SDK polyline options: not served here; keeps the line's points (copied,
// as the app goes on changing its list), colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = Collections.emptyList();
    private int color;
    private int width;

    public PolylineOptions points(List<LatLng> points) {
        this.points = Collections.unmodifiableList(new ArrayList<>(points));
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Overlay(map, this);
    }
}
