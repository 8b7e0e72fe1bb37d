/*
 * Records a new pipe line on a satellite map by tracking the device while the user walks along it.
 * A click on the start label starts the trace client. Its start callback reaches
 * TrackUploadHandler, which asks the server to open a record; MyHandlerStart then stores the
 * returned networkId and switches the button to its end label. Meanwhile RefreshThread polls the
 * position every gatherInterval seconds, and entityListener hands each result to
 * showRealtimeTrack, which grows pointList and redraws the marker and the yellow polyline. A
 * second click sends the line's attributes to the server; a success reply stops tracing, and the
 * stop-success callback finishes the activity.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.baidu.trace.TraceLocation;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.map.DateUtils;
import com.galbemex.syoa.activity.patrollines.map.Geofence;
import com.galbemex.syoa.activity.patrollines.map.MonitorService;
import com.galbemex.syoa.activity.patrollines.map.TrackReceiver;
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class AddPipeMapActivity extends BaseActivity {
    /**
     * Rebuilt by drawRealtimePoint for every new point; addMarker adds it to the map and keeps the
     * resulting Overlay in overlay.
     */
    protected OverlayOptions overlayOptions;
    private MyHandlerStart startHandler;
    private MyHandlerStop stopHandler;
    /**
     * Read from the launching Intent in getIntentData and sent unchanged by stopLine; GDsz comes
     * from the "cz" extra and is sent as "material".
     */
    private String GDpressure, GDsz, GDsize, GDname, GDstartAddr, GDendAddr, GDarea;

    /**
     * Set only when the start request succeeds (MyHandlerStart case 1); until then it stays null.
     */
    private String networkId;
    private Button btnStart;

    /**
     * These are static, so the last polyline, map status and marker bitmap outlive this instance
     * and are shared with any later one.
     */
    private static PolylineOptions polyline = null;
    protected static MapStatusUpdate msUpdate = null;
    private static BitmapDescriptor realtimeBitmap;


    /**
     * 进入任务追踪界面标识
     */
    public static boolean isInUploadFragment = true;
    /**
     * 发起请求间隔
     */
    private int gatherInterval = 3;
    /**
     * 打包周期
     */
    private int packInterval = 10;
    private Overlay overlay = null;
    /**
     * Track points in map coordinates, in arrival order, with consecutive duplicates dropped; each
     * new PolylineOptions is built from this list.
     */
    private List<LatLng> pointList = new ArrayList<>();
    private static String recordId;
    /**
     * Static; set true once the server opens the record and set false when TrackUploadHandler
     * receives a stop status.
     */
    public static boolean isStart = false;


    /*
     定位的一些参数
      */
    private static boolean isRegister = false;
    /**
     * Non-null only from startRefreshThread(true) until startRefreshThread(false);
     * showRealtimeTrack checks it so that locations are ignored while polling is off.
     */
    protected RefreshThread refreshThread = null;

    private View view = null;
    private LayoutInflater mInflater = null;

    public PowerManager pm = null;
    /**
     * Static; it is created once, on the first start click, and shared by all instances.
     */
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * Registered for screen on/off and the trace GPS-status action while isRegister is true.
     */
    private TrackReceiver trackReceiver = new TrackReceiver();

    /**
     * Receives the trace start and stop status codes as msg.what; see TrackUploadHandler.
     */
    private TrackUploadHandler mHandler = null;
    /**
     * Becomes true when a start status arrives; RefreshThread reads it to choose between
     * queryEntityList and queryRealtimeLoc.
     */
    private boolean isTraceStarted = false;


    /* 百度地图相关的一些参数 */
    private Trace trace = null;
    private LBSTraceClient client = null;

    private MapView bmapView = null;
    private BaiduMap mBaiduMap = null;
    private String entityName = "";
    /**
     * serviceId and traceType are passed unchanged to Trace and to the query calls.
     */
    private int serviceId = 135678;
    private int traceType = 2;
    private String traceState = "";
    private MyHandlerGetPosints getPosintsHandler = new MyHandlerGetPosints();
    private List<LatLng> listsPoints = new ArrayList<>();
    /**
     * Shows entity-listener messages as short toasts.
     */
    private TrackHandler mHandlerAc = null;
    private UserInfoSF userInfoSF;

    private Geofence geoFence = null;
    protected OnStartTraceListener startTraceListener = null;
    protected OnStopTraceListener stopTraceListener = null;
    private OnEntityListener entityListener = null;

    /**
     * Kept so that stopTrace can stop the same MonitorService it started; it is null if this
     * instance never started the service.
     */
    private Intent serviceIntent = null;

    /**
     * Order matters here. userInfoSF must exist before init reads the entity name. init creates
     * client and trace before setInterval and setRequestType configure them. The listeners are
     * built before any click can start tracing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pipe_map);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        mHandlerAc = new TrackHandler();
        startHandler = new MyHandlerStart();
        stopHandler = new MyHandlerStop();
        // Hands over localHandler; every message it receives recenters the map at zoom 19.
        startDW(localHandler);
        getIntentData();
        init();
        initListener();
        setInterval();
        setRequestType();
        mHandler = new TrackUploadHandler(this);
        getPoints();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        GDname = intent.getStringExtra("name");
        GDstartAddr = intent.getStringExtra("startAddr");
        GDendAddr = intent.getStringExtra("endAddr");
        GDpressure = intent.getStringExtra("pressure");
        GDsz = intent.getStringExtra("cz");
        GDsize = intent.getStringExtra("size");
        GDarea = intent.getStringExtra("area");
    }


    /**
     * 百度地图相关的一些参数初始化
     */
    private void init() {
        bmapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = bmapView.getMap();
        mBaiduMap.clear();
        // The trace entity is the name saved in UserInfoSF, so polling and queries refer to that
        // entity.
        entityName = userInfoSF.getEntityName();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        bmapView.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        client = new LBSTraceClient(this);
        // Trace gets the application context, not the activity.
        trace = new Trace(MyApplication.getContext(), serviceId, entityName, traceType);
        client.setLocationMode(LocationMode.High_Accuracy);
        btnStart = (Button) findViewById(R.id.btn);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text holds the state. The start label means no record is open. After
                // MyHandlerStart succeeds the button shows the end label, and the next click goes
                // to stopLine.
                if (btnStart.getText().toString().equals("新增开始")) {
                    startTrace();
                    // isRegister is static, so while a registration is outstanding a start click
                    // only calls startTrace; it does not register again or restart polling.
                    if (!isRegister) {
                        if (null == pm) {
                            pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        }

                        if (null == wakeLock) {
                            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
                        }

                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                        filter.addAction(Intent.ACTION_SCREEN_ON);
                        filter.addAction("com.baidu.trace.action.GPS_STATUS");
                        registerReceiver(trackReceiver, filter);
                        isRegister = true;
                        // Polling begins right away, before the start callback arrives; until
                        // isTraceStarted turns true it uses queryRealtimeLoc.
                        startRefreshThread(true);
                    }
                } else {
                    stopLine();
                }


            }
        });
    }

    /**
     * Called only after the server accepts the end request. Any exception from unregisterReceiver
     * is ignored, and in that case isRegister stays true.
     */
    private void stopTraceOnclick() {
        stopTrace();
        if (isRegister) {
            try {
                unregisterReceiver(trackReceiver);
                isRegister = false;
            } catch (Exception e) {
            }
        }
    }

    private void stopTraceAndSubmit() {
    }

    LocalHandler localHandler = new LocalHandler();

    /**
     * Created at field initialisation on the UI thread, so it runs on the main looper. Each
     * message, whatever it carries, centers the map on Latitude/Longitude at zoom 19.
     */
    class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(new LatLng(Latitude, Longitude))
                    .zoom(19)
                    .build();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        }
    }


    public void startMonitorService() {
        serviceIntent = new Intent(this, MonitorService.class);
        startService(serviceIntent);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Builds each listener only if it does not exist yet.
        if (null == startTraceListener) {
            initOnStartTraceListener();
        }

        if (null == stopTraceListener) {
            initOnStopTraceListener();
        }

        if (null == entityListener) {
            initOnEntityListener();
        }
    }

    /**
     * 开启轨迹服务
     */
    private void startTrace() {
        // The outcome arrives in startTraceListener.onTraceCallback, not here.
        client.startTrace(trace, startTraceListener);

        // The static MonitorService flags keep the service from being started a second time,
        // including from another instance.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
        }
    }

    /**
     * 停止轨迹服务
     */
    private void stopTrace() {
        // The flags are cleared first, whatever the client later reports for the stop.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        // Success or failure is reported to stopTraceListener.
        client.stopTrace(trace, stopTraceListener);
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    /**
     * 设置采集周期和打包周期
     */
    private void setInterval() {
        // Uses a 3-second gather period and a 10-second pack period; RefreshThread also sleeps
        // gatherInterval seconds between queries.
        client.setInterval(gatherInterval, packInterval);
    }

    /**
     * 设置http请求协议类型
     */
    protected void setRequestType() {
        int type = 0;
        client.setProtocolType(type);
    }

    /**
     * 查询实时位置
     */
    private void queryRealtimeLoc() {
        // The answer comes back through entityListener.onReceiveLocation.
        client.queryRealtimeLoc(serviceId, entityListener);
    }

    /**
     * 查询实时轨迹
     */
    private void queryEntityList() {
        // Requests only the first page of up to 10 entities, and the callback reads just
        // entities[0]. activeTime is in seconds: with the clock at 5000 s and packInterval 10 it
        // is 4990.
        String entityNames = userInfoSF.getEntityName();
        String columnKey = "";
        int returnType = 0;
        // 活跃时间参数为一个打包周期之前
        int activeTime = (int) (System.currentTimeMillis() / 1000 - packInterval);
        int pageSize = 10;
        int pageIndex = 1;

        client.queryEntityList(serviceId, entityNames, columnKey, returnType, activeTime, pageSize, pageIndex,
                entityListener);

    }

    /**
     * 初始化开始追踪监听器
     */
    private void initOnStartTraceListener() {

        // 初始化开始轨迹服务监听器
        startTraceListener = new OnStartTraceListener() {
            // 开启轨迹服务回调接口（status : 消息编码，message : 消息内容）
            public void onTraceCallback(int status, String message) {

                // status becomes msg.what, and TrackUploadHandler uses it to decide whether
                // tracing has started or stopped.
                mHandler.obtainMessage(status,
                        "开启轨迹服务回调接口消息 [消息编码 : " + status + "，消息内容 : " + message + "]").sendToTarget();
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，messageType : 消息类型，message : 消息内容）
            public void onTracePushCallback(byte messageType, String message) {

                // Types 0x03 and 0x04 carry JSON with monitored_person, action, time and fence_id;
                // action 1 is reported as entering and any other value as leaving. All push
                // messages use what -1, which TrackUploadHandler ignores.
                if (0x03 == messageType || 0x04 == messageType) {
                    try {
                        JSONObject dataJson = new JSONObject(message);

                        if (null != dataJson) {
                            String monitored_person = dataJson.getString("monitored_person");
                            int status = dataJson.getInt("action");
                            String sStatus = status == 1 ? "进入" : "离开";
                            String time = DateUtils.getDate(dataJson.getInt("time"));
                            long geoFenceId = dataJson.getLong("fence_id");
                            mHandler.obtainMessage(-1, "监控对象[" + monitored_person + "]于" + time + " [" + sStatus + "][" + geoFenceId + "号]围栏")
                                    .sendToTarget();
                        }

                    } catch (JSONException e) {
                        // When a field is missing or the JSON is malformed, the raw message is
                        // forwarded instead.
                        mHandler.obtainMessage(-1,
                                "轨迹服务推送接口消息 [消息类型 : " + messageType + "，消息内容 : " + message + "]").sendToTarget();
                    }

                } else {
                    mHandler.obtainMessage(-1,
                            "轨迹服务推送接口消息 [消息类型 : " + messageType + "，消息内容 : " + message + "]").sendToTarget();

                    Toast.makeText(AddPipeMapActivity.this, "轨迹服务推送接口消息 [消息类型 : " + messageType + "，消息内容 : " + message + "]",
                            Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    /**
     * 初始化停止追踪监听器
     */
    private void initOnStopTraceListener() {

        // 初始化停止轨迹服务监听器
        stopTraceListener = new OnStopTraceListener() {

            // 轨迹服务停止成功
            public void onStopTraceSuccess() {
                // what 1 makes TrackUploadHandler clear isTraceStarted and isStart. Polling then
                // stops, the client is destroyed and the activity finishes, so a successful stop
                // is what closes this screen.
                mHandler.obtainMessage(1, "停止轨迹服务成功").sendToTarget();
                startRefreshThread(false);
                client.onDestroy();
                finish();
            }

            // 轨迹服务停止失败（errorNo : 错误编码，message : 消息内容）
            public void onStopTraceFailed(int errorNo, String message) {
                mHandler.obtainMessage(-1, "停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : "
                        + message + "]").sendToTarget();
                // On failure only polling stops; the activity stays open.
                startRefreshThread(false);
            }
        };
    }

    /**
     * 初始化Entity监听器
     */
    private void initOnEntityListener() {

        // 初始化entity监听器（该接口接收到位置数据之后将同时在地图上进行展示）
        entityListener = new OnEntityListener() {
            // 请求失败回调接口
            public void onRequestFailedCallback(String message) {
                mHandlerAc.obtainMessage(0, "entity请求失败回调接口消息 : " + message).sendToTarget();
            }

            // 添加entity回调接口
            public void onAddEntityCallback(String message) {

                mHandlerAc.obtainMessage(0, "添加entity回调接口消息 : " + message).sendToTarget();

            }

            // 查询entity列表回调接口
            public void onQueryEntityListCallback(String message) {
                // Filled only when status is 0 and size is positive. The location is read from the
                // first entity's realtime_point.location as [longitude, latitude]. In every other
                // case the TraceLocation is passed on as created.
                TraceLocation entityLocation = new TraceLocation();
                try {
                    JSONObject dataJson = new JSONObject(message);
                    if (null != dataJson && dataJson.has("status")) {
                        int status = dataJson.getInt("status");
                        if (0 == status) {
                            if (dataJson.has("size")) {
                                int size = dataJson.getInt("size");
                                if (size > 0) {
                                    JSONArray entities = dataJson.getJSONArray("entities");
                                    JSONObject entityJson = entities.getJSONObject(0);
                                    JSONObject locationJson = entityJson.getJSONObject("realtime_point");
                                    JSONArray locArray = locationJson.getJSONArray("location");
                                    entityLocation.setLongitude(locArray.getDouble(0));
                                    entityLocation.setLatitude(locArray.getDouble(1));
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error shows a toast and skips drawing.
                    mHandlerAc.obtainMessage(0, "解析entityList回调消息失败").sendToTarget();
                    return;
                }

                showRealtimeTrack(entityLocation);
            }

            public void onReceiveLocation(TraceLocation location) {
                // Locations from queryRealtimeLoc arrive here.
                showRealtimeTrack(location);
            }
        };
    }

    /**
     * 实时刷新位置
     *
     * @param location
     */
    protected void showRealtimeTrack(TraceLocation location) {

        // Drops locations while polling is off, including replies that arrive after
        // startRefreshThread(false).
        if (null == refreshThread || !refreshThread.refresh) {
            return;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // A point within 0.000001 degrees of (0,0) on both axes is treated as having no fix and is
        // dropped.
        if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {
            return;
        }

        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Coordinate type 1 is converted from GPS to the map SDK's coordinates; any other type is
        // used as it is.
        if (1 == location.getCoordType()) {
            LatLng sourceLatLng = currentLatLng;
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            currentLatLng = converter.convert();
        }
        // A point equal to the last stored one is not stored again, but it is still drawn below.
        // Example: fixes A, A, B leave pointList as [A, B].
        if ((pointList.size() > 0)
                && currentLatLng.latitude == pointList.get(pointList.size() - 1).latitude
                && currentLatLng.longitude == pointList.get(pointList.size() - 1).longitude) {

        } else {
            pointList.add(currentLatLng);
        }
        // isInUploadFragment is public static, so code elsewhere can turn drawing off while points
        // are still collected.
        if (isInUploadFragment) {
            drawRealtimePoint(currentLatLng);
        }

    }


    /**
     * 绘制Marker
     *
     * @param point 轨迹点坐标
     */
    public void drawRealtimePoint(LatLng point) {

        // Only the latest marker is kept: the previous one is removed before the new one is added.
        if (null != overlay) {
            overlay.remove();
        }

        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(19)
                .build();
        msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        // Loaded once and kept in a static field.
        if (null == realtimeBitmap) {
            realtimeBitmap = BitmapDescriptorFactory
                    .fromResource(R.mipmap.readlins_addr);
        }

        // 绘制realtime点
        overlayOptions = new MarkerOptions()
                .position(point).icon(realtimeBitmap).zIndex(9)
                .draggable(true);

        // 路线覆盖物
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            for (	int i = 0;i < pointList.size();i ++) {
                pointList.get(i).toString();
            }
            // A polyline needs at least two points. Above 10000 points no new polyline is built,
            // and addMarker reuses the static one from an earlier call.
            polyline = new PolylineOptions().width(10)
                    .color(Color.YELLOW).points(pointList);
        }
        addMarker();

    }

    /**
     * 添加覆盖物
     */
    public void addMarker() {
        // The camera moves to the point first, then the polyline and the marker are added. Only
        // the marker's Overlay is kept, in overlay, so that it can be removed for the next point.
        if (null != msUpdate) {
            mBaiduMap.setMapStatus(msUpdate);
        }
        if (null != polyline) {
            mBaiduMap.addOverlay(polyline);
        }
        if (null != overlayOptions) {
            overlay = mBaiduMap.addOverlay(overlayOptions);
        }
    }


    /**
     * view转换成bitmap
     *
     * @param view
     * @return
     */
    public Bitmap convertViewToBitmap(View view) {
        // MeasureSpec UNSPECIFIED with size 0 lets the view take its own preferred size. It is
        // then laid out at that size at (0,0), so the drawing cache has content; the bitmap
        // returned is the view's drawing cache.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public void startRefreshThread(boolean isStart) {
        // With false, refresh is cleared on the current thread and the field is set to null. The
        // thread leaves its loop after its current sleep, up to gatherInterval seconds later. A
        // later call with true builds a fresh thread, because a finished Thread cannot be started
        // again.
        if (null == refreshThread) {
            refreshThread = new RefreshThread();
        }
        refreshThread.refresh = isStart;
        if (isStart) {
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        } else {
            refreshThread = null;
        }
    }

    public Geofence getGeoFence() {
        return geoFence;
    }

    /*
     * 定位监听进程
     */
    protected class RefreshThread extends Thread {

        /**
         * Loop condition of run(); startRefreshThread writes it.
         */
        protected boolean refresh = true;

        public void run() {
            // The thread gets its own Looper. It is quit once refresh turns false, so
            // Looper.loop() returns and the thread ends.
            Looper.prepare();
            while (refresh) {

                // isTraceStarted is read on every pass, so the query type switches on the first
                // pass after the start status arrives.
                if (isTraceStarted) {
                    /**
                     * 启动轨迹服务时，调用该接口
                     */
                    queryEntityList();
                } else {
                    /**
                     * 仅查询实时位置，不启动轨迹服务时，调用该接口
                     */
                    queryRealtimeLoc();
                }

                try {
                    // Example: gatherInterval 3 gives a 3000 ms pause. An interrupt only prints a
                    // line, and the loop continues.
                    Thread.sleep(gatherInterval * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }
            }

            Looper.myLooper().quit();
            Looper.loop();
        }
    }


    /**
     * Turns trace status codes into state. Codes 0, 10006, 10008 and 10009 count as started and
     * open a server record via startLine. Codes 1 and 10004 count as stopped. Any other code,
     * including the -1 used for push messages, does nothing. The activity is held through a
     * WeakReference.
     */
    class TrackUploadHandler extends Handler {

        WeakReference<AddPipeMapActivity> trackUpload = null;

        TrackUploadHandler(AddPipeMapActivity trackUploadFragment) {
            trackUpload = new WeakReference<AddPipeMapActivity>(
                    AddPipeMapActivity.this);
        }

        @Override
        public void handleMessage(Message msg) {

            AddPipeMapActivity tuf = trackUpload.get();

            switch (msg.what) {
                case 0:
                case 10006:
                case 10008:
                case 10009:
                    tuf.isTraceStarted = true;
                    startLine();
                    Log.i("liuy", "handleMessage: startLine()");
                    break;
                case 1:
                case 10004:
                    tuf.isTraceStarted = false;
                    Toast.makeText(AddPipeMapActivity.this, "停止轨迹服务成功", Toast.LENGTH_LONG).show();
                    // isStart is cleared here, not in MyHandlerStop.
                    isStart = false;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sends the Intent attributes together with networkId from the start reply; the keys are sent
     * exactly as written. The reply goes to MyHandlerStop.
     */
    public void stopLine() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "endLineNetWork");
        paramMap.put("starAddr", GDstartAddr);
        paramMap.put("endAddr", GDendAddr);
        paramMap.put("networkName", GDname);
        paramMap.put("networkID", networkId);
        paramMap.put("area", GDarea);
        paramMap.put("pressure", GDpressure);
        paramMap.put("material", GDsz);
        paramMap.put("diameter", GDsize);
        paramMap.put("person", userInfoSF.getObj_id());
        new HttpClient(this, stopHandler, "http://patrol-server.example:7001/DSSZZL/linePatrol?", paramMap).getRequestToArray();
    }


    /**
     * An empty-string obj is ignored. what 1 means the server accepted the end, and only then is
     * tracing stopped; the stop-success callback then finishes the activity. what 0 only shows the
     * server's message, so the record stays open and the button keeps its end label.
     */
    class MyHandlerStop extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser mResponseParser = null;
            try {
                mResponseParser = (ResponseParser) msg.obj;
                mResponseParser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(AddPipeMapActivity.this, mResponseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(AddPipeMapActivity.this, mResponseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    stopTraceOnclick();
                    break;
            }
        }
    }

    /**
     * Called by TrackUploadHandler each time a start status arrives; the reply goes to
     * MyHandlerStart.
     */
    public void startLine() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "startLineNetWork");
        paramMap.put("person", userInfoSF.getObj_id());
        new HttpClient(this, startHandler, "http://patrol-server.example:7001/DSSZZL/linePatrol?", paramMap).getRequestToArray();
    }

    /**
     * 开启新增管网请求的handler
     */
    class MyHandlerStart extends Handler {
        /**
         * what 0 means the server refused: recordId is cleared, the message is shown and tracing
         * is stopped, whose success path finishes the activity. what 1 reads networkId from
         * CONTENT and switches the button to the end label, so the next click calls stopLine.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser mResponseParser = null;
            JSONObject jsonObject = null;
            try {
                mResponseParser = (ResponseParser) msg.obj;
                jsonObject = mResponseParser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    recordId = "";
                    Toast.makeText(AddPipeMapActivity.this,
                            mResponseParser.getMsg(), Toast.LENGTH_LONG).show();
                    stopTrace();
                    break;
                case 1:
                    Toast.makeText(AddPipeMapActivity.this,
                            "新增开启成功", Toast.LENGTH_LONG).show();
                    networkId = jsonObject.optString("networkId");
                    btnStart.setText("新增结束");
                    isStart = true;
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle calls follow the activity's own, as the map SDK expects.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Tracing and polling are stopped here only if a refresh thread still exists. Resetting
        // the static isRegister below lets a later instance register the receiver again.
        if (refreshThread != null) {
            stopTrace();
            startRefreshThread(false);
        }
        super.onDestroy();
        if (isRegister) {
            try {
                unregisterReceiver(trackReceiver);
                isRegister = false;
            } catch (Exception e) {
            }
        }
        bmapView.onDestroy();
    }

    private void getPoints() {
    }

    /**
     * On what 1 it calls drawHistoryTrack with listsPoints and 100; any other code is ignored.
     */
    class MyHandlerGetPosints extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser mResponseParser = null;
            try {
                mResponseParser = (ResponseParser) msg.obj;
                mResponseParser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    drawHistoryTrack(listsPoints, 100);
                    break;
            }
        }
    }

    private void drawHistoryTrack(final List<LatLng> points, final int isEnd) {
    }

    /**
     * The back key is consumed, so this screen is closed through the stop flow, whose success
     * callback calls finish(); other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows msg.obj as a short toast; obj must be a String.
     */
    class TrackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(AddPipeMapActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }

}
