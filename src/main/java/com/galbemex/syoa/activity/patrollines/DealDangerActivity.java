/*
 * Shows two hazard-handling tabs in the fl_task container. lists[0] holds the unprocessed fragment
 * and lists[1] the finished one, and each radio click puts the matching instance into the
 * container. onCreate must call setLiists before its first transaction, which shows the
 * unprocessed tab. onResume and onPause report this page's visibility to the analytics SDK.
 */
package com.galbemex.syoa.activity.patrollines;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.dealdanger.DealDangerFinishFragment;
import com.galbemex.syoa.fragement.dealdanger.DealDangerUnStartFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DealDangerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Bound to rb_finish and labeled 已完成; clicking it shows lists[1].
     */
    @ViewInject(R.id.rb_finish)
    private RadioButton rbRecored;
    @ViewInject(R.id.rb_unfinish)
    private RadioButton rbUnStart;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    /**
     * Each fragment is created once and reused, so switching tabs puts the same instance back
     * rather than a fresh one.
     */
    private List<Fragment> lists = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_danger);
        x.view().inject(this);
        tvTitle.setText("隐患处理");
        rbUnStart.setText("未处理");
        rbRecored.setText("已完成");
        setLiists();
        setListener();
        // Opens on index 0, the unprocessed tab; get(0) depends on setLiists having filled the
        // list just above.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_task,lists.get(0)).commit();
    }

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

    private void setListener() {
        rbRecored.setOnClickListener(this);
        rbUnStart.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    /**
     * Insertion order fixes the indices onClick relies on: 0 unprocessed, 1 finished.
     */
    private void setLiists() {
        DealDangerUnStartFragment unStartFragment = new DealDangerUnStartFragment();
        lists.add(unStartFragment);
        DealDangerFinishFragment finishFragment = new DealDangerFinishFragment();
        lists.add(finishFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_finish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task,lists.get(1)).commit();
                break;
            case R.id.rb_unfinish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task,lists.get(0)).commit();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
