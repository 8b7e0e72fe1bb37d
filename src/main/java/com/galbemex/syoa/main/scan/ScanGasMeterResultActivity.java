/*
 * Collects scanned gas meter numbers into an on-screen list and submits them in one request. Each
 * scan opens TestScanActivity for a result, and onActivityResult adds the returned number unless
 * it is already listed. Submitting joins all numbers into one comma-separated parameter, shows a
 * loading dialog and sends the request with mHandler as the callback. MyHandler closes the dialog
 * and clears the list on success. The list meternos is shared by the adapter, the submit step and
 * the handler.
 */
package com.galbemex.syoa.main.scan;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.task.TestScanActivity;
import com.galbemex.syoa.constants.NetConfig;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 气表领用：逐个扫码气表表号，扫好后一次领取（扫码气表更换批量领取接口）
 */
public class ScanGasMeterResultActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_meter)
    private ListView lvMeter;
    @ViewInject(R.id.btn_scan)
    private Button btnScan;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Backs the adapter directly, so each change needs notifyDataSetChanged to show on screen.
     */
    private ArrayList<String> meternos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Dialog dialog;
    /**
     * Built together with the activity, so its messages run on the thread that created the
     * activity, where views may be touched.
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_gas_meter_result);
        x.view().inject(this);
        tvTitle.setText("气表领用");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, meternos);
        lvMeter.setAdapter(adapter);
        ibBack.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_scan:
                // Request code 99 is matched in onActivityResult.
                startActivityForResult(new Intent(this, TestScanActivity.class), 99);
                break;
            case R.id.btn_submit:
                // An empty list is never sent.
                if (meternos.size() <= 0) {
                    Toast.makeText(this, "请先扫描气表", Toast.LENGTH_SHORT).show();
                    break;
                }
                dialog = LoadingDialog.createLoadingDialog(this, "正在领取...");
                dialog.show();
                HashMap<String, String> paramMap = new HashMap<>();
                // Scanned numbers A1 and B2, for example, are sent as meternos=A1,B2.
                paramMap.put("meternos", TextUtils.join(",", meternos));
                HttpClient httpClient = new HttpClient(this, mHandler, NetConfig.RequestType.RESEIE_METER_SERVIERLET, paramMap);
                httpClient.getRequestToArray();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that finishes with result code 98 counts; the number comes back in the "re"
        // extra.
        if (requestCode == 99 && resultCode == 98) {
            String meterno = data.getStringExtra("re");
            // Duplicates are refused, so each meter number appears at most once in the request.
            if (meternos.contains(meterno)) {
                Toast.makeText(this, "该气表已扫描", Toast.LENGTH_SHORT).show();
            } else {
                meternos.add(meterno);
                adapter.notifyDataSetChanged();
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the loading dialog first, whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // what 1 means success: the claimed meters are dropped so the next batch starts empty.
            if (msg.what == 1) {
                Toast.makeText(ScanGasMeterResultActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                meternos.clear();
                adapter.notifyDataSetChanged();
            } else if (msg.obj instanceof ResponseParser) {
                Toast.makeText(ScanGasMeterResultActivity.this, ((ResponseParser) msg.obj).getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ScanGasMeterResultActivity.this, "领取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
