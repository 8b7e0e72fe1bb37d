/*
 * Shows the details of one danger record and how it was handled. onCreate parses the "json" extra
 * into object, creates the handler and wires the click listeners. Every onResume then requests the
 * detail for object's "dangerid" through HttpClient and shows a loading dialog. MyHandlerDir
 * receives the reply and renders its CONTENT via showView. Each image grid opens ShowImageActivity
 * at the tapped position, and the button hands the latest CONTENT reply to
 * DealDangerSubmitActivity.
 */
package com.galbemex.syoa.main.danger.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.main.danger.adapter.DealAdapter;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DangerDealDetailsActivity extends BaseActivity {

	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/**
	 * Created in initView; it must exist before onResume's getData passes it to HttpClient.
	 */
	private MyHandlerDir myHandlerDir;
	private Dialog myDialog;
	/**
	 * The record passed in by the caller; only its "dangerid" is read, for the request and for the
	 * submit screen.
	 */
	private JSONObject object;
	/**
	 * Latest CONTENT reply, sent as the "json" extra on submit; it starts as an empty object, so a
	 * tap before any reply arrives sends "{}".
	 */
	private JSONObject obj = new JSONObject();
	@ViewInject(R.id.gv_question)
	private GridView gvDanger;
	@ViewInject(R.id.report_addr)
	private TextView tvAddr;
	@ViewInject(R.id.report_person)
	private TextView tvDangerPerson;
	@ViewInject(R.id.tv_approval_memo)
	private TextView tvApprovalMemo;
	@ViewInject(R.id.button)
	private Button button;
	@ViewInject(R.id.approval_name)
	private TextView approvalName;
	@ViewInject(R.id.approval_time)
	private TextView approvalTime;
	@ViewInject(R.id.send_name)
	private TextView send_name;
	@ViewInject(R.id.send_time)
	private TextView send_time;
	@ViewInject(R.id.gv_result)
	private GridView gvResult;
	@ViewInject(R.id.layout_result)
	private LinearLayout llResult;
	@ViewInject(R.id.tv_result)
	private TextView tvResult;
	@ViewInject(R.id.tv_result_memo)
	private TextView tv_result_memo;
	@ViewInject(R.id.tv_result_person)
	private TextView tvResultPerson;
	@ViewInject(R.id.tv_deal_person)
	private TextView tv_deal_person;
	@ViewInject(R.id.tv_deal_time)
	private TextView tv_deal_time;
	@ViewInject(R.id.tv_danger)
	private TextView tvDanger;
	@ViewInject(R.id.tv_send_memo)
	private TextView tv_send_memo;

	/**
	 * Picture URLs for each grid; showView replaces them wholesale, so they may become fixed-size
	 * lists from Arrays.asList.
	 */
	private List<String> listsDanger = new ArrayList<String>();
	private List<String> listsResult = new ArrayList<String>();
	private DealAdapter adapter;
	private DealAdapter adapterResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_deal_details);
		// The layout must be set before injection, or the annotated view fields would not be found
		// and would stay null.
		x.view().inject(this);
		getIntentData();
		initView();
		setLisenter();
	}

	/**
	 * Fresh adapters are built on every showView call, so the grids show the lists from the latest
	 * reply.
	 */
	private void setAdapter() {
		adapter = new DealAdapter(this, listsDanger);
		gvDanger.setAdapter(adapter);
		adapterResult = new DealAdapter(this, listsResult);
		gvResult.setAdapter(adapterResult);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume refreshes the screen after the user returns from the submit
		// screen.
		getData();
		myDialog = LoadingDialog.createLoadingDialog(this, "正在努力加载");
		myDialog.show();
	}

	/**
	 * HttpClient reports the reply to myHandlerDir, whose handleMessage also dismisses myDialog.
	 */
	private void getData() {
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("option", "queryDangerDetail");
		paramMap.put("dangerId", object.optString("dangerid"));
		new HttpClient(this, myHandlerDir, "http://oa-server.example:7001/DSSZZL/taskServlet?",
				paramMap).getRequestToArray();
	}

	private void setLisenter() {
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DangerDealDetailsActivity.this,
						DealDangerSubmitActivity.class);
				i.putExtra("json",obj.toString());
				i.putExtra("dangerid", object.optString("dangerid"));
				i.putExtra("type","1");
				startActivity(i);
			}
		});
		gvDanger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is copied into an ArrayList because putStringArrayListExtra needs one,
				// and listsDanger may be an Arrays.asList view.
				ArrayList<String> strD = new ArrayList<>();
				strD.addAll(listsDanger);
				Intent intent = new Intent(DangerDealDetailsActivity.this,
						ShowImageActivity.class);
				intent.putStringArrayListExtra("image", strD);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		gvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<String> strR = new ArrayList<>();
				strR.addAll(listsResult);
				Intent intent = new Intent(DangerDealDetailsActivity.this,
						ShowImageActivity.class);
				intent.putStringArrayListExtra("image", strR);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tvTitle.setText("隐患处理详情");
		myHandlerDir = new MyHandlerDir(this);
	}

	/**
	 * Must run before onResume, since getData reads object; on bad JSON the error is only printed.
	 */
	private void getIntentData() {
		String obj = getIntent().getStringExtra("json");
		try {
			object = new JSONObject(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showView(JSONObject object) {
		tvTitle.setText(object.optString("dangername"));
		// An empty field keeps the current list; otherwise "a.jpg,b.jpg" splits into two entries.
		if (!object.optString("dangerpictureurl").equals("")) {
			listsDanger = Arrays.asList(object.optString("dangerpictureurl")
					.split(","));
		}
		tvDanger.setText(object.optString("dangermemo"));
		tvAddr.setText(object.optString("dangeraddr"));
		tvDangerPerson.setText(object.optString("rapporteur") + " "
				+ object.optString("dangertime"));
		tvApprovalMemo.setText(object.optString("approvalmemo"));
		approvalName.setText(object.optString("approvaluser"));
		approvalTime.setText(object.optString("approvaltime"));
		tv_send_memo.setText(object.optString("editopinion"));
		send_name.setText(object.optString("editperson"));
		send_time.setText(object.optString("edittime"));
		// Unknown or missing dealresult codes clear the result text.
		switch (object.optString("dealresult")) {
			case "2":
				tvResult.setText("已整改");
				break;
			case "3":
				tvResult.setText("未整改");
				break;
			case "5":
				tvResult.setText("已注销");
				break;
			case "6":
				tvResult.setText("审核不通过");
				break;
			default:
				tvResult.setText("");
				break;
		}
		if (!object.optString("dealpicture").equals("")) {
			listsResult = Arrays.asList(object.optString("dealpicture").split(
					","));
		}
		tv_result_memo.setText(object.optString("dealmemo"));
		tv_deal_person.setText(object.optString("dealuser"));
		tv_deal_time.setText(object.optString("dealtime"));
		// Only code "2" hides the button; any other result, including a missing one, leaves it
		// visible.
		if (object.optString("dealresult").equals("2")) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
		}
		setAdapter();
	}

	class MyHandlerDir extends BaseHander {

		public MyHandlerDir(Context conn) {
			super(conn);
		}

		/**
		 * Dismisses the loading dialog on any message. Only what == 1 updates the view. If parsing
		 * fails, OBJ stays null and the view is left unchanged.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myDialog.isShowing())
				myDialog.dismiss();
			if (msg != null && !"".equals(msg.obj)) {
				JSONObject OBJ = null;
				try {
					// The cast expects HttpClient to post a ResponseParser; any other object
					// throws here and is caught, so OBJ stays null.
					ResponseParser responseParser = (ResponseParser) msg.obj;
					OBJ = responseParser.getDataJsonObject("CONTENT");
					// Storing the reply in obj as well means the submit button carries the same
					// data that is shown.
					obj = responseParser.getDataJsonObject("CONTENT");
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					if (OBJ == null) {
						break;
					}
					showView(OBJ);
					break;
				default:
					break;
				}
			}
		}
	}

}
