// Stand-in for Baidu's trace SDK location: not served here; a position and the coordinate type it
// is in (1 for GPS, as read from Android's LocationManager; 0 when the app fills it itself).
package com.baidu.trace;

public class TraceLocation {
    private double latitude;
    private double longitude;
    int coordType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCoordType() {
        return coordType;
    }
}
