/*
 * Shows the five string extras it was started with as one line of text; the inject call in
 * onCreate must come before getIntentData, because it fills in tv.
 */
package com.galbemex.syoa.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galbemex.syoa.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageActivity extends Activity {

    @ViewInject(R.id.tv_message_activity)
    private TextView tv;

    private String pgdbh;
    private String clientno;
    private String type;
    private String clientname;
    private String addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        x.view().inject(this);
        getIntentData();
    }

    /**
     * 获取跳转过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        clientno = intent.getStringExtra("clientno");
        type = intent.getStringExtra("type");
        clientname = intent.getStringExtra("clientname");
        addr = intent.getStringExtra("addr");
        // Values are joined with no separator, and any missing extra appears as the text "null".
        tv.setText(pgdbh+clientname+clientno+type+addr);
    }
}
