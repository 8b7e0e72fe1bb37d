/*
 * Shows a read-only summary of a finished meter exchange from the launching intent's extras: fee,
 * the old meter's last reading, the new meter's start reading, number, type and model, plus
 * customer details. The back and done buttons both just finish the screen.
 */
package com.galbemex.syoa.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExchengeFinishiShowActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back_charge)
    private ImageButton ibBack;
    @ViewInject(R.id.hb_btn_done)
    private Button btnDone;

    @ViewInject(R.id.hb_money)
    private TextView tvMoney;
    @ViewInject(R.id.hb_old_last)
    private TextView tvOldCurrent;
    @ViewInject(R.id.hb_new_start)
    private TextView tvNewStart;
    @ViewInject(R.id.hb_new_nertno)
    private TextView tvNewNo;
    @ViewInject(R.id.hb_new_model)
    private TextView tvNewModel;
    @ViewInject(R.id.hb_new_type)
    private TextView tvNewType;
    @ViewInject(R.id.hb_name_show)
    private TextView tvName;
    @ViewInject(R.id.hb_type_show)
    private TextView tvType;
    @ViewInject(R.id.hb_phone_show)
    private TextView tvPhone;
    @ViewInject(R.id.hb_addr_show)
    private TextView tvAddr;
    @ViewInject(R.id.hb_model_show)
    private TextView tvModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchenge_finishi_show);
        x.view().inject(this);
        initData();
        ibBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    private void initData() {
        tvTitle.setText("换表详情");
        Intent intent = getIntent();
        intent.getStringExtra("money");
        tvMoney.setText("¥ " + intent.getStringExtra("money"));
        // Prefixing with "" turns a missing extra into the text "null", the same as "¥ null" for
        // money above.
        tvOldCurrent.setText("" + intent.getStringExtra("old"));
        tvNewStart.setText("" + intent.getStringExtra("start"));
        tvNewNo.setText("" + intent.getStringExtra("newno"));
        tvNewType.setText("" + intent.getStringExtra("newtype"));
        tvNewModel.setText("" + intent.getStringExtra("newmodel"));

        tvName.setText("" + intent.getStringExtra("name"));
        tvPhone.setText("" + intent.getStringExtra("phone"));
        tvAddr.setText("" + intent.getStringExtra("addr"));
        // Type "0" is shown as an ordinary meter and any other value as a smart meter; the type
        // extra must be present.
        if (intent.getStringExtra("type").equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
        // Unlike the fields above, a missing model extra is passed to setText as null.
        tvModel.setText(intent.getStringExtra("model"));

    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
