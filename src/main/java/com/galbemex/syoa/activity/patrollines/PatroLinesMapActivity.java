package com.galbemex.syoa.activity.patrollines;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.map.fragment.TrackQueryFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 巡线地图：画出计划的管网（networkId）和一次巡线记录的轨迹（recordId，新开的巡线为空）
 */
public class PatroLinesMapActivity extends BaseActivity {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.mapView)
    private MapView mapView;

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
                finish();
            }
        });
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        TrackQueryFragment fragment = TrackQueryFragment.newInstance(baiduMap,
                getIntent().getStringExtra("recordId"), mHandler, getIntent().getStringExtra("networkId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_track, fragment).commit();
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
        super.onDestroy();
        mapView.onDestroy();
    }
}
