/*
 * Hosts two fragments, unfinished and finished approvals, in the R.id.fl_myapproval container and
 * swaps between them with two radio buttons. initData creates both fragments once, and onCreate
 * shows the unfinished one first. Each radio click replaces the container's content with a stored
 * instance, so the same two fragment objects are reused for the activity's whole life. The back
 * button finishes the activity, and onResume/onPause report the foreground session to
 * MobclickAgent.
 */
package com.galbemex.syoa.activity.approval;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.approval.FinishApprovalFragment;
import com.galbemex.syoa.fragement.approval.UnfinishApprovalFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的审批
 */
public class MyApprovalActivity extends FragmentActivity implements View.OnClickListener {


    @ViewInject(R.id.ib_back_myapproval)
    private ImageButton ibBack;
    @ViewInject(R.id.rb_unfinish_approval)
    private RadioButton rbUnfinish;
    @ViewInject(R.id.rb_finish_approval)
    private RadioButton rbFinish;
    /**
     * Index 0 holds the unfinished fragment and index 1 the finished one; onCreate and onClick
     * both rely on this order.
     */
    private List<Fragment> fragmentLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_approval);
        x.view().inject(this);
        // Must run before the transaction below, which reads fragmentLists.get(0) and would throw
        // on an empty list.
        initData();
        setOnlicListen();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_myapproval, fragmentLists.get(0)).commit();
    }

    private void setOnlicListen() {
        rbFinish.setOnClickListener(this);
        rbUnfinish.setOnClickListener(this);
        ibBack.setOnClickListener(this);
    }

    private void initData() {
        FinishApprovalFragment finishApprovalFragment = new FinishApprovalFragment();
        UnfinishApprovalFragment unfinishApprovalFragment = new UnfinishApprovalFragment();
        fragmentLists.add(unfinishApprovalFragment);
        fragmentLists.add(finishApprovalFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so MobclickAgent sees where each foreground period
        // starts and ends.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_unfinish_approval:
                // Replacing with a fragment that is already shown still commits a new transaction;
                // the stored instance is reattached rather than recreated.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_myapproval, fragmentLists.get(0)).commit();

                break;
            case R.id.rb_finish_approval:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_myapproval, fragmentLists.get(1)).commit();
                Log.d("liuy", "onClick:rb_finish_approval ");
                break;
            case R.id.ib_back_myapproval:
                finish();
                break;

        }

    }
}
