/*
 * Shows the project acceptance page, whose only action is closing it with the back button. It
 * extends plain Activity rather than BaseActivity.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目验收（XMJG 节点），与勘察、合同、准备页一样只有返回按钮
 */
public class ProjectCompletedActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ib_back_completed)
    private ImageButton ibBack;

    /**
     * Views must be injected before the listener is set; otherwise ibBack would still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_completed);
        x.view().inject(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * Only the back button is registered, so that is the only case that acts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_completed:
                finish();
                break;
        }
    }
}
