/*
 * Shows the project-survey layout with nothing loaded; its only behaviour is closing when the back
 * button is tapped.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.galbemex.syoa.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectSurveyActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.ib_back_surver)
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_survey);
        x.view().inject(this);
        ibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onCreate registers only the back button with this listener, so any other id does
        // nothing.
        switch (v.getId()){
            case R.id.ib_back_surver:
                finish();
                break;
        }
    }
}
