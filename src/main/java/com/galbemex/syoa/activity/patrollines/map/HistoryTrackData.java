/*
 * Holds one history track response: the status code and the points converted to map coordinates,
 * in the order they were received.
 */
package com.galbemex.syoa.activity.patrollines.map;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹服务返回的历史轨迹：status 为 0 时成功，points 的每个点的 location 为 [经度, 纬度]
 */
public class HistoryTrackData {
    private int status;
    private List<LatLng> listPoints = new ArrayList<>();

    public HistoryTrackData(JSONObject json) {
        // A response without "status" yields -1, which is never taken as the success value 0.
        status = json.optInt("status", -1);
        JSONArray points = json.optJSONArray("points");
        // When "points" is absent the loop does not run, and the list stays empty rather than
        // null.
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONArray location = points.optJSONObject(i).optJSONArray("location");
            // The server lists longitude first, but LatLng takes latitude first, so the indexes
            // are swapped. For example, [120.1, 30.2] becomes LatLng(30.2, 120.1).
            listPoints.add(new LatLng(location.optDouble(1), location.optDouble(0)));
        }
    }

    public int getStatus() {
        return status;
    }

    public List<LatLng> getListPoints() {
        return listPoints;
    }
}
