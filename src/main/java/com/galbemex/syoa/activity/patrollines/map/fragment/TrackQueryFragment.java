/*
 * Shows a patrol record's walked track on a Baidu map, together with the pipe network it belongs
 * to, using two HTTP requests. onCreateView sends one request keyed by networkID and one keyed by
 * recordId, and each reply is handled by its own inner Handler subclass. The network reply draws a
 * yellow line with regulator and valve markers, and fills lists of JSON records and markers that
 * share the same indexes. The track reply draws a blue line with start and end icons. Overlay
 * options are kept in static fields, and addMarker draws whatever they hold at the time.
 */
package com.galbemex.syoa.activity.patrollines.map.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.OnTrackListener;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.patrollines.map.DateUtils;
import com.galbemex.syoa.activity.patrollines.map.GsonService;
import com.galbemex.syoa.activity.patrollines.map.HistoryTrackData;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史轨迹查询界面
 */
@SuppressLint("NewApi")
public class TrackQueryFragment extends BaseFragment {
    private Button btnDate = null; // 选择日期按钮
    private Button btnProcessed = null; // 处理按钮
    private Button btnDistance = null; // 里程查询按钮
    private BaiduMap baiduMap = null;// 地图

    private int startTime = 0; // 开始时间
    private int endTime = 0; // 结束时间
    private int year = 0;
    private int month = 0;
    private int day = 0;

    /**
     * Static, so every instance shares these icons; drawHistoryTrack loads them again on each
     * draw.
     */
    private static BitmapDescriptor bmStart; // 起点图标
    private static BitmapDescriptor bmEnd; // 终点图标

    /**
     * Static option holders that addMarker reads. Each draw method overwrites them, so the reply
     * handled last decides what addMarker adds, and drawHistoryTrack2 sets both markers to null.
     */
    private static MarkerOptions startMarker = null; // 起点覆盖物



