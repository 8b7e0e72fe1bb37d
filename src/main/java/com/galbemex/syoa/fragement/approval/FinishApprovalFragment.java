/*
 * Shows the current user's completed approval items in a list and reloads them from the server
 * each time the fragment resumes. onCreateView binds the still-empty lists to the adapter.
 * onResume sends a "queryDoneItem" request with the user's id, and MyHandler turns the reply's
 * "CONTENT" array into myApprovalInfo rows and refreshes the list. The lists instance is cleared
 * and refilled in place rather than replaced, and the adapter created once in onCreateView is then
 * notified.
 */
package com.galbemex.syoa.fragement.approval;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.apply.MyApprovalAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.myApprovalInfo;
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

public class FinishApprovalFragment extends BaseFragment {
    @ViewInject(R.id.finish_approval)
    private ListView lvFinish;
    private UserInfoSF userInfoSF;
    private MyApprovalAdapter adapter;
    private List<myApprovalInfo> lists = new ArrayList<>();
    /**
     * Passed to HttpClient in getData; its handleMessage is where the returned data is turned into
     * list rows.
     */
    private MyHandler handler = new MyHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_approval, null);
        x.view().inject(this, view);
        userInfoSF = new UserInfoSF(getActivity());
        myApprovalInfo info = new myApprovalInfo();
        setAdapter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView refreshes the list every time the fragment
        // resumes, for example after returning from another screen.
        getData();
    }

    private void setAdapter() {
        adapter = new MyApprovalAdapter(lists, getActivity());
        lvFinish.setAdapter(adapter);
    }

    private void getData() {
        HashMap paramMap = new HashMap();
        paramMap.put("option", "queryDoneItem");
        paramMap.put("userid", userInfoSF.getObj_id());
        Log.d("liuy", "sendData: " + paramMap);
        HttpClient httpClient = new HttpClient(getActivity(), handler, "http://oa-server.example:7001/DSSZZL/projectServlet?", paramMap);
        httpClient.getRequestToArray();

    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message whose obj equals the empty string is ignored; any other obj is cast to
            // ResponseParser.
            if (msg != null && !"".equals(msg.obj)) {
                JSONArray jsonArray = null;
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    jsonArray = parser.getDataJsonArray("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only what 1 is handled; any other code leaves the list as it was.
                switch (msg.what) {
                    case 1:
                        lists.clear();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            try {
                                myApprovalInfo info = new myApprovalInfo();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // optString returns an empty string for a missing key, so absent
                                // fields become empty text instead of raising an error.
                                info.setObj_id(jsonObject.optString("Obj_id"));
                                info.setTitle(jsonObject.optString("title"));
                                info.setCurrnode(jsonObject.optString("currnode"));
                                info.setSendtime(jsonObject.optString("sendtime"));
                                info.setType(jsonObject.optString("type"));
                                info.setState(jsonObject.optString("state"));
                                info.setSendperson(jsonObject.optString("sendperson"));
                                info.setApprover(jsonObject.optString("approver"));
                                lists.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
