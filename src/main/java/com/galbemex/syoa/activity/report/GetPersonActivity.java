/*
 * Lets the user pick a person from a list fetched from the server and returns that person's name
 * and id to the calling activity. onCreate sends the getAreaAndInformant request, shows a loading
 * dialog and binds GetPersonAdapter to lists. MyHandler closes the dialog and appends each object
 * from the reply's CONTENT.lineperson array to lists. Tapping a row returns result code 1 with the
 * "result" and "id" extras and then finishes, which is the pair ChargeTotalActivity checks for.
 */
package com.galbemex.syoa.activity.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.report.GetPersonAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择人员
 */
public class GetPersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.lv_person)
    private ListView lvPerson;

    private GetPersonAdapter adapter;
    /**
     * Each entry is the raw JSON object for one person. The adapter displays these objects, and
     * onItemClick reads their username and obj_id fields.
     */
    private List<JSONObject> lists = new ArrayList<>();

    private Dialog dialog;
    private UserInfoSF userInfoSF;
    private MyHandler mHandler = new MyHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_person);
        x.view().inject(this);

        userInfoSF = new UserInfoSF(this);

        tvTitle.setText("人员选择");
        setListenter();

        // The request starts before the dialog is created, and the handler dismisses that dialog
        // when the reply arrives.
        getData();

        dialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialog.show();

        setAdapter();
    }

    private void setAdapter() {
        adapter = new GetPersonAdapter(this, lists);
        lvPerson.setAdapter(adapter);
    }

    private void setListenter() {
        ibBack.setOnClickListener(this);
        lvPerson.setOnItemClickListener(this);
    }

    private void getData() {
        HashMap paramMap = new HashMap<>();
        paramMap.put("curruser",userInfoSF.getObj_id());
        paramMap.put("option",  "getAreaAndInformant");
        HttpClient client = new HttpClient(GetPersonActivity.this, mHandler, "http://reports.example:7001/DSSZZL/getParams?", paramMap);
        client.getRequestToArray();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Position i indexes lists directly, so rows must stay in the same order as the adapter shows
     * them. Fields read with optString become "" when a key is missing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // 将附加信息返回
        intent.putExtra("result",lists.get(i).optString("username"));
        // ChargeTotalActivity stores this id as its sfy query parameter.
        intent.putExtra("id",lists.get(i).optString("obj_id"));
        // 设置result
        setResult(1, intent);
        // 销毁本Activity
        finish();
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            if(null != msg && !"".equals(msg.obj)){
                JSONObject jsonObject = null;
                try {
                    ResponseParser parser = (ResponseParser)msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        // A reply whose CONTENT cannot be read as a JSON object adds no rows, and
                        // the list stays empty.
                        if (jsonObject == null) break;
                        JSONArray array = null;
                        try {
                            // A missing lineperson array throws JSONException and adds no rows. A
                            // single bad element is skipped, and the rest are still added.
                            array = jsonObject.getJSONArray("lineperson");
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    jsonObject = array.getJSONObject(i);
                                    // Rows are appended without clearing because this screen makes
                                    // only one request, in onCreate.
                                    lists.add(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
