/*
 * Hosts two tabs of patrol-line tasks, not started and completed, and swaps them in R.id.fl_task
 * when a radio button is clicked. onCreate reads role and linePersonId from the intent, then
 * builds each fragment once into lists and shows the first. onResume and onPause report to
 * MobclickAgent.
 */
package com.galbemex.syoa.activity.patrollines;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.patrollinse.PatroLinesRecoredFragment;
import com.galbemex.syoa.fragement.patrollinse.PatroLinesUnStartFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PatrolLinesListsActivity extends FragmentActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.rb_unfinish)
    private RadioButton rbUnStart;
    @ViewInject(R.id.rb_finish)
    private RadioButton rbRecored;
   private String linePersonId;
    private String role;

    /**
     * Index 0 holds the not-started fragment and index 1 the completed one; onCreate and onClick
     * rely on this order.
     */
    private List<Fragment> lists = new ArrayList<Fragment>();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_lines_lists);
        x.view().inject(this);
        tvTitle.setText("巡线");
        rbUnStart.setText("未开始");
        rbRecored.setText("已完成");
        // Must run before setLiists, because both fragments are created with role and
        // linePersonId.
        getIntentData();
        setLiists();
        setListener();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(0)).commit();
    }

    private void getIntentData(){
        Intent i = getIntent();
        // role is read from the extra named "type".
        role = i.getStringExtra("type");
        linePersonId= i.getStringExtra("linePersonId");
    }
    private void setListener() {
        rbRecored.setOnClickListener(this);
        rbUnStart.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }
    private void setLiists(){
        PatroLinesUnStartFragment pu = PatroLinesUnStartFragment.newInstance(role,linePersonId);
        lists.add(pu);
        PatroLinesRecoredFragment pr = PatroLinesRecoredFragment.newIncetance(role,linePersonId);
        lists.add(pr);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.rb_finish:
                // replace removes the fragment being shown; the same instance kept in lists is
                // added back when the user switches tabs again.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(1)).commit();
                break;
            case R.id.rb_unfinish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(0)).commit();
                break;
        }
    }
}
