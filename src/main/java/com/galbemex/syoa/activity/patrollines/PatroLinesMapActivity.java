package com.galbemex.syoa.activity.patrollines;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.maneger.AddPipeMapActivity;
import com.galbemex.syoa.activity.patrollines.map.MonitorService;
import com.galbemex.syoa.activity.patrollines.map.TrackReceiver;
import com.galbemex.syoa.activity.patrollines.map.fragment.TrackQueryFragment;
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡线地图：画出计划的管网（networkId）和一次巡线记录的轨迹（recordId，新开的巡线为空）；
 * state 为 upload 时开始巡线：像新增管网一样开启轨迹服务，按“结束巡线”后服务器把这段轨迹记成计划的一条巡线记录
 */
public class PatroLinesMapActivity extends BaseActivity {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.btn)
    private Button btn;
    private UserInfoSF userInfoSF;
    private LBSTraceClient client;
    private Trace trace;
    private String recordId;
    private Intent serviceIntent;
    private TrackReceiver trackReceiver = new TrackReceiver();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(PatroLinesMapActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patro_lines_map);
        x.view().inject(this);
        tvTitle.setText("巡线轨迹");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 巡线中只能按“结束巡线”离开
                if (btn.getVisibility() != View.VISIBLE) {
                    finish();
                }
            }
        });
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        TrackQueryFragment fragment = TrackQueryFragment.newInstance(baiduMap,
                getIntent().getStringExtra("recordId"), mHandler, getIntent().getStringExtra("networkId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_track, fragment).commit();
        recordId = getIntent().getStringExtra("recordId");
        if ("upload".equals(getIntent().getStringExtra("state"))) {
            startTrace();
        }
    }

    /**
     * 开启轨迹服务（与新增管网相同的 entity 和服务），服务开启后向服务器登记巡线开始
     */
    private void startTrace() {
        userInfoSF = new UserInfoSF(this);
        client = new LBSTraceClient(this);
        trace = new Trace(MyApplication.getContext(), 135678, userInfoSF.getEntityName(), 2);
        client.setInterval(3, 10);
        client.startTrace(trace, new OnStartTraceListener() {
            public void onTraceCallback(int status, String message) {
                traceHandler.obtainMessage(status, message).sendToTarget();
            }

            public void onTracePushCallback(byte messageType, String message) {
            }
        });
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            serviceIntent = new Intent(this, MonitorService.class);
            startService(serviceIntent);
        }
        if (null == AddPipeMapActivity.wakeLock) {
            AddPipeMapActivity.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(trackReceiver, filter);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patrol("endLinePatrol");
            }
        });
    }

    private void stopTrace() {
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        client.stopTrace(trace, new OnStopTraceListener() {
            public void onStopTraceSuccess() {
            }

            public void onStopTraceFailed(int errorNo, String message) {
            }
        });
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        unregisterReceiver(trackReceiver);
        client = null;
    }

    /**
     * 巡线开始（startLinePatrol）或结束（endLinePatrol）
     */
    private void patrol(String option) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", option);
        paramMap.put("planId", getIntent().getStringExtra("planId"));
        paramMap.put("recordId", recordId);
        paramMap.put("person", userInfoSF.getObj_id());
        new HttpClient(this, patrolHandler, "http://patrol-server.example:7001/DSSZZL/linePatrol?", paramMap).getRequestToArray();
    }

    private Handler traceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 10006:
                case 10008:
                case 10009:
                    patrol("startLinePatrol");
                    break;
                default:
                    Toast.makeText(PatroLinesMapActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 开始成功后记下 recordId、显示“结束巡线”；开始失败停掉轨迹服务；结束成功后停掉轨迹服务并关闭
     */
    private Handler patrolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser mResponseParser = (ResponseParser) msg.obj;
            Toast.makeText(PatroLinesMapActivity.this, mResponseParser.getMsg(), Toast.LENGTH_SHORT).show();
            switch (msg.what) {
                case 0:
                    if ("".equals(recordId)) {
                        stopTrace();
                    }
                    break;
                case 1:
                    if ("".equals(recordId)) {
                        try {
                            recordId = mResponseParser.getDataJsonObject("CONTENT").optString("recordId");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        btn.setVisibility(View.VISIBLE);
                    } else {
                        stopTrace();
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 巡线中屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && btn.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            stopTrace();
        }
        super.onDestroy();
        mapView.onDestroy();
    }
}
