/*
 * Shows a payment funds request form with applicant, type, time, amount and notes fields plus a
 * submit button. Only the back button gets a click listener here, and it finishes the screen; the
 * other views are bound to fields through injection.
 */
package com.galbemex.syoa.activity.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 支付经费申请页面
 */
public class PaidApplyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back_paid)
    private ImageButton ibBack;

    @ViewInject(R.id.ib_apply_person)
    private ImageButton ibApplyPerson;

    @ViewInject(R.id.ib_apply_type)
    private ImageButton ibApplyType;

    @ViewInject(R.id.ib_apply_check)
    private ImageButton ibApplyCheck;

    @ViewInject(R.id.ib_apply_time)
    private ImageButton ibApplyTime;

    @ViewInject(R.id.tv_apply_person)
    private TextView tvApplyPerson;

    @ViewInject(R.id.tv_apply_type)
    private TextView tvApplyType;

    @ViewInject(R.id.tv_apply_time)
    private TextView tvApplyTime;

    @ViewInject(R.id.et_apply_money)
    private EditText etApplyMoney;

    @ViewInject(R.id.et_apply_more)
    private EditText etApplyMore;

    @ViewInject(R.id.btn_apply_submit)
    private Button btnSubmit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_apply);
        // Binds the annotated view fields to the inflated layout, so it must follow
        // setContentView.
        x.view().inject(this);
        setListeners();

    }

    /**
     * Only the back button is registered, so the back case is the only one onClick acts on.
     */
    private void setListeners() {
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_paid:
                finish();
                break;
            default:
                break;
        }
    }
}
