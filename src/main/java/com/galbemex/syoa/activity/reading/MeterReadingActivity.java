/*
 * Entry screen for meter reading. On creation it binds its views, registers click handling and
 * copies bundled assets through AssetCopyer. The btn_reading_h button opens AreaActivity, and the
 * back button finishes.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.galbemex.syoa.R;
import com.galbemex.syoa.utils.AssetCopyer;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeterReadingActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ib_reading_back)
    private ImageButton btnBack;
    @ViewInject(R.id.btn_reading_z)
    private Button btnZ;
    @ViewInject(R.id.btn_reading_h)
    private Button btnR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);
        x.view().inject(this);
        setListener();
        // The copy runs synchronously on the main thread during onCreate. Any exception is printed
        // and ignored, so the screen still appears.
        AssetCopyer assetCopyer = new AssetCopyer(MeterReadingActivity.this);
        try {
            assetCopyer.copy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        btnR.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnZ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reading_h:
                // Only btn_reading_h and ib_reading_back have cases, so a click on any other
                // registered view does nothing.
                Intent intent1 = new Intent(MeterReadingActivity.this, AreaActivity.class);
                startActivity(intent1);
                break;
            case R.id.ib_reading_back:
                finish();
                break;
        }
    }


}
