/*
 * Shows the user's meter books for home safety checks and keeps a local dictionary of check
 * options in the SQLite file security.db. onCreate opens the database and requests the dictionary
 * from the server, sending the stored data version. MyHandlerDir replaces the security_data rows
 * when the server sends entries. If no AZFS rows exist afterwards, it asks once more with version
 * "001". Each onResume requests the meter book list, and MyHandler rebuilds addrLists, binds the
 * adapter, attaches a row touch listener and creates one local table per meter book. onPause
 * removes that listener, so the next load can add a fresh one.
 */
package com.galbemex.syoa.main.checksecurity.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.OnActivityTouchListener;
import com.galbemex.syoa.activity.approval.RecyclerTouchListener;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.AddrListAdapter;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.AddrListInfo;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.view.IAddrListView;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安检地址列表
 */
public class CheckSecurityAddrListsActivity extends BaseActivity implements IAddrListView, View.OnClickListener, RecyclerTouchListener.RecyclerTouchListenerHelper {

	@ViewInject(R.id.rv_check)
	private RecyclerView rvArea;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ib_back)
	private ImageButton ibBack;
	private AddrListAdapter adpter;
	/**
	 * Filled only by MyHandler. The adapter, the row click handler, dialogItems and creatTable all
	 * read from it by position or by index.
	 */
	private List<AddrListInfo> addrLists = new ArrayList<>();// 安检列表(表册列表)
	/**
	 * Holds the type keys of the last dictionary response, in the order the JSON iterator returned
	 * them. Each response clears it.
	 */
	private List<String> listObject = new ArrayList<>();
	/**
	 * Holds the flattened dictionary rows from the last response. save() writes them out and they
	 * are cleared on the next response.
	 */
	private List<DictionaryInfo> listsDictionary = new ArrayList<>();
	private UserInfoSF userInfoSF;
	private MyHandler mHandler;
	List<Integer> unclickableRows;
	List<Integer> unswipeableRows;
	private RecyclerTouchListener onTouchListener;
	private Dialog myDialog;// 提示框
	private MyHandlerDir myHandlerDir;
	private OnActivityTouchListener touchListener;
	private CommitDBHelper dbHelperCommit;
	private DictionarDBHelper dbHelper;
	private SQLiteDatabase db;
	private SQLiteDatabase dbCommit;
	String[] dialogItems;
	/**
	 * Set the first time the AZFS check finds no rows, so the fallback request with version "001"
	 * is sent at most once per activity instance.
	 */
	private boolean fullDictionaryRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_security_addr_lists);
		x.view().inject(this);
		dbHelper = new DictionarDBHelper(CheckSecurityAddrListsActivity.this, "security.db", null, 1);
		db = dbHelper.getWritableDatabase();
		// Must run before queryDictionariesData, because initView creates myHandlerDir, which is
		// passed to the HttpClient there. It also creates the userInfoSF used by getAddrList in
		// onResume.
		initView();
		queryDictionariesData();
		setListener();
	}

	/**
	 * The response goes to MyHandlerDir. dataVersion comes from the stored time version, which
	 * MyHandlerDir overwrites with each response's timeversion, or with "001" for the full reload.
	 */
	private void queryDictionariesData() {
		userInfoSF = new UserInfoSF(CheckSecurityAddrListsActivity.this);
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("userid", userInfoSF.getObj_id());
		paramMap.put("option", "queryDictionariesData");
		paramMap.put("dataVersion", userInfoSF.getTimeVersion());
		HttpClient mHttpCilent = new HttpClient(CheckSecurityAddrListsActivity.this, myHandlerDir, "http://server.example:7001/DSSZZL/homeSecurity?", paramMap);
		mHttpCilent.getRequestToArray();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the screen returns to the foreground, so it is refreshed
		// after coming back from CheckSecurityListsActivity.
		getAddrList();
	}

	// 获取安检列表(表册列表)
	private void getAddrList() {
		// A new loading dialog is created and shown for every request. MyHandler dismisses it when
		// any message arrives, before it checks the content.
		myDialog = LoadingDialog.createLoadingDialog(CheckSecurityAddrListsActivity.this, "正在努力加载...");
		myDialog.show();
		HashMap<String, String> paramMap = new HashMap<>();
		paramMap.put("userid", userInfoSF.getObj_id());
		paramMap.put("option", "querySecurityList");
		HttpClient mHttpCilent = new HttpClient(CheckSecurityAddrListsActivity.this, mHandler, "http://server.example:7001/DSSZZL/homeSecurity?", paramMap);
		mHttpCilent.getRequestToArray();
	}

	/**
	 * 根据表册 创建相应的表
	 */
	private void creatTable() {
		// Opens the same file, security.db, as the dictionary helper, through a second helper.
		dbHelperCommit = new CommitDBHelper(CheckSecurityAddrListsActivity.this, "security.db", null, 1);
		dbCommit = dbHelperCommit.getWritableDatabase();
		for (int i = 0; i < addrLists.size(); i++) {
			// One table per meter book, named "sy" plus its number, for example "sy1024" for
			// meterBookNo 1024. IF NOT EXISTS lets every reload in onResume run this again without
			// failing on existing tables.
			String sql = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier("sy" + addrLists.get(i).getMeterBookNo())
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, longitude VARCHAR(40),latitude VARCHAR(40),obj_id VARCHAR(20)" +
					",recordid VARCHAR(20),clientno VARCHAR(20),clientname VARCHAR(20),checkaddr VARCHAR(20)," +
					"tel1 VARCHAR(20),clientaddr VARCHAR(20),meterBookNo VARCHAR(20),state VARCHAR(20)," +
					"stateMemo VARCHAR(20),listsRH VARCHAR(2000),listsRHOriginal VARCHAR(2000)," +
					"meterNo VARCHAR(20),gasNum VARCHAR(20),productionData VARCHAR(20)," +
					"meterType VARCHAR(20),azwz VARCHAR(20),rqbyhms VARCHAR(20)," +
					"gasMemo VARCHAR(20),listsRQB VARCHAR(2000),listsRQBOriginal VARCHAR(2000)," +
					"gasSwitch VARCHAR(20),lgwz VARCHAR(20),lgyhSwitch VARCHAR(20)," +
					"lgyh VARCHAR(20),listsLGYH VARCHAR(2000),listsLGYHOriginal VARCHAR(2000)," +
					"fmyhSwitch VARCHAR(20),fmyh VARCHAR(20)," +
					"listsFMYH VARCHAR(2000),listsFMYHOriginal VARCHAR(2000)," +
					"sygc VARCHAR(20),hngSwitch VARCHAR(20),hngyhms VARCHAR(20)," +
					"listsHNGYH VARCHAR(2000),listsHNGYHOriginal VARCHAR(2000)," +
					"syqk VARCHAR(20),cookieCN VARCHAR(20),azfs VARCHAR(20)," +
					"ljfs VARCHAR(20),ljgqk VARCHAR(20),zjyhSwitch VARCHAR(20)," +
					"zjyh VARCHAR(20),listsZJYH VARCHAR(2000),listsZJYHOriginal VARCHAR(2000)," +
					"zjxhbh VARCHAR(20),sfyrsq VARCHAR(20),heaterCN VARCHAR(20),reqazwz VARCHAR(20)," +
					"rsqljfs VARCHAR(20),rsqlx VARCHAR(20),rsqyhSwitch VARCHAR(20),rsqyh VARCHAR(20)," +
					"listsRSQYH VARCHAR(2000),listsRSQYHOriginal VARCHAR(2000),rsqjxhbh VARCHAR(20)," +
					"jlfs VARCHAR(20),lgjl VARCHAR(20),fmjl VARCHAR(20),fngjl VARCHAR(20),glxjl VARCHAR(20)," +
					"ajdh VARCHAR(20),ajdbh VARCHAR(20),sfjq VARCHAR(20),sfzh VARCHAR(20)," +
					"cflx VARCHAR(20),cfty VARCHAR(20),yqhj VARCHAR(20),GasMixingSwitch VARCHAR(20)," +
					"listsQHY VARCHAR(2000),listsQHYOriginal VARCHAR(20),xcfs VARCHAR(20),memo VARCHAR(20)," +
					"listsYXZLOriginal VARCHAR(2000),listsYXZL VARCHAR(2000))";
			dbCommit.execSQL(sql);
		}
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * the name stays one SQL identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	@Override
	protected void onPause() {
		super.onPause();
		// setListenter adds a new RecyclerTouchListener after every list load. Removing the
		// current one here keeps touch listeners from piling up across pause and resume.
		rvArea.removeOnItemTouchListener(onTouchListener);
	}

	private void setListener() {
		ibBack.setOnClickListener(this);
	}

	private void initView() {
		tvTitle.setText("入户安检");
		userInfoSF = new UserInfoSF(CheckSecurityAddrListsActivity.this);
		myHandlerDir = new MyHandlerDir(CheckSecurityAddrListsActivity.this);
		mHandler = new MyHandler(CheckSecurityAddrListsActivity.this);
	}

	@Override
	public void setAdapter() {
		// The adapter is given addrLists as it is after MyHandler has refilled it.
		adpter = new AddrListAdapter(CheckSecurityAddrListsActivity.this, addrLists);
		rvArea.setLayoutManager(new LinearLayoutManager(CheckSecurityAddrListsActivity.this));
		rvArea.setAdapter(adpter);
	}

	@Override
	public void addAddrList(List<AddrListInfo> addrLists) {
		if (addrLists == null) {
			this.addrLists = addrLists;
		} else {
			this.addrLists.clear();
			this.addrLists = addrLists;
		}
	}

	@Override
	public void setListenter() {
		// Both lists start empty and are not passed to the touch listener here.
		unclickableRows = new ArrayList<Integer>();
		unswipeableRows = new ArrayList<Integer>();
		// Labels 1 to n for the n rows. For example, three meter books give {"1", "2", "3"}.
		dialogItems = new String[addrLists.size()];
		for (int i = 0; i < addrLists.size(); i++) {
			dialogItems[i] = String.valueOf(i + 1);
		}
		onTouchListener = new RecyclerTouchListener(this, rvArea);
		// btn_count_check handles its own clicks apart from the row and fades during a swipe.
		// Swiping from rowFG reveals rowBG with the edit option.
		onTouchListener
				.setIndependentViews(R.id.btn_count_check)
				.setViewsToFade(R.id.btn_count_check)
				.setClickable(new RecyclerTouchListener.OnRowClickListener() {
					@Override
					public void onRowClicked(int position) {
						Intent i = new Intent(CheckSecurityAddrListsActivity.this, CheckSecurityListsActivity.class);
						// position indexes addrLists, which matches the adapter's order because
						// both use the same list.
						i.putExtra("meterBookNo", addrLists.get(position).getMeterBookNo() + "");
						startActivity(i);
					}

					@Override
					public void onIndependentViewClicked(int independentViewID, int position) {

					}

				})
				.setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
					@Override
					public void onRowLongClicked(int position) {

					}
				})
				.setSwipeOptionViews(R.id.edit)
				.setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
					@Override
					public void onSwipeOptionClicked(int viewID, int position) {
						switch (viewID) {
							case R.id.edit:
								Toast.makeText(CheckSecurityAddrListsActivity.this, "更新", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
						}
					}
				});
		rvArea.addOnItemTouchListener(onTouchListener);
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
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The touch listener registers itself through setOnActivityTouchListener. Every screen
		// touch is passed to it first, before normal dispatch.
		if (touchListener != null) {
			touchListener.getTouchCoordinates(event);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void setOnActivityTouchListener(OnActivityTouchListener listener) {
		this.touchListener = listener;
	}
	/**
	 * 检查字典数据库 类型为AZFS的数据 集合长度
	 */
	private int checkNull() {
		// AZFS serves as the marker for whether the dictionary table has data. A count of zero
		// sends the full reload request from MyHandlerDir.
		String selection = "type = ?";
		String[] selectionArgs = {"AZFS"};
		Cursor c = db.query("security_data", null, selection, selectionArgs, null,
				null, null, null);
		int count = c.getCount();
		c.close();
		Log.i("devlog", "checkNull: AZFS 的数量" + count);
		return count;
	}
	/**
	 * 保存字典数据到本地数据库
	 */
	private void save() {
		// All inserts share one transaction, so the new dictionary is committed together. The type
		// column stores getOption() converted to text.
		db.beginTransaction();
		for (int i = 0; i < listsDictionary.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("type", listsDictionary.get(i).getOption() + "");
			values.put("isradio", listsDictionary.get(i).getIsradio());
			values.put("obj_id", listsDictionary.get(i).getObj_id());
			values.put("name", listsDictionary.get(i).getName());
			db.insertOrThrow("security_data", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	/**
	 * 删除本地数据库字典表
	 */
	private void delete() {
			// Clears every dictionary row. MyHandlerDir calls this only when the server returned
			// at least one entry, so an empty response leaves the local data in place.
			db.execSQL("DELETE FROM " + "security_data");
	}

	//查询字典回调
	class MyHandlerDir extends BaseHander {

		public MyHandlerDir(Context mContext) {
			super(mContext);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null message or an empty-string payload is ignored. Otherwise msg.obj is expected
			// to be a ResponseParser.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			JSONObject jsonObject = null;
			try {
				ResponseParser mResponseParser = (ResponseParser) msg.obj;
				jsonObject = mResponseParser.getDataJsonObject("CONTENT");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			switch (msg.what) {
				case 1:
					if (jsonObject == null) {
						break;
					}
					listsDictionary.clear();
					listObject.clear();
					Log.i("从服务器中获得的集合长度", "listsDictionary: "+listsDictionary.size());
					// The new version is stored before the dictionary is parsed, so the next
					// request sends it even if parsing below fails.
					userInfoSF.setTimeVersion(jsonObject.optString("timeversion"));
					try {
						// The dictionary object maps each type key to an isradio value and an
						// option array. For example,
						// {"AZFS":{"isradio":"x","option":[{"obj_id":"a","name":"b"},{"obj_id":"c","name":"d"}]}}
						// yields two rows of type AZFS that share isradio "x".
						JSONObject jsonObject1 = jsonObject.getJSONObject("dictionary");
						Iterator<String> iterator = jsonObject1.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							listObject.add(key);
						}
						for (int i = 0; i < listObject.size(); i++) {
							JSONObject j1 = jsonObject1.getJSONObject(listObject.get(i));
							String isradio = j1.optString("isradio");
							JSONArray jsonArray = j1.getJSONArray("option");
							for(int j = 0;j<jsonArray.length();j++){
								DictionaryInfo dictionaryInfo = new DictionaryInfo();
								JSONObject object = jsonArray.getJSONObject(j);
								dictionaryInfo.setOption(listObject.get(i));
								dictionaryInfo.setIsradio(isradio);
								dictionaryInfo.setObj_id(object.optString("obj_id"));
								dictionaryInfo.setName(object.optString("name"));
								listsDictionary.add(dictionaryInfo);
							}
						}
						// Only a non-empty response replaces the local table. An empty dictionary
						// means there are no changes since the version sent.
						if (listsDictionary.size() != 0) {// 服务端有更新
							delete();// 删除本地表
							save();//重新保存
						}
						// 检查数据库是否有空值
						// 若数据库没数据 将时间版本变更为001 重新拉取字典
						if (checkNull() == 0 && !fullDictionaryRequested) {
							fullDictionaryRequested = true;
							userInfoSF.setTimeVersion("001");
							queryDictionariesData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}


	//查询统计地址列表
	class MyHandler extends BaseHander {

		public MyHandler(Context mContext) {
			super(mContext);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first, so the loading dialog closes even when the response is empty or
			// fails to parse.
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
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
					addrLists.clear();
					// A failed parse above leaves the list as it was. A bad element is
					// skipped and the rest are still loaded.
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							AddrListInfo bean = new AddrListInfo();
							bean.setMeterBookNo(jsonObject.optString("obj_id"));
							bean.setMeterBookName(jsonObject.optString("name"));
							bean.setCount(jsonObject.optString("count"));
							addrLists.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// These run in this order after each successful load: bind the new list,
					// attach touch handling for it, then make sure a table exists for each meter
					// book.
					setAdapter();
					setListenter();
					creatTable();
					break;
			}
		}
	}
}
