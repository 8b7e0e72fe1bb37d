/*
 * Shows the project contract layout with no data loading; the back button is the only handled view
 * and it closes the activity.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectContractActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ib_back_contract)
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_contract);
        x.view().inject(this);
        // Runs after inject, which fills ibBack from the layout; setting the listener earlier
        // would use a null field.
        ibBack.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_contract:
                finish();
                break;
        }
    }
}
