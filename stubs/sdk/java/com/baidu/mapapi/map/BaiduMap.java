// Stand-in for Baidu's map SDK map object: not served here; keeps what the app puts on the map
// (overlays, the info window shown, the map status, the marker click listener) for reading back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private int mapType;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap() {
    }

    public synchronized Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    synchronized void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The overlays on the map, in the order they were added. */
    public synchronized List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    /** Removes every overlay and hides the info window. */
    public synchronized void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public synchronized void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public synchronized void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown, or null. */
    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public synchronized void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** Applied at once: nothing is animated here. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    public synchronized void setMapType(int type) {
        mapType = type;
    }

    public synchronized int getMapType() {
        return mapType;
    }

    public synchronized void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public synchronized boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The listener set by the app; a test fires a click through it. */
    public synchronized OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
