package com.galbemex.syoa.activity.meterial;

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
 * 材料出库：出库的材料明细（名称、规格、数量），每行可填出库数量
 */
public class MaterialOutLibraryActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rv_material_out)
    private RecyclerView rvOut;
    @ViewInject(R.id.ib_back_material_out)
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_out_library);
        x.view().inject(this);
        ibBack.setOnClickListener(this);
        rvOut.setLayoutManager(new LinearLayoutManager(this));
        rvOut.setAdapter(new MeterailDitailsAdapter(new ArrayList<String>(), this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_material_out:
                finish();
                break;
        }
    }
}
