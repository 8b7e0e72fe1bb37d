/*
 * Shows one gas pipe network, chosen by the id passed in the intent, on a satellite Baidu map. It
 * draws the track line and two sets of point markers, and each marker opens a popup with its
 * number, address and maintenance cycle. onCreate reads the id, sets up the views, sends a single
 * HTTP query and registers the marker click listener. The reply arrives on MyHandlerQuery, which
 * fills the record lists and then draws the line before the markers. Marker lists and record lists
 * are filled in the same order, so a clicked marker's index finds its record.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.commit.LocationService;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PipeNetworkActivity extends BaseActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    private MapView bmapView;
    private BaiduMap mBaiduMap;
    private LocationService locationService2;
    /**
     * Private and static, so they outlive any one activity instance; within this class they are
     * only cleared, and addMarker draws them when non-null.
     */
    private static MarkerOptions startMarker = null;//开始点
    private static MarkerOptions endMarker = null;//结束点
    /**
     * Track points in server order; entries whose coordinates fail to parse are dropped, so this
     * can be shorter than the "line" array.
     */
    private List<LatLng> linelists=new ArrayList<>();//线点的集合
    private List<JSONObject> chamberlists=new ArrayList<>();//调压箱的集合
    /**
     * Records from the "regulator" array; entry i belongs to marker i of listsTYX, which is how
     * the click listener finds a marker's details.
     */
    private List<JSONObject> regulatorlists=new ArrayList<>();//调压器的集合
    /**
     * Records from the "value" array, matched by index with listsTYJ in the same way.
     */
    private List<JSONObject> valuelists=new ArrayList<>();
    /**
     * Created on the thread that builds the activity, so its toasts run on that thread's looper.
     */
    private TrackHandler mHandler= new TrackHandler();
    /**
     * Built by drawPoiont, drawn by addMarker and set to null by resetMarker when a reply has no
     * track points.
     */
    public static PolylineOptions polyline = null;//轨迹路线
    private static BitmapDescriptor bmStart;//起点图标
    private static BitmapDescriptor bmEnd;//终点图标
    private static MarkerOptions markerOptions = null;//当前点
    /**
     * Camera move that frames the track's end points; addMarker skips the animation while this is
     * null.
     */
    private MapStatusUpdate msUpdate = null;
    /**
     * May hold null entries for records whose coordinates could not be parsed, which keeps its
     * indices equal to those of regulatorlists.
     */
    private List<Marker> listsTYX =new ArrayList<>();//调压箱的marker
    private List<Marker> listsTYJ =new ArrayList<>();
    private Marker Markertyx;
    private Marker Markertyj;
    private String networkId;
    private MyHandlerQuery mHandlerQuery=new MyHandlerQuery();
    /**
     * Icon for markers of regulatorlists records; tyj below is the icon for valuelists records.
     */
    BitmapDescriptor tyx = BitmapDescriptorFactory
            .fromResource(R.mipmap.network_line_tyx);//调压箱
    BitmapDescriptor tyj = BitmapDescriptorFactory
            .fromResource(R.mipmap.network_line_ball);
    private InfoWindow mInfoWindow;
    /**
     * True while a popup is open; being static, the value is shared by every instance of this
     * activity.
     */
    private static boolean isShow=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipe_network);
        // Must run before getPosition, which sends networkId, and initView must run before
        // mapLisenter, which needs mBaiduMap.
        getIntentData();
        initView();
        setLisneter();
        getPosition();
        mapLisenter();
    }

    private void mapLisenter() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // With no popup open, the clicked marker is looked up by identity, first in
                // listsTYX and then in listsTYJ; the first match opens a popup and consumes the
                // click.
                if (isShow==false){
                    //创建InfoWindow展示的view
                    Button button = new Button(PipeNetworkActivity.this);
                    button.setTextSize(12);
                    button.setGravity(Gravity.LEFT);
                    button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    button.setBackgroundResource(R.drawable.popup);
                    //点击标记物弹窗

                     for (int i = 0; i < listsTYX.size(); i++) {

                         // Null placeholders never equal a real marker, so records without valid
                         // coordinates are never matched.
                         if (listsTYX.get(i)==marker){
                            // optString gives "" for a missing key, so absent fields show as blank
                            // instead of throwing.
                            String number = regulatorlists.get(i).optString("number");
                            String addr = regulatorlists.get(i).optString("addr");
                            String rec = regulatorlists.get(i).optString("cycle");
                            // For number "A12", addr "North St" and cycle "6", the popup reads
                            // three lines ending in "维护周期:6月", the cycle in months.
                            button.setText("  编号:"+number+"\n"+"  地址:"+addr+"\n"+"  维护周期:"+rec+"月\n");
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                public void onInfoWindowClick() {
                                    mBaiduMap.hideInfoWindow();
                                    isShow = false;
                                }
                            };
                            LatLng ll = marker.getPosition();
                            // The button is rendered to a bitmap, so a tap on the popup reaches
                            // the listener, not the button; the window sits at the marker
                            // position, shifted -20 on the y axis.
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -20, listener);
                            mBaiduMap.showInfoWindow(mInfoWindow);
                            // The flag makes the next marker click close this popup.
                            isShow = true;
                            return true;
                        }

                    }
                    for (int i = 0; i < listsTYJ.size(); i++) {

                        if (listsTYJ.get(i)==marker){
                            String number = valuelists.get(i).optString("number");
                            String addr = valuelists.get(i).optString("addr");
                            String rec = valuelists.get(i).optString("cycle");
                            button.setText("  编号:"+number+"\n"+"  地址:"+addr+"\n"+"  维护周期:"+rec+"月\n");
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                public void onInfoWindowClick() {
                                    mBaiduMap.hideInfoWindow();
                                    isShow = false;
                                }
                            };
                            LatLng ll = marker.getPosition();
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -20, listener);
                            mBaiduMap.showInfoWindow(mInfoWindow);
                            isShow = true;
                            return true;
                        }

                    }

                }else {
                    // While a popup is open, any marker click only closes it, so opening another
                    // marker's details takes a second click.
                    mBaiduMap.hideInfoWindow();
                    isShow = false;
                    return true;
                }

                // A marker found in neither list is not consumed, leaving the map's default
                // handling.
                return false;
            }
        });
    }

    private void setLisneter() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIntentData() {
        // If the extra is absent this is null and is put into the request map as null.
        networkId = getIntent().getStringExtra("networkId");
    }

    private void getPosition() {
        Map<String, String> map = new HashMap<>();
        map.put("option", "getLineNetWorkTrack");
        map.put("networkID", networkId);
        HttpClient httpClient = new HttpClient(this, mHandlerQuery, "http://pipeline.example:7001/DSSZZL/linePatrol?", map);
        // The reply is posted to mHandlerQuery; only what == 1 is acted on there.
        httpClient.getRequestToArray();
    }
    /**
     * description：初始化
     */
    private void initView() {
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("管网图");
        bmapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        bmapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The MapView must get the activity's lifecycle calls; onPause below does the same.
        bmapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行bmapView.onDestroy()，实现地图生命周期管理
        bmapView.onDestroy();

    }

    private void drawChamber(JSONObject object) {
         LatLng  position;
         try {
             // A missing or non-numeric coordinate ("" from optString) throws here; the null
             // placeholder keeps listsTYX aligned with regulatorlists.
             position = new LatLng(Double.parseDouble(object.optString("latitude")),
                    Double.parseDouble(object.optString("longitude")));
         } catch (NumberFormatException e) {
             listsTYX.add(null);
             return;
         }
         // Markers are fixed in place and drawn at z-index 9.
         MarkerOptions ooA = new MarkerOptions().position(position).icon(tyx)
                .zIndex(9).draggable(false);
         // addOverlay returns the drawn overlay, which is a Marker because the options are
         // MarkerOptions; Markertyx holds only the latest one.
         Markertyx= (Marker) mBaiduMap.addOverlay(ooA);
         listsTYX.add(Markertyx);
    }
    private void drawTYJ(JSONObject object) {

        LatLng  position;
        try {
            position = new LatLng(Double.parseDouble(object.optString("latitude")),
                    Double.parseDouble(object.optString("longitude")));
        } catch (NumberFormatException e) {
            listsTYJ.add(null);
            return;
        }
        MarkerOptions ooA = new MarkerOptions().position(position).icon(tyj)
                    .zIndex(9).draggable(false);
            Markertyj=(Marker) mBaiduMap.addOverlay(ooA);
        listsTYJ.add(Markertyj);
    }
    /**
     * 画轨迹
     */
    private void drawPoiont(List<LatLng> l) {
        // Removes every overlay, markers from an earlier reply included, so callers must add
        // markers only after this call.
        mBaiduMap.clear();
        Log.i("liuy", "drawPoiont: "+l.size());
        // A lone point is added a second time so the size > 1 branch draws a zero-length line at
        // it; this changes the caller's list, here linelists.
        if (l.size() == 1) {
            l.add(l.get(0));
        }
        if (l == null||l.size()==0) {
            // TrackHandler shows this text as a toast, and resetMarker drops any earlier line so
            // addMarker will not redraw it.
            mHandler.obtainMessage(0,"当前查询无轨迹点").sendToTarget();
            resetMarker();
            return;
        }
        if (l.size() >1) {
            LatLng latLng1 = l.get(0);
            LatLng latLng2 = l.get(l.size()-1);
            // The bounds take only the first and last points: for a track A, B, C the camera
            // frames A and C, not B.
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(latLng1).include(latLng2).build();
            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            //轨迹路线
            polyline = new PolylineOptions().width(10).color(Color.YELLOW).points(l);
            //构建当前图标
            markerOptions = new MarkerOptions();
            //平贴地图
            markerOptions.flat(true);
            // Centres the icon on its position.
            markerOptions.anchor(0.5f, 0.5f);
            //图标
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding));
            //位置
            markerOptions.position(l.get(l.size()-1));
            addMarker();
        }
    }
    public void addMarker() {
        if (msUpdate != null) {
            //指定显示的区域
            mBaiduMap.animateMapStatus(msUpdate,2000);
        }
        if (startMarker != null ) {
            mBaiduMap.addOverlay(startMarker);//起始点
        }
        if (endMarker != null) {
            mBaiduMap.addOverlay(endMarker);//终点
        }
        if (polyline != null) {
            mBaiduMap.addOverlay(polyline);//轨迹线
        }
    }
    /**
     * 清空轨迹覆盖物
     */
    private void resetMarker() {
        // Dropping these references stops addMarker from redrawing an earlier track.
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    class TrackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String, such as the text sent by drawPoiont.
            String message = (String) msg.obj;
            Toast.makeText(PipeNetworkActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    }

    class MyHandlerQuery extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // An empty-string obj means no result; otherwise obj must be a ResponseParser, and
                // if the cast or the "CONTENT" lookup fails, jsonObject stays null.
                if (!"".equals(msg.obj)) {
                    JSONObject jsonObject = null;
                    try {
                        ResponseParser responseParser = (ResponseParser) msg.obj;
                        jsonObject = responseParser.getDataJsonObject("CONTENT");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 1:
                            // All lists are emptied so a repeated reply does not append; the
                            // marker lists too, since drawPoiont's clear removes their overlays.
                            linelists.clear();
                            regulatorlists.clear();
                            valuelists.clear();
                            listsTYJ.clear();
                            listsTYX.clear();
                            JSONArray lineArray = null;
                            try {
                                // A JSONException ends parsing at that point: if "regulator" is
                                // missing, the track points parsed so far are kept but both record
                                // lists stay empty.
                                lineArray = jsonObject.getJSONArray("line");
                                for (int i = 0; i < lineArray.length(); i++) {
                                    JSONObject lineObject= lineArray.getJSONObject(i);
                                    String la = lineObject.optString("latitude");
                                    String lo = lineObject.optString("longitude");
                                    try {
                                        LatLng latlng=new LatLng(Double.parseDouble(la),Double.parseDouble(lo));
                                        linelists.add(latlng);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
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
                            // The track goes first because drawPoiont clears the map; markers
                            // added afterwards survive.
                            drawPoiont(linelists);
                            for (int i = 0; i < regulatorlists.size(); i++) {
                                // Adds exactly one entry, a marker or a null, to listsTYX per
                                // record, keeping the index match the click listener relies on.
                                drawChamber(regulatorlists.get(i));
                            }
                            for (int i = 0; i < valuelists.size(); i++) {
                                drawTYJ(valuelists.get(i));
                            }
                            break;
                    }
                }
            }
        }
    }
}
