/*
 * Shows the details layout for a launched application and reads no intent extras; its only
 * behaviour is the back button, which finishes the activity.
 */
package com.galbemex.syoa.activity.approval;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *（审批详情）a我发起的
 */
public class MySponsoredDetilsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back_mysponsored_details)
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sponsored_detils);
        // Injection must precede setListenter, which dereferences ivBack.
        x.view().inject(this);
        setListenter();
    }

    private void setListenter() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_mysponsored_details:
                this.finish();
                break;
        }

    }
}
