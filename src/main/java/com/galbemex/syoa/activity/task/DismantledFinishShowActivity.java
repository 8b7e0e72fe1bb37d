/*
 * Shows a read-only summary of a finished meter removal, with every value passed in as a string
 * extra by the launching activity. onCreate injects the views; then initData copies the extras
 * into fields before showData writes them to the text views, so that order must hold. The done
 * button is the only view given a listener and closes the screen.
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

public class DismantledFinishShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All filled from intent extras in initData; an absent extra leaves its field null.
     */
    private String start, fillfee, balance, model, current, remainFee;
    private String type;
    private String name, addr, phone;

    @ViewInject(R.id.cb_start)
    private TextView tvStart;
    @ViewInject(R.id.fillfee)
    private TextView tvFillFee;
    @ViewInject(R.id.cb_balance)
    private TextView tvBanlance;
    @ViewInject(R.id.cb_currread)
    private TextView tvCurrread;
    @ViewInject(R.id.cb_name_show)
    private TextView tvName;
    @ViewInject(R.id.cb_addr_show)
    private TextView tvAddr;
    @ViewInject(R.id.cb_type_show)
    private TextView tvType;
    @ViewInject(R.id.cb_model_show)
    private TextView tvModel;
    @ViewInject(R.id.cb_phone_show)
    private TextView tvPhone;
    @ViewInject(R.id.cb_remainFee)
    private TextView tvRemainFee;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_done)
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dismantled_finish_show);
        x.view().inject(this);

        tvTitle.setText("拆表完成");
        initData();
        showData();
        btnDone.setOnClickListener(this);
    }

    private void showData() {
        tvBanlance.setText(balance);
        // An empty fill fee shows blank rather than a bare currency sign, while "50" displays as
        // "¥ 50". Both fillfee and type are dereferenced here, so both extras must be present or
        // showData throws a NullPointerException.
        if (fillfee.equals("")) {
            tvFillFee.setText("");
        } else {
            tvFillFee.setText("¥ " + fillfee);
        }
        tvStart.setText(start);
        tvName.setText(name);
        tvModel.setText(model);
        tvAddr.setText(addr);
        tvPhone.setText(phone);
        // Only the exact string "0" maps to 普通表; any other value, such as "1", shows 智能表.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
        tvCurrread.setText(current);
        tvRemainFee.setText(remainFee);
    }

    private void initData() {
        Intent intent = getIntent();
        start = intent.getStringExtra("start");
        fillfee = intent.getStringExtra("fillfee");
        balance = intent.getStringExtra("balance");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        addr = intent.getStringExtra("addr");
        type = intent.getStringExtra("type");
        model = intent.getStringExtra("model");
        current = intent.getStringExtra("current");
        remainFee = intent.getStringExtra("remainFee");
    }

    @Override
    public void onClick(View v) {
        // Every click lands here, and btnDone is the only view registered, so the handler closes
        // the screen without checking the id.
        finish();
    }
}
