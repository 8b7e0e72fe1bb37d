/*
 * Shows the hazards recorded for one safety check record, identified by the recordId passed in the
 * Intent. The adapter is bound once in onCreate. Each onResume asks the server for
 * querySecurityProblem, and MyHandler refills the same list and notifies the adapter. Tapping a
 * hazard opens DealProblemStepActivity with its id and title. Both the ImageButton and the Button
 * finish the screen.
 */
package com.galbemex.syoa.main.checksecurity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.main.checksecurity.adapter.DealProblemListAdapter;
import com.galbemex.syoa.main.checksecurity.entity.DealProblemEntity;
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

public class DealProblemListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.lv_lists)
	private ListView lv;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.button)
	private Button btnBack;
	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;

	private String recordId;
	private List<DealProblemEntity> lists = new ArrayList<>();
	private DealProblemListAdapter adapter;
	/**
	 * Created with the no-argument Handler constructor during field initialization, so it uses the
	 * looper of the thread that constructs the activity, normally the main thread.
	 */
	private MyHandler mHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_problem_list);
		x.view().inject(this);
		// recordId must be read before onResume sends it as the request parameter.
		getIntentData();
		initView();
		// The handler refills lists in place and calls notifyDataSetChanged on this adapter, so
		// the adapter has to exist before the first response arrives.
		setAdapter();
		setLisenter();
	}

	private void setLisenter() {
		lv.setOnItemClickListener(this);
		ibBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void getIntentData() {
		recordId = getIntent().getStringExtra("recordId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again after returning from
		// DealProblemStepActivity.
		getDealProblemList();
	}

	//获取处置隐患列表
	private void getDealProblemList() {
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("recordId", recordId);
		paramMap.put("option", "querySecurityProblem");
		HttpClient mHttpCilent = new HttpClient(DealProblemListActivity.this
				, mHandler, "http://server.example:7001/DSSZZL/homeSecurity?", paramMap);
		mHttpCilent.getRequestToArray();
	}

	private void setAdapter(){
		adapter = new DealProblemListAdapter(lists, DealProblemListActivity.this);
		lv.setAdapter(adapter);
	}

	private void initView() {
		tvTitle.setText("安检结果");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(DealProblemListActivity.this, DealProblemStepActivity.class);
		// The hazard's obj_id becomes dangerId for the step screen.
		i.putExtra("dangerId", lists.get(position).getObj_id());
		// Takes the text after the first colon of dangername as the title. A name with no colon
		// is used whole.
		String[] nameParts = lists.get(position).getDangername().split(":");
		// For example, "A:B" gives "B", "A:B:C" gives "B", and "AB" gives "AB".
		i.putExtra("title", nameParts.length > 1 ? nameParts[1] : lists.get(position).getDangername());
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button:
				finish();
				break;
			case R.id.ib_back:
				finish();
				break;
		}
	}

	//查询处置隐患列表
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null message or an empty-string payload is ignored. Otherwise msg.obj is expected
			// to be a ResponseParser.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			JSONArray jsonArray = null;
			try {
				ResponseParser mResponseParser = (ResponseParser) msg.obj;
				jsonArray = mResponseParser.getDataJsonArray("CONTENT");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			switch (msg.what) {
				case 1:
					if (jsonArray == null) {
						break;
					}
					// The list is cleared only when the response parsed to an array, even an empty
					// one.
					lists.clear();
					// If parsing failed above, the current list is kept. A bad element is
					// skipped and the rest are kept.
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							DealProblemEntity mDealProblemEntity = new DealProblemEntity();
							mDealProblemEntity.setObj_id(jsonObject.optString("obj_id"));
							mDealProblemEntity.setDangername(jsonObject.optString("dangername"));
							mDealProblemEntity.setDangerlevel(jsonObject.optString("dangerlevel"));
							mDealProblemEntity.setDoresult(jsonObject.optString("doresult"));
							mDealProblemEntity.setSafecheckrecordno(jsonObject.optString("safecheckrecordno"));
							lists.add(mDealProblemEntity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Refreshes the ListView from lists after it has been refilled.
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}
}
