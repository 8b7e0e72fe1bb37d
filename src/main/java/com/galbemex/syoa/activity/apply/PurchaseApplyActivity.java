/*
 * Shows the purchase request page by inflating its layout, with no listeners or data loading of
 * its own.
 */
package com.galbemex.syoa.activity.apply;

import android.app.Activity;
import android.os.Bundle;

import com.galbemex.syoa.R;

/**
 * 采购申请页面
 */
public class PurchaseApplyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_apply);
    }
}
