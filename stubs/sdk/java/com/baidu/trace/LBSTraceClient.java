// Stand-in for Baidu's trace SDK client: not served here (the trace service is a location server).
// Starting and stopping succeed at once; location queries are answered from Android's own
// LocationManager: the fix from the updates requested while a trace runs, or the GPS/network
// provider's last known location, whichever is newest. Each fix gathered while a trace runs is
// uploaded, in order, to the trace service (its stand-in is served beside the office server's:
// trace.example, the office server reads an entity's walked line from it).
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LBSTraceClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    static final String TRACE_SERVICE = "http://trace.example:7001/api/trace";
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

    private final LocationManager locationManager;
    private volatile Location latest;
    private volatile Trace tracing;
    private long gatherIntervalMs = 5000;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
            if (tracing != null) {
                upload(tracing, location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LBSTraceClient(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) (app != null ? app : context)
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** Both providers are always read here. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The gather interval paces the location updates; nothing is packed or sent. */
    public void setInterval(int gatherInterval, int packInterval) {
        gatherIntervalMs = gatherInterval * 1000L;
    }

    /** No server is spoken to, so the protocol does not matter. */
    public void setProtocolType(int type) {
    }

    public void startTrace(Trace trace, OnStartTraceListener listener) {
        tracing = trace;
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, gatherIntervalMs, 0f, updates,
                        Looper.getMainLooper());
            } catch (IllegalArgumentException | SecurityException e) {
                // Provider missing or not permitted: its last known location may still serve.
            }
        }
        if (listener != null) {
            // The listener is answered before startTrace returns. Baidu's SDK answers later, after
            // its server replies.
            listener.onTraceCallback(0, "success");
        }
    }

    public void stopTrace(Trace trace, OnStopTraceListener listener) {
        tracing = null;
        locationManager.removeUpdates(updates);
        if (listener != null) {
            listener.onStopTraceSuccess();
        }
    }

    public void onDestroy() {
        tracing = null;
        locationManager.removeUpdates(updates);
    }

    /** Sends one gathered point (entity, gather time in seconds, position); a failed send is dropped. */
    private static void upload(final Trace trace, final Location fix) {
        final long locTime = System.currentTimeMillis() / 1000;
        UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = "option=addpoint&service_id=" + trace.serviceId
                            + "&entity_name=" + URLEncoder.encode(trace.entityName, "UTF-8")
                            + "&latitude=" + fix.getLatitude() + "&longitude=" + fix.getLongitude()
                            + "&loc_time=" + locTime;
                    HttpURLConnection connection = (HttpURLConnection) new URL(TRACE_SERVICE).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // No trace service reachable: the point is lost, as on a device offline too long.
                }
            }
        });
    }

    /** Answers onReceiveLocation with the current fix, or onRequestFailedCallback without one. */
    public void queryRealtimeLoc(int serviceId, OnEntityListener listener) {
        Location fix = currentFix();
        if (fix == null) {
            listener.onRequestFailedCallback("no location fix");
            return;
        }
        TraceLocation location = new TraceLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.coordType = 1;
        listener.onReceiveLocation(location);
    }

    /**
     * Answers onQueryEntityListCallback with the device's fix as the one entity:
     * {"status":0,"size":1,"entities":[{"entity_name":...,"realtime_point":{"location":[lng,lat]}}]},
     * or size 0 and no entities without a fix. The other filters have nothing to select from.
     */
    public void queryEntityList(int serviceId, String entityNames, String columnKey, int returnType,
            int activeTime, int pageSize, int pageIndex, OnEntityListener listener) {
        Location fix = currentFix();
        String reply;
        try {
            JSONArray entities = new JSONArray();
            if (fix != null) {
                JSONArray location = new JSONArray();
                location.put(fix.getLongitude());
                location.put(fix.getLatitude());
                entities.put(new JSONObject()
                        .put("entity_name", entityNames)
                        .put("realtime_point", new JSONObject().put("location", location)));
            }
            reply = new JSONObject()
                    .put("status", 0)
                    .put("size", entities.length())
                    .put("entities", entities)
                    .toString();
        } catch (JSONException e) {
            listener.onRequestFailedCallback(e.getMessage());
            return;
        }
        listener.onQueryEntityListCallback(reply);
    }

    private Location currentFix() {
        Location best = latest;
        for (String provider : PROVIDERS) {
            Location known;
            try {
                known = locationManager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException | SecurityException e) {
                known = null;
            }
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        return best;
    }
}
