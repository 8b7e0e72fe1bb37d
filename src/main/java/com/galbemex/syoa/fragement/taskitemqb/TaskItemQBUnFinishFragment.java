/*
 * Shows one category of unfinished work orders, chosen by a type string, as a paged list with
 * pull-to-refresh and a live keyword search. getData fetches pages of 20 into list through
 * MyHandler, and getSearchData fetches matches into list2 through MyHandlerSearch. The two lists
 * sit behind two ListViews, and only one is visible at a time, depending on whether the search box
 * is empty. Scrolling to the bottom requests the next page at offset list.size(). isClean tells
 * MyHandler whether a response replaces the list or is appended to it.
 */
package com.galbemex.syoa.fragement.taskitemqb;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.adapter.Task.TaskItemFBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFCBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemFCBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemHBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemHBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemQBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemQBSearchAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemTBAdapter;
import com.galbemex.syoa.adapter.Task.TaskItemTBSearchAdapter;
import com.galbemex.syoa.entity.QBinfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.RefreshableView;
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

public class TaskItemQBUnFinishFragment extends BaseFragment implements
		AbsListView.OnScrollListener {

	@ViewInject(R.id.lv_unfinish_task)
	private ListView lvNoFinishTask;
	
	@ViewInject(R.id.lv_unfinish_task_search)
	private ListView lvNoFinishTaskSearch;
	
	@ViewInject(R.id.et_search)
	private EditText etSearch;

	@ViewInject(R.id.re_unfinish)
	private RefreshableView refreshableView;

	/**
	 * Holds whichever list adapter setAdapter built for the current type; update() calls
	 * notifyDataSetChanged on it, so it must be set before the first page response arrives.
	 */
	private BaseAdapter adapter;
	private TaskItemQBSearchAdapter adapterSearchqb;
	private TaskItemFCBSearchAdapter adapterSearchfcb;
	private TaskItemHBSearchAdapter adapterSearchhb;
	private TaskItemTBSearchAdapter adapterSearchtb;
	private TaskItemFBSearchAdapter adapterSearchfb;
	
	private UserInfoSF userInfoSF;

	private Dialog dialog;

	private MyHandler mHandler = new MyHandler();
	private MyHandlerSearch mHandlerSearch = new MyHandlerSearch();
	
	/**
	 * Offset sent as "start": 0 for a fresh load, list.size() for the next page.
	 */
	private int startNum = 0; // 起始位置
	/**
	 * True when the next MyHandler response should clear list before adding rows (refresh, resume,
	 * cleared search); false when paging appends.
	 */
	private boolean isClean;
	/**
	 * Set by onScroll and read by onScrollStateChanged, so paging waits until the list stops
	 * moving at the bottom.
	 */
	private boolean atBottom;
	/**
	 * Selects both the adapter pair in setAdapter and the "type" request parameter; it comes from
	 * the arguments set by newInstance.
	 */
	private String type;// 用来区分历史未完成工单

	private List<QBinfo> list = new ArrayList<>();
	/**
	 * Search results; rebuilt from scratch on every search response, unlike list.
	 */
	private List<QBinfo> list2 = new ArrayList<>(); // 存放搜索结果集合


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_task_unfinish, null);
		x.view().inject(this, view);
		
		userInfoSF = new UserInfoSF(getActivity());
		
		// 接受传送过来的数据，判断是某个历史未完成工单
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The key must match the one written in newInstance.
			type = bundle.getString("type");
		}
		setLisenter();

		return view;
	}

	/**
	 * 设置监听
	 */
	private void setLisenter() {

		lvNoFinishTask.setOnScrollListener(this);

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					// Resets to the first page and marks the response to replace the list rather
					// than append to it.
					startNum = 0;
					isClean = true;
					getData();
					// Waits one second after the request is sent before finishRefreshing is
					// called; the data itself arrives later on MyHandler.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshableView.finishRefreshing();

			}
		}, 4);
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box returns to the paged list and reloads it from offset 0. Any other
				// text hides that list and sends a new search for each edit.
				if (etSearch.getText().toString().equals("")) {
					lvNoFinishTask.setVisibility(View.VISIBLE);
					lvNoFinishTaskSearch.setVisibility(View.GONE);
					startNum = 0;
					isClean = true;
					getData();
				} else {
					lvNoFinishTask.setVisibility(View.GONE);
					lvNoFinishTaskSearch.setVisibility(View.VISIBLE);
					getSearchData();
				}
			}
		});

	}
	
	/**
     * 搜索方法，联网获取数据
     */
    private void getSearchData() {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", userInfoSF.getObj_id());
        paramMap.put("state", "0");
        paramMap.put("type", type);
        paramMap.put("option", "businessSearch");
        // The search term is trimmed, so whitespace-only input still sends a search with an empty
        // condition.
        paramMap.put("condition", etSearch.getText().toString().trim());

        HttpClient httpClient = new HttpClient(getActivity(),
                mHandlerSearch, "http://oa.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();

    }
	
	/**
	 * 根据传参，判断属于那个历史未完成工单
	 */
	public static TaskItemQBUnFinishFragment newInstance(String type) {

		TaskItemQBUnFinishFragment fragment = new TaskItemQBUnFinishFragment();

		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {

		// The adapter is built only for the five listed types. Because a switch on a String throws
		// NullPointerException, type must be non-null here.
		switch (type) {

		case "qb":
			adapter = new TaskItemQBAdapter(getActivity(), list, type);
			lvNoFinishTask.setAdapter(adapter);
			adapterSearchqb = new TaskItemQBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
			lvNoFinishTaskSearch.setAdapter(adapterSearchqb);
			break;

		case "fcb":
			adapter = new TaskItemFCBAdapter(getActivity(), list, type);
			lvNoFinishTask.setAdapter(adapter);
			adapterSearchfcb = new TaskItemFCBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
			lvNoFinishTaskSearch.setAdapter(adapterSearchfcb);
			break;

		case "hb":
			adapter = new TaskItemHBAdapter(getActivity(), list, type);
			lvNoFinishTask.setAdapter(adapter);
			adapterSearchhb = new TaskItemHBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
			lvNoFinishTaskSearch.setAdapter(adapterSearchhb);
			break;

		case "tb":
			adapter = new TaskItemTBAdapter(getActivity(), list, type);
			lvNoFinishTask.setAdapter(adapter);
			adapterSearchtb = new TaskItemTBSearchAdapter(getActivity(), list2, type, etSearch.getText().toString().trim());
			lvNoFinishTaskSearch.setAdapter(adapterSearchtb);
			break;
		case "fb":
			adapter = new TaskItemFBAdapter(getActivity(), list, type);
			lvNoFinishTask.setAdapter(adapter);
			// Unlike the other branches, this search adapter gets no type and the untrimmed search
			// text.
			adapterSearchfb = new TaskItemFBSearchAdapter(getActivity(), list2, etSearch.getText().toString());
			lvNoFinishTaskSearch.setAdapter(adapterSearchfb);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears the list and the search box so each resume starts from a fresh first page.
		list.clear();
		startNum = 0;
		etSearch.setText("");
		isClean = true;
		getData();
		// The dialog is created right after getData in the same main-thread pass, so it exists
		// before either handler runs and dismisses it.
		dialog = LoadingDialog
				.createLoadingDialog(getActivity(), "正在努力加载...");
		dialog.show();
		// Builds fresh adapters over list and list2; the first page fills list afterwards and
		// update() refreshes this adapter.
		setAdapter();
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {

		HashMap<String, String> paramMap = new HashMap<>();

		paramMap.put("curruser", userInfoSF.getObj_id());
		paramMap.put("start", startNum + "");
		// Page size is fixed at 20; the next page starts at list.size(), so a full first page
		// gives start=20.
		paramMap.put("count", "20");

		paramMap.put("state", "0");
		Log.d("taskdebug", "getData: "+type);
		paramMap.put("type", type);
		paramMap.put("companyId", "001");

		paramMap.put("option", "taskDetail");

		HttpClient httpClient = new HttpClient(getActivity(), mHandler,
				"http://oa.example:7001/DSSZZL/taskServlet?", paramMap);
		httpClient.getRequestToArray();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 20 rows, atBottom was set while rows 14 to 19 were showing. Going idle
		// sends start=20 with isClean false, so the next 20 rows are appended.
		if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			startNum = list.size();
			isClean = false;
			getData();

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Requiring firstVisibleItem != 0 stops a short list that fits on screen from counting as
		// the bottom. Example: first=14, visible=6, total=20 gives 14+6 == 20, so atBottom is
		// true.
		if ((firstVisibleItem != 0)
				&& (((firstVisibleItem + visibleItemCount) == totalItemCount))) {
			atBottom = true;
		} else {
			atBottom = false;
		}
	}

	/**
	 * 刷新调用的数据util
	 */
	private void update() {
		adapter.notifyDataSetChanged();
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Both handlers share this loading dialog; whichever response comes first closes it.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Empty-string payloads are ignored. A payload that is not a ResponseParser fails the
			// cast below, leaving jsonArray null, so no rows are added.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}

			JSONArray jsonArray = null;// 用来接取数据

			try {
				ResponseParser responseParser = (ResponseParser) msg.obj;
				jsonArray = responseParser.getDataJsonArray("CONTENT");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only what == 1 is treated as a result; any other value leaves the list unchanged.
			switch (msg.what) {
			case 1:
				// 取list
				if (isClean) {
					list.clear();
				}
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						QBinfo info = new QBinfo();
						info.setPgdbh(jsonObject.optString("pgdbh"));
						info.setClientno(jsonObject.optString("clientno"));
						// clientname uses getString, so a row without it throws JSONException and
						// is skipped. Missing optional fields become "", and fee becomes 0.
						info.setClientname(jsonObject.getString("clientname"));
						info.setAddr(jsonObject.optString("addr"));
						info.setTel1(jsonObject.optString("tel1"));
						info.setMemo(jsonObject.optString("memo"));
						info.setNewaddr(jsonObject.optString("newaddr"));
						info.setState(jsonObject.optString("state"));
						info.setFeestate(jsonObject.optString("feestate"));
						info.setFee(jsonObject.optInt("fee"));
						info.setTime(jsonObject.optString("applicationtime"));
						list.add(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Notifies only the main adapter; the search list is not touched here.
				update();
				break;

			default:
				break;
			}

		}

	}
	
	
	/**
	 * 搜索使用，获取后台数据
	 */
	class MyHandlerSearch extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (msg == null || "".equals(msg.obj)) {
				return;
			}

			JSONArray jsonArray = null;// 用来接取数据

			try {
				ResponseParser responseParser = (ResponseParser) msg.obj;
				jsonArray = responseParser.getDataJsonArray("CONTENT");
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
			case 1:

				// Each search response replaces the previous results entirely.
				list2.clear();
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						QBinfo info = new QBinfo();
						info.setPgdbh(jsonObject.optString("pgdbh"));
						info.setClientno(jsonObject.optString("clientno"));
						info.setClientname(jsonObject.getString("clientname"));
						info.setAddr(jsonObject.optString("addr"));
						info.setTel1(jsonObject.optString("tel1"));
						info.setMemo(jsonObject.optString("memo"));
						info.setNewaddr(jsonObject.optString("newaddr"));
						info.setState(jsonObject.optString("state"));
						info.setFeestate(jsonObject.optString("feestate"));
						info.setFee(jsonObject.optInt("fee"));
						info.setTime(jsonObject.optString("applicationtime"));
						list2.add(info);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				
				// Rebuilds both adapters instead of notifying them, so the search adapter receives
				// the current search text; the main adapter is recreated over the same list.
				setAdapter();
				
				break;

			default:
				break;
			}

		}

	}

}
