/*
 * Fetches the approvers the server lists for the current user, shows them in groups, and returns
 * the tapped one to the caller. onCreate sends the request. MyHandler takes the keys of the
 * CONTENT object, in order, as group titles in str, and turns each key's array into one group in
 * groups. It then builds the adapter and attaches the click listener. onChildClick reads from
 * groups at the clicked positions, so groups and str must keep the order the adapter was given.
 */
package com.galbemex.syoa.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.adapter.project.ApprovalPersonAdapter;
import com.galbemex.syoa.entity.ApprovalPerson;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Loads approvers grouped by key and shows them in an expandable list; a child click hands the
 * chosen person back to the caller (result code 93, extras "name" and "userid").
 */
public class ApprovalChoseActivity extends Activity implements ExpandableListView.OnChildClickListener{

    /**
     * This view is found in setAdatper rather than injected, so it stays null until the first
     * reply is parsed.
     */
    private ExpandableListView lvChosePerson;
    private ApprovalPersonAdapter adapter;
    private MyHandler mHandler = new MyHandler();
    private ArrayList<ApprovalPerson> lists = new ArrayList<>();
    /**
     * Holds one list of persons per key in str, at the same index.
     */
    private List<ArrayList<ApprovalPerson>> groups = new ArrayList<>();
    private List<String> str= new ArrayList<>();
    private UserInfoSF userInfoSF;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_chose);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        getData();
    }

    private void setListeners() {
        lvChosePerson.setOnChildClickListener(this);
    }

    private void setAdatper() {
        lvChosePerson = (ExpandableListView) findViewById(R.id.lv_person_approval);
        lvChosePerson.setGroupIndicator(null);
        adapter = new ApprovalPersonAdapter(groups,ApprovalChoseActivity.this,str);
        lvChosePerson.setAdapter(adapter);
        setListeners();
    }

    /**
     * HttpClient is given mHandler, and that handler's handleMessage builds the list from the
     * reply. Nothing is shown before then.
     */
    private void getData() {
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("option","queryUser");
        paramMap.put("role", "100821");
        paramMap.put("curruser",userInfoSF.getObj_id());
        HttpClient client = new HttpClient(ApprovalChoseActivity.this,mHandler, "http://oa.example:7001/DSSZZL/userServlet?",paramMap);
        client.getRequestToArray();
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose obj is an empty string is ignored. Only what == 1 is parsed, and any
            // parse error is printed and leaves the list unbuilt.
            if (msg != null && !"".equals(msg.obj)){
                switch (msg.what){
                    case 1:
                        try{
                            ResponseParser parser = (ResponseParser) msg.obj;
                            JSONObject jsonObject = parser.getDataJsonObject("CONTENT");
                            // str is replaced by a new list, but groups is not cleared here. Each
                            // reply therefore appends its groups after any that are already there.
                            str = getAllKeys(jsonObject.toString());
                            for (int i = 0;i < str.size();i++){
                                lists = new ArrayList<>();
                                // This throws if a key's value is not an array, and that skips the
                                // remaining keys and setAdatper.
                                JSONArray jsonArray = jsonObject.getJSONArray(""+str.get(i));
                                for (int j = 0;j < jsonArray.length();j++){
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                                    ApprovalPerson person = new ApprovalPerson();
                                    person.setName(jsonObject2.optString("username"));
                                    person.setUserId(jsonObject2.optString("userid"));
                                    lists.add(person);
                                }
                                groups.add(lists);
                            }
                            // Every successful reply creates a new adapter and sets the listener
                            // again.
                            setAdatper();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Gets the top-level keys by splitting the text instead of parsing JSON. It cuts at every "],"
     * and takes the text between the key's opening quote and the first colon. For
     * {"A":[x],"B":[y]} the pieces are {"A":[x and "B":[y]}; the first piece skips two characters
     * to give A and the second skips one to give B. An empty object {} has no colon, so substring
     * throws.
     */
    public static List<String> getAllKeys(String jsonString) {
        List<String> list = new ArrayList<String>();
        String []key_value = jsonString.split("],");
        for (int i=0;i<key_value.length;i++) {
            String str = key_value[i];
            int index = str.indexOf(":");
            if (i==0) {
                list.add(str.substring(2, index-1));
            } else {
                list.add(str.substring(1, index - 1));
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing happens after onCreate has already started the request, so data added before
        // this point is lost. Once built, the adapter shares groups and str, so it is told of the
        // change and the data is requested again.
        groups.clear();
        lists.clear();
        str.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The clicked group and child positions index groups directly.
        ApprovalPerson person = groups.get(groupPosition).get(childPosition);
        setResult(93, new Intent().putExtra("name", person.getName()).putExtra("userid", person.getUserId()));
        finish();
        return true;
    }
}
