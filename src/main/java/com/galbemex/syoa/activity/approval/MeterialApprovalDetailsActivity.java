package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;
import com.galbemex.syoa.adapter.approval.MeterailDitailsAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 材料申请详情：申请的材料明细，每行可填申请数量
 */
public class MeterialApprovalDetailsActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rv_meterail_details)
    private RecyclerView rvDetails;
    @ViewInject(R.id.ib_back_meterail_details)
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meterial_approval_details);
        x.view().inject(this);
        ibBack.setOnClickListener(this);
        rvDetails.setLayoutManager(new LinearLayoutManager(this));
        rvDetails.setAdapter(new MeterailDitailsAdapter(new ArrayList<String>(), this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_meterail_details:
                finish();
                break;
        }
    }
}
