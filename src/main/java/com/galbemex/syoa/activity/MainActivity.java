/*
 * Hosts the main screen, where four tab buttons swap one of four fragments into a single frame
 * container. The fragments are built once in onCreate and kept in a list whose order (message,
 * work, contact, my) differs from the button order, so onClick maps each button to a list index by
 * hand. A receiver registered in onCreate and unregistered in onDestroy finishes the screen when a
 * "changepwd" broadcast arrives. The back key must be pressed twice within two seconds to exit.
 */
package com.galbemex.syoa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.fragement.ContactFragment;
import com.galbemex.syoa.fragement.MessageFragment;
import com.galbemex.syoa.fragement.MyFragment;
import com.galbemex.syoa.fragement.WorkFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.fl_fragment)
    private FrameLayout frameLayout;

    @ViewInject(R.id.rb_message)
    private RadioButton rbMessage;

    @ViewInject(R.id.rb_contact)
    private RadioButton rbContact;

    @ViewInject(R.id.rb_work)
    private RadioButton rbWork;

    @ViewInject(R.id.rb_my)
    private RadioButton rbMy;

    /**
     * Holds the tab fragments in the order getList adds them: 0 message, 1 work, 2 contact, 3 my;
     * onClick depends on these indexes.
     */
    private List<Fragment> lists = new ArrayList<>();

    private MyBroadcastReceiver receiver = new MyBroadcastReceiver();

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject fields, so it must follow setContentView and come before
        // setListener, which uses them.
        x.view().inject(this);
        getList();
        setListener();
        // Shows the message tab (index 0) first, which needs getList to have filled the list
        // already.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, lists.get(0)).commit();
        registBrodRecive();
    }



    private void registBrodRecive() {
        IntentFilter filter=new IntentFilter();
        // Only broadcasts with this action reach the receiver, which finishes the activity.
        filter.addAction("changepwd");
        registerReceiver(receiver,filter);
    }

    private void setListener() {
        rbMessage.setOnClickListener(this);
        rbContact.setOnClickListener(this);
        rbWork.setOnClickListener(this);
        rbMy.setOnClickListener(this);
    }

    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_message:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, lists.get(0)).commit();
                break;
            case R.id.rb_contact:
                // Contact is index 2 and work is index 1 because getList adds work before contact.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, lists.get(2)).commit();
                break;
            case R.id.rb_work:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, lists.get(1)).commit();
                break;
            case R.id.rb_my:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, lists.get(3)).commit();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void getList(){
        MessageFragment message=new MessageFragment();
        lists.add(message);
        WorkFragment work=new WorkFragment();
        lists.add(work);
        ContactFragment contact=new ContactFragment();
        lists.add(contact);
        MyFragment my=new MyFragment();
        lists.add(my);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        boolean flag = true;
        if (KeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: presses at 10000 ms and 11500 ms are 1500 apart, not over 2000, so the
            // second exits; presses at 10000 and 13000 only show the hint again and restart the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                System.exit(0);

            }
        } else {
            // Other keys, and the back key's up event, get the default handling, whose result is
            // returned.
            flag = super.onKeyDown(KeyCode, event);
        }
        return flag;
    }

    /**
     * Finishes the activity on any broadcast it receives.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
