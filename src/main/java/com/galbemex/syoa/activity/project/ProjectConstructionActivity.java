/*
 * Shows the project construction layout with no data loading; its only handled action is the back
 * button, which closes the screen.
 */
package com.galbemex.syoa.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectConstructionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ib_back_contruction)
    private ImageView ibBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_construction);
        x.view().inject(this);
        // Must run after inject, which assigns ibBack; before that the field is null.
        setListenter();
    }

    private void setListenter() {
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back_contruction:
                finish();
                break;
        }
    }
}
