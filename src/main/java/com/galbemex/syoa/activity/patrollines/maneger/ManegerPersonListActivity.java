/*
 * Shows the people the current user manages in a grid and opens one person's patrol lines when
 * tapped. onCreate sends a single getAreaAndInformant request, and its reply comes back through
 * MyHandlerQueryList. The handler refills listsPerson, which is the list handed to
 * PersonListAdapter, and then calls notifyDataSetChanged. A tap reads listsPerson at the tapped
 * position, so grid positions and list indexes must stay in step.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.patrollines.PatrolLinesListsActivity;
import com.galbemex.syoa.activity.patrollines.adpter.PersonListAdapter;
import com.galbemex.syoa.activity.patrollines.entity.PersonEntity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ManegerPersonListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @ViewInject(R.id.gv_person)
    private GridView gv;

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * Built in setAdapter over listsPerson; the handler calls notifyDataSetChanged on it, so it
     * must be set before a reply is handled.
     */
    private PersonListAdapter adapter;
    private UserInfoSF userInfoSF;

    /**
     * Created as a field on the thread that builds the activity, so replies are handled there and
     * can touch the views and the adapter.
     */
    private MyHandlerQueryList mHandler2 = new MyHandlerQueryList();
    /**
     * The same list is filled by the handler, shown by the adapter and indexed by onItemClick.
     */
    private List<PersonEntity> listsPerson = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maneger_person_list);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // The request goes out before setAdapter runs; the adapter must exist by the time the
        // handler receives the reply.
        getPersonList();
        initView();
        setAdapter();
    }

    /**
     * Asks the server for the people managed by the logged-in user, identified by its obj_id; the
     * reply is delivered to mHandler2.
     */
    private void getPersonList() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "getAreaAndInformant");
        paramMap.put("curruser", userInfoSF.getObj_id());
        paramMap.put("SzzlManage_Lineperson","");
        Log.i("appdev", "addPipe: " + paramMap.toString());
        HttpClient advClient = new HttpClient(this, mHandler2, "http://hq.example:7001/DSSZZL/getParams?", paramMap);
        advClient.getRequestToArray();
    }

    private void setAdapter() {
        adapter = new PersonListAdapter(listsPerson, this);
        gv.setAdapter(adapter);
    }

    private void initView() {
        tvTitle.setText("巡线管理");
        ibBack.setOnClickListener(this);
        gv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The target screen is told it was opened in the manager role, and which person's lines to
        // show.
        Intent i = new Intent(this,PatrolLinesListsActivity.class);
        i.putExtra("type","maneger");
        i.putExtra("linePersonId",listsPerson.get(position).getId());
        startActivity(i);
    }


    /**
     * 人员列表
     */
    class MyHandlerQueryList extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies whose obj is the empty string are ignored; otherwise obj is expected to be a
            // ResponseParser.
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {

                    ResponseParser parseResult = (ResponseParser) msg.obj;
                    // If the cast or the lookup fails, the exception is only printed and
                    // jsonObject stays null.
                    jsonObject = parseResult.getDataJsonObject("CONTENT");
                } catch (Exception e) {

                    e.printStackTrace();
                }

                switch (msg.what) {
                    // Only what == 1 refills the list; other codes leave the grid as it is.
                    case 1:
                        listsPerson.clear();
                        try {
                            // A missing CONTENT object yields an empty array, so the grid is
                            // cleared rather than left stale.
                            JSONArray jsonArray = jsonObject == null ? new JSONArray() : jsonObject.getJSONArray("lineperson");
                            // Each lineperson entry becomes one PersonEntity; optString gives ""
                            // for a missing key, so name, id and photo are never null.
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();
                                entity.setName(object.optString("username"));
                                entity.setId(object.optString("obj_id"));
                                entity.setPhoto(object.optString("photo"));
                                listsPerson.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
