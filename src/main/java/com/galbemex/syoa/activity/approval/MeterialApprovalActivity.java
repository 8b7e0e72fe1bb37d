/*
 * Lists material-approval rows in a vertical RecyclerView and opens
 * MeterialApprovalDetailsActivity when any row is tapped; the back button finishes the activity.
 */
package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;
import com.galbemex.syoa.adapter.approval.MeterailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeterialApprovalActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rv_meterail)
    private RecyclerView rvMeterail;
    @ViewInject(R.id.ib_back_meterail)
    private ImageButton ibBack;
    private MeterailAdapter adpter;
    private List<String> lists=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meterial_approval);
        x.view().inject(this);
        setOnclickListener();
        setAdapter();
    }

    private void setAdapter() {
        // Three empty strings give the adapter three rows with no text. lists is never cleared, so
        // a second call to setAdapter would append three more.
        lists.add("");
        lists.add("");
        lists.add("");
        rvMeterail.setLayoutManager(new LinearLayoutManager(this));
        adpter=new MeterailAdapter(this, lists);
        rvMeterail.setAdapter(adpter);
        adpter.setOnItemClickListener(new MeterailAdapter.RecyclerOnItemClickListener() {
            @Override
            public void OnItemClick(View view, int posiiont) {
                // The tapped position is only logged; every row opens the same details screen with
                // no extras.
                Log.d("liuy", "OnItemClick: "+posiiont);
                Intent intent=new Intent(MeterialApprovalActivity.this,MeterialApprovalDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnclickListener() {
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_meterail:
                finish();
                break;
        }
    }
}