    private static MarkerOptions endMarker = null; // 终点覆盖物
    /**
     * Public and static, so it is reachable through the class; resetMarker sets it to null when a
     * track is empty.
     */
    public static PolylineOptions polyline = null; // 路线覆盖物
    private MapStatusUpdate msUpdate = null; // 地图状态覆盖物
    private static MarkerOptions markerOptions = null;
    private String recordId;
    protected static OnTrackListener trackListener = null; // 轨迹监听器
    private TextView tvDatetime = null; // 当前时间
    /**
     * Used here only to post what=0 with a text when a track has no points. newInstance sets it,
     * so it must be non-null before a reply is handled.
     */
    private Handler mHandler;// 从主界面传过来的handler,执行farament生命周期时需要用到
    private static int isProcessed = 0; // 是否纠偏
    /**
     * Static, so every instance shares whether the info window is open; the marker click listener
     * branches on it.
     */
    private static boolean isShow = false; // infowindow显示状态[true->显示;false->隐藏]
    private InfoWindow mInfoWindow;// 信息框
    private Marker Markertyx;
    private Marker Markertyj;
    private String networkID;
    /**
     * Both handlers use the no-argument Handler constructor in field initializers, so they bind to
     * the Looper of the thread that constructs the fragment.
     */
    private MyHandlerGetnetWork netWork = new MyHandlerGetnetWork();
    private MyHandlerGetPosints posints = new MyHandlerGetPosints();
    /**
     * Each list shares indexes with its JSON list: entry i of listsTYX belongs to regulatorlists
     * entry i, and listsTYJ pairs with valuelists the same way. An entry is null where the
     * coordinates could not be parsed.
     */
    private List<Marker> listsTYX = new ArrayList<>();
    private List<Marker> listsTYJ = new ArrayList<>();
    /**
     * Each bitmap is decoded once per instance, when the object is built, and reused for every
     * regulator marker (tyx) and every valve marker (tyj).
     */
    BitmapDescriptor tyx = BitmapDescriptorFactory.fromResource(R.mipmap.network_line_tyx);
    BitmapDescriptor tyj = BitmapDescriptorFactory.fromResource(R.mipmap.network_line_ball);
    /**
     * lists holds the walked track points from the recordId request; linelists holds the network
     * line points from the networkID request.
     */
    private List<LatLng> lists = new ArrayList<LatLng>();
    private List<LatLng> linelists = new ArrayList<LatLng>();
    private List<JSONObject> chamberlists = new ArrayList<JSONObject>();
    private List<JSONObject> regulatorlists = new ArrayList<JSONObject>();
    private List<JSONObject> valuelists = new ArrayList<JSONObject>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trackquery, container, false);
        // baiduMap, networkID and recordId must already be set by newInstance: both requests pass
        // those fields as parameters, and setLisenter uses baiduMap.
        init(view);
        getNetWorkData();

        getPosition();
        setLisenter();
        return view;
    }

    /**
     * 设置监听
     */
    private void setLisenter(){
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // With no window open, the clicked marker is searched for by reference, first in
                // listsTYX and then in listsTYJ. With a window open, any marker click only closes
                // it and the click is consumed.
                if (!isShow) {
                    Button button = new Button(getActivity());
                    button.setTextSize(12.0f);
                    button.setGravity(Gravity.LEFT);
                    button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    button.setBackgroundResource(R.drawable.popup);
                    for (int i = 0; i < listsTYX.size(); i++) {
                        // Compares identity with the objects that addOverlay returned, so null
                        // placeholders never match. Index i then reads the record at the same
                        // position; for example, the third regulator marker shows
                        // regulatorlists.get(2).
                        if (listsTYX.get(i) == marker) {
                            String number = regulatorlists.get(i).optString("number");
                            String addr = regulatorlists.get(i).optString("addr");
                            String rec = regulatorlists.get(i).optString("cycle");
                            // number, addr and cycle are read with optString, so a missing key
                            // shows as an empty string instead of throwing.
                            button.setText("  编号:"+number +"\n  地址:"+addr +"\n  维护周期:"+rec +"月"+
                                    "\n");

                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                public void onInfoWindowClick() {
                                    baiduMap.hideInfoWindow();//影藏InfoWindow
                                    isShow = false;
                                }
                            };

                            LatLng ll = marker.getPosition();
                            // -20 is the vertical pixel offset passed to the InfoWindow. Clicking
                            // the window closes it and clears isShow.
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -20, listener);
                            baiduMap.showInfoWindow(mInfoWindow);
                            isShow = true;
                            return true;
                        }
                    }
                    for (int i = 0; i < listsTYJ.size(); i++) {
                        if (listsTYJ.get(i) == marker) {
                            String number = valuelists.get(i).optString("number");
                            String addr = valuelists.get(i).optString("addr");
                            String rec = valuelists.get(i).optString("cycle");
                            button.setText("  编号:"+number +"\n  地址:"+addr +"\n  维护周期:"+rec +"月"+
                                    "\n");
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                public void onInfoWindowClick() {
                                    baiduMap.hideInfoWindow();//影藏InfoWindow
                                    isShow = false;
                                }
                            };

                            LatLng ll = marker.getPosition();
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -20, listener);
                            baiduMap.showInfoWindow(mInfoWindow);
                            isShow = true;
                            return true;
                        }
                    }
                    // A marker found in neither list, such as a start or end icon, returns false,
                    // so the click is not consumed.
                    return false;
                } else {
                    baiduMap.hideInfoWindow();//影藏InfoWindow
                    isShow = false;
                }
                return true;
            }
        });
    }



    /**
     * 通过网络ID获取管网数据
     */
    private void getNetWorkData() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The reply goes to netWork, whose case 1 expects CONTENT to be an object holding line,
        // regulator and value arrays.
        parameters.put("option", "getLineNetWorkTrack");
        parameters.put("networkID", networkID);

        HttpClient client = new HttpClient(getActivity(), netWork, "http://patrol.example:7001/DSSZZL/linePatrol?", parameters);
        client.getRequestToArray();
    }

    /**
     * 获取巡检人员的巡检路线
     */

    private void getPosition() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("option", "queryTracks");
        parameters.put("recordId", recordId);
        Log.i("TrackQuery", "getPosition: " + parameters.toString());
        // The reply goes to posints, which expects CONTENT to be an array of records with latitude
        // and longitude.
        HttpClient client = new HttpClient(getActivity(), posints, "http://patrol.example:7001/DSSZZL/linePatrol?", parameters);
        client.getRequestToArray();
    }

    /**
     * 初始化
     */
    private void init(View view) {
        tvDatetime = (TextView) view.findViewById(R.id.tv_datetime);
        tvDatetime.setText(" 当前日期 : " + DateUtils.getCurrentDate() + " ");
    }

    /**
     * 显示历史轨迹
     */
    private void showHistoryTrack(String historyTrack) {
        // Points are copied only when parsing returned an object whose status is 0 and whose point
        // list is non-null.
        HistoryTrackData historyTrackData = GsonService.parseJson(historyTrack, HistoryTrackData.class);
        List<LatLng> latLngList = new ArrayList<>();
        if (historyTrackData != null && historyTrackData.getStatus() == 0
                && historyTrackData.getListPoints() != null) {
            latLngList.addAll(historyTrackData.getListPoints());
        }
    }



    /**
     * 绘制历史轨迹
     */
    private void drawHistoryTrack(List<LatLng> points) {
        // 单个点时复制一份，以便绘制线段
        if (points.size() == 1) {
            // Changes the caller's list. For example, [p] becomes [p, p], so the branch below
            // draws a zero-length line with both icons on p.
            points.add(points.get(0));
        }
        // After the duplication above, every non-empty list has at least two points, so one of the
        // two branches always runs.
        if (points == null || points.size() == 0) {
            if (points == null || points.size() == 0) {
                // Posts what=0 with the text to the host handler, then clears the static options
                // so a later addMarker adds nothing from this track.
                mHandler.obtainMessage(0, "当前查询无轨迹点").sendToTarget();
            }
            resetMarker();
        } else if (points.size() > 1) {

            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            // The bounds include only the first and last points, so the camera frames the two
            // endpoints.
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();

            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

            bmStart = BitmapDescriptorFactory.fromResource(R.mipmap.icon_start);
            bmEnd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_end);
            // 添加起、终点图标
            endMarker = new MarkerOptions().position(points.get(points.size() - 1)).icon(bmEnd).zIndex(9).draggable(false);
            startMarker = new MarkerOptions().position(points.get(0)).icon(bmStart).zIndex(9).draggable(false);
            // 添加路节点
            polyline = new PolylineOptions().width(10).color(Color.BLUE).points(points);

            markerOptions = new MarkerOptions();
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
            markerOptions.position(points.get(points.size() - 1));
            // Animates to the bounds, then adds the start, end and polyline overlays from the
            // static fields just set.
            addMarker();
        }
    }

    /**
     * Follows the same steps as drawHistoryTrack, but draws the network line and sets the start
     * and end options to null, so addMarker adds only the line.
     */
    private void drawHistoryTrack2(List<LatLng> points) {
        Log.i("TrackQuery", "drawHistoryTrack: " + points.size());
        // 单个点时复制一份，以便绘制线段
        if (points.size() == 1) {
            points.add(points.get(0));
        }
        if (points == null || points.size() == 0) {
            if (points == null || points.size() == 0) {
                // Also posts when the network reply gives no parsable line points, for example
                // when every latitude is empty.
                mHandler.obtainMessage(0, "当前查询无轨迹点").sendToTarget();
            }
            resetMarker();
        } else if (points.size() > 1) {

            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();

            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);

            // 管网线路不显示起、终点图标
            startMarker = null;
            endMarker =  null;
            // 添加路节点
            polyline = new PolylineOptions().width(10).color(Color.YELLOW).points(points);

            markerOptions = new MarkerOptions();
            markerOptions.flat(true);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
            markerOptions.position(points.get(points.size() - 1));
            addMarker();
        }
    }

    public void addMarker() {
        if (msUpdate != null) {
            // 2000 is the animation duration in milliseconds. msUpdate keeps the last bounds, so
            // another call animates to them again.
            baiduMap.animateMapStatus(msUpdate,2000);
        }
        // Each call adds new overlays for the non-null options without removing any earlier ones.
        if (startMarker != null) {
            baiduMap.addOverlay(startMarker);
        }
        if (endMarker != null) {
            baiduMap.addOverlay(endMarker);
        }
        if (polyline != null) {
            baiduMap.addOverlay(polyline);
        }
    }

    /**
     * Clears only the static options; overlays already on the map and msUpdate are left unchanged.
     */
    private void resetMarker() {
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * Sets the map, record id, host handler and network id on the new instance. onCreateView and
     * the handlers read all four, so they must be set before the view is created.
     */
    public static final TrackQueryFragment newInstance(BaiduMap bitmap, String recodeId, Handler mHandler, String networkID) {

        TrackQueryFragment fragment = new TrackQueryFragment();
        fragment.baiduMap = bitmap;
        fragment.recordId = recodeId;
        fragment.mHandler = mHandler;
        fragment.networkID = networkID;
        return fragment;
    }

    /**
     * 网络数据
     */
    class MyHandlerGetnetWork extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early for a null message or an empty-string obj; any other obj is cast to
            // ResponseParser below.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            JSONObject jsonObject = null;
            try {
                // A failed cast or a missing CONTENT object is only logged, which leaves parser or
                // jsonObject null when the switch runs.
                parser = (ResponseParser) msg.obj;
                jsonObject = parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 shows the server message in a toast, what 1 is the data reply, and other
            // codes are ignored.
            switch (msg.what) {

                case 0:
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // All five lists are cleared, so a repeated reply replaces their contents
                    // instead of adding to them. Clearing the marker lists drops only the
                    // references; the earlier overlays stay on the map.
                    linelists.clear();
                    regulatorlists.clear();
                    valuelists.clear();
                    listsTYJ.clear();
                    listsTYX.clear();
                    try {
                        JSONArray lineArray = jsonObject.getJSONArray("line");
                        for (int i = 0; i < lineArray.length(); i++) {
                            JSONObject lineObject = lineArray.getJSONObject(i);
                            String la = lineObject.optString("latitude");
                            String lo = lineObject.optString("longitude");
                            // Coordinates arrive as strings; an empty or non-numeric value throws
                            // NumberFormatException, and that point is skipped.
                            try {
                                LatLng latlng = new LatLng(Double.parseDouble(la), Double.parseDouble(lo));
                                linelists.add(latlng);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // A missing regulator or value key throws JSONException into the catch
                        // below, which leaves the later lists empty. Drawing still runs with
                        // whatever was collected.
                        JSONArray regulatorArray = jsonObject.getJSONArray("regulator");
                        for (int i = 0; i < regulatorArray.length(); i++) {
                            regulatorlists.add(regulatorArray.getJSONObject(i));
                        }
                        JSONArray valueArray = jsonObject.getJSONArray("value");
                        for (int i = 0; i < valueArray.length(); i++) {
                            valuelists.add(valueArray.getJSONObject(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // drawChamber adds exactly one listsTYX entry for each regulatorlists entry,
                    // in order, and drawTYJ does the same for valuelists. This keeps the indexes
                    // paired for the click listener.
                    drawHistoryTrack2(linelists);
                    for (int i = 0; i < regulatorlists.size(); i++) {
                        drawChamber(regulatorlists.get(i));
                    }
                    for (int i = 0; i < valuelists.size(); i++) {
                        drawTYJ(valuelists.get(i));
                    }


                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 地图上绘制调压箱图标
     */
    private void drawChamber(JSONObject object) {
        // Same string-to-double parsing as the line points; an unparsable record adds a null
        // placeholder so marker indexes stay paired with regulatorlists.
        LatLng la;
        try {
            la = new LatLng(Double.parseDouble(object.optString("latitude")), Double.parseDouble(object.optString("longitude")));
        } catch (NumberFormatException e) {
            listsTYX.add(null);
            return;
        }
        MarkerOptions ooA = new MarkerOptions().position(la).icon(tyx).zIndex(9).draggable(false);
        // The result of addOverlay is cast to Marker so the click listener can find it by
        // identity.
        Markertyx = (Marker) (baiduMap.addOverlay(ooA));
        listsTYX.add(Markertyx);
    }

    /**
     * 巡检人员经过的阀门
     */
    private void drawTYJ(JSONObject object) {
        // Works like drawChamber but for valves: it adds null when the coordinates cannot be
        // parsed, so listsTYJ stays paired with valuelists.
        LatLng la;
        try {
            la = new LatLng(Double.parseDouble(object.optString("latitude")), Double.parseDouble(object.optString("longitude")));
        } catch (NumberFormatException e) {
            listsTYJ.add(null);
            return;
        }
        MarkerOptions ooA = new MarkerOptions().position(la).icon(tyj).zIndex(9).draggable(false);
        // Markertyj holds only the most recently added valve marker; lookups go through listsTYJ.
        Markertyj = (Marker) (baiduMap.addOverlay(ooA));
        listsTYJ.add(Markertyj);
    }

    /**
     * 人员轨迹点
     */

    class MyHandlerGetPosints extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            JSONArray jsonArray = null;

            try {
                parser = (ResponseParser) msg.obj;
                // Unlike the network reply, CONTENT is read here as an array.
                jsonArray = parser.getDataJsonArray("CONTENT");

            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {

                case 0:
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    lists.clear();
                    // Because the loop condition checks for null, a missing array gives zero
                    // iterations. drawHistoryTrack then receives an empty list and posts the
                    // no-points message.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject object = null;
                        try {
                            // Each record is parsed on its own. For example, three records where
                            // one has an empty latitude give two points, and the bad record is
                            // only logged.
                            object = jsonArray.getJSONObject(i);
                            String lat = object.optString("latitude");
                            String lont = object.optString("longitude");
                            LatLng la = new LatLng(Double.parseDouble(lat), Double.parseDouble(lont));
                            lists.add(la);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("TrackQuery", "handleMessage: " + lists.size());
                    // The lists field itself is passed, so drawHistoryTrack duplicates a single
                    // point inside this field.
                    drawHistoryTrack(lists);
                    break;

                default:
                    break;
            }
        }
    }

}
