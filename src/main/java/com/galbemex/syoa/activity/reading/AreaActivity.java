/*
 * Lists the reading areas fetched from the server and opens the book list for the one tapped.
 * onCreate binds the adapter to the lists field first, then sends a queryArea request whose reply
 * arrives in MyHandler2. The handler dismisses the loading dialog, rebuilds lists from the CONTENT
 * array and refreshes the adapter. A tap passes the chosen row's id to BooksActivity, and the back
 * image closes the screen.
 */
package com.galbemex.syoa.activity.reading;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.reading.ReadingBooksAdapter;
import com.galbemex.syoa.entity.ReadingBookInfo;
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

public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.lv_area)
    private ListView lvArea;
    @ViewInject(R.id.ib_back_area)
    private ImageView ivBack;
    private UserInfoSF userInfoSF;
    /**
     * Refilled in place by the handler rather than replaced, since this instance is the one passed
     * to the adapter in setAdatper.
     */
    private List<ReadingBookInfo> lists = new ArrayList<>();
    private ReadingBooksAdapter adapter;
    private Dialog dialog;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so replies
     * are handled on the main thread's looper and may touch views.
     */
    private MyHandler2 mHandler = new MyHandler2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        // The adapter is attached before getData, so a reply always has an adapter to notify
        // whenever it arrives.
        setAdatper();
        getData();
        setListenter();
    }

    private void setListenter() {
        lvArea.setOnItemClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void getData() {
        // dialog is assigned here, before the request starts; MyHandler2 dereferences it, so a
        // reply relies on getData having run.
        dialog = LoadingDialog.createLoadingDialog(AreaActivity.this, "正在努力加载");
        dialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryArea");
        paramMap.put("companyId", "001");
        paramMap.put("curruser", userInfoSF.getObj_id());
        HttpClient httpClient = new HttpClient(AreaActivity.this, mHandler, "http://server.example:7001/DSSZZL/readmeterServlet?",
                paramMap);
        httpClient.getRequestToArray();
    }

    private void setAdatper() {
        adapter = new ReadingBooksAdapter(AreaActivity.this, lists, "id");
        lvArea.setAdapter(adapter);
    }


    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A missing message or an empty-string payload ends handling after the dialog is
            // closed and leaves the current rows untouched.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONArray jsonArray = null;
            try {
                // A payload that is not a ResponseParser, or one without a CONTENT array, is
                // caught here and leaves jsonArray null, which returns before the list is cleared.
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonArray == null) {
                return;
            }

            switch (msg.what) {
                // Only what 1 updates the list, and old rows are cleared first so a repeated reply
                // replaces rows rather than appending them. A malformed element is skipped, so
                // three elements with one bad element yield two rows.
                case 1:
                    lists.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ReadingBookInfo info = new ReadingBookInfo();
                            info.setName(jsonObject.optString("name"));
                            info.setId(jsonObject.optString("obj_id"));
                            // count is fixed to "0" for every area row.
                            info.setCount("0");
                            lists.add(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(AreaActivity.this, BooksActivity.class);
        // position indexes lists directly, and the area id is passed under the key "id".
        intent.putExtra("id", lists.get(position).getId() + "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id falls through and does nothing.
            case R.id.ib_back_area:
                finish();
                break;
        }

    }
}
