/*
 * Displays the stop result that StopFinishActivity passes in, namely the fee figures from the
 * upload reply and the client details, and closes when Done is tapped.
 */
package com.galbemex.syoa.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Read-only screen; all its data arrives as string extras on the intent and nothing is sent back.
 */
public class StopFinishShowActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tb_btn_done)
    private Button btnDone;

    @ViewInject(R.id.tb_fillFee)
    private TextView tvFillFee;
    @ViewInject(R.id.tb_start)
    private TextView tvStart;
    @ViewInject(R.id.tb_yue)
    private TextView tvYue;
    @ViewInject(R.id.tb_remainFee)
    private TextView tvRemainFee;
    @ViewInject(R.id.tb_name_show)
    private TextView tvName;
    @ViewInject(R.id.tb_phone_show)
    private TextView tvPhone;
    @ViewInject(R.id.tb_type_show)
    private TextView tvType;
    @ViewInject(R.id.tb_model_show)
    private TextView tvMode;
    @ViewInject(R.id.tb_addr_show)
    private TextView tvAddr;

    private String start;
    private String yue;
    private String remainFee;
    private String fillFee;
    private String mode;
    private String name;
    private String phone;
    private String type;
    private String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_finish_show);
        x.view().inject(this);
        tvTitle.setText("停表详情");
        btnDone.setOnClickListener(this);
        getIntentData();
    }

    //获取数据
    private void getIntentData() {

        Intent intent = getIntent();
        // Extra keys differ from the field names: fillee feeds fillFee and money feeds remainFee.
        fillFee = intent.getStringExtra("fillee");
        start = intent.getStringExtra("start");
        yue = intent.getStringExtra("yue");
        remainFee = intent.getStringExtra("money");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        mode = intent.getStringExtra("model");
        addr = intent.getStringExtra("addr");
        type = intent.getStringExtra("type");

        // An empty fee is shown as is; otherwise a yuan sign and a space are prefixed, e.g. 12.5
        // shows as ¥ 12.5.
        if (fillFee.equals("")) {
            tvFillFee.setText(fillFee);
        } else {
            tvFillFee.setText("¥ " + fillFee);
        }
        tvStart.setText(start);
        tvYue.setText(yue);
        tvRemainFee.setText(remainFee);
        tvName.setText(name);
        tvPhone.setText(phone);
        tvMode.setText(mode);
        tvType.setText(type);
        tvAddr.setText(addr);

    }

    @Override
    public void onClick(View v) {
        // Only btnDone is registered, so any click here closes the screen.
        finish();
    }
}
