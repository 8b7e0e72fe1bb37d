/*
 * Hosts three payment tabs in one fragment container. After view injection it reads the client
 * number from the launching intent, builds the fragment list and shows the first tab. Each radio
 * button click swaps the container to the fragment at a fixed index. The header button opens the
 * printing screen and the back button closes this screen. The order of calls in onCreate matters:
 * injection must come before any field is touched, and the client number must be read before the
 * gas fragment is built.
 */
package com.galbemex.syoa.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.pay.fragment.CompensateFragment;
import com.galbemex.syoa.activity.pay.fragment.DepositFragment;
import com.galbemex.syoa.activity.pay.fragment.GasFragment;
import com.galbemex.syoa.activity.pay.print.UserPrint2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayByWeiXinActivity extends FragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.rb_unfinish)
    private RadioButton rbGas;
    @ViewInject(R.id.rb_finish)
    private RadioButton rbDopsit;
    @ViewInject(R.id.rb_all)
    private RadioButton rbCommensate;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.btn)
    private Button btnSet;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * The index order is fixed at 0 gas, 1 deposit, 2 invoice reprint, and onClick depends on it.
     */
    private List<Fragment> lists=new ArrayList();
    InputMethodManager manager;
    /**
     * Starts empty, but becomes null when the launching intent carries no "clientNo" extra.
     */
    String clienNo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_by_wei_xin);
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Fills the @ViewInject fields, so init and setListerner must run after this or they would
        // hit null views.
        x.view().inject(this);
        getIntentData();
        init();
        setLists();
        initView();
        setListerner();
    }

    private void getIntentData() {
        Intent i=getIntent();
        if (i!=null){
            // Only GasFragment receives this value; the other two tabs are created without it.
            clienNo=i.getStringExtra("clientNo");
        }
    }

    private void init() {
        btnSet.setVisibility(View.VISIBLE);
        btnSet.setText("蓝牙配对");
        rbGas.setText("燃气费");
        rbDopsit.setText("预存费");
        rbCommensate.setText("发票补打");
    }

    private void setLists() {
        // Clearing first keeps exactly three entries at indices 0 to 2 if this method runs again.
        lists.clear();
        tvTitle.setText("在线收费");
        GasFragment gas=GasFragment.newInstance(clienNo);
        lists.add(gas);
        DepositFragment des=new DepositFragment();
        lists.add(des);
        CompensateFragment cpen=new CompensateFragment();
        lists.add(cpen);
    }

    private void setListerner() {
        ibBack.setOnClickListener(this);
        rbGas.setOnClickListener(this);
        rbCommensate.setOnClickListener(this);
        rbDopsit.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void  initView(){
        // Uses replace rather than add, so the container holds only one tab at a time; the gas tab
        // is shown first.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(0)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                Intent i=new Intent(this, UserPrint2.class);
                startActivity(i);
                break;
            // The radio IDs do not match their tab labels: rb_unfinish is gas, rb_finish is
            // deposit and rb_all is invoice reprint.
            case R.id.rb_unfinish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(0)).commit();
                break;
            case R.id.rb_finish:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(1)).commit();
                break;
            case R.id.rb_all:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_task, lists.get(2)).commit();
                break;
            case R.id.ib_back:
                finish();
                break;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean b = false;
        // When a view has focus, the touch only hides the keyboard and returns whether it was
        // hidden, without calling the default handler.
        if (getCurrentFocus() != null)
        {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            b = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        else
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if ((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // With no focused view, the touch goes to the default activity handling.
            b = super.onTouchEvent(event);
        }
        return b;
    }
}
