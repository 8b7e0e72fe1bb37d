/*
 * Shows the user's contacts as a letter-sectioned list with an A–Z index column and a search
 * field. initData either asks the server for contacts, sending the version stored in the SQLite
 * contactversion table, or, when offline, loads cached ContactInfo rows from FinalDb. MyHandler
 * parses the reply and builds each entry's index letter with TransData; saveInfo then stores the
 * new version, replaces the cache and rebinds the lists. SourceDateList holds the contacts shown
 * and is read by both contact adapters, both scroll listeners and the click handlers, so it must
 * be rebound whenever it is reassigned. Typing in etContact swaps the main list for a search list
 * filled by a LIKE query, and clearing the field restores the full cached list.
 */
package com.galbemex.syoa.fragement;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.contact.ContactInfoActivity;
import com.galbemex.syoa.adapter.Task.ContactListAdapter;
import com.galbemex.syoa.entity.ContactInfo;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.contactslist.CharacterParser;
import com.galbemex.syoa.ui.contactslist.GroupMemberBean;
import com.galbemex.syoa.ui.contactslist.PinyinComparator;
import com.galbemex.syoa.ui.contactslist.SortGroupMemberAdapter;
import com.galbemex.syoa.ui.contactslist.SortGroupMemberSeartchAdapter;
import com.galbemex.syoa.utils.ContactVersionDBHelper;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.checkNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *
 * 联系人
 *
 */
public class ContactFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Attached to etContact only after the first load, so every later edit re-queries the cache;
	 * search holds the trimmed query text.
	 */
	private TextWatcher watcher;
	private String search;

	@ViewInject(R.id.title_layout)private LinearLayout titleLayout;
	@ViewInject(R.id.title_layout_catalog)private TextView title;
	@ViewInject(R.id.title_layout_seartch)private LinearLayout titleLayoutSeartch;
	@ViewInject(R.id.title_layout_catalog_seartch)private TextView titleSeartch;
	@ViewInject(R.id.country_lvcountry)private ListView lvContact;
	@ViewInject(R.id.country_lvcountry_seatch)private ListView lvContactSeartch;
	@ViewInject(R.id.lv_contact_person)private ListView lvContactList;
	@ViewInject(R.id.textToast)private TextView tvToast;
	@ViewInject(R.id.fl_seartch)private FrameLayout flSeartch;
	@ViewInject(R.id.fl)private FrameLayout fl1;
	@ViewInject(R.id.tv_title)private TextView tvTitle;
	@ViewInject(R.id.et_contact)private EditText etContact;
	@ViewInject(R.id.ib_back)private ImageButton ibBack;

	private MyHandler mHandler;
	/**
	 * Index labels "A" to "Z" followed by "#", 27 entries filled by initData and shown in
	 * lvContactList.
	 */
	private List<String> strList = new ArrayList<>();
	private ContactListAdapter adapterRight;
	private SortGroupMemberAdapter adapter;
	private SortGroupMemberSeartchAdapter adapterSeartch;
	private Dialog dialog;
	/**
	 * Reassigned to new list objects by FinalDb queries rather than only mutated, so adapters
	 * built over an old reference must be recreated after each query.
	 */
	private List<ContactInfo> SourceDateList=new ArrayList<>();

	private CharacterParser characterParser = new CharacterParser();
	/**
	 * FinalDb caches ContactInfo rows, while db2 is a separate SQLite database that holds only the
	 * contact version row.
	 */
	private FinalDb db=null;

	/**
	 * Starts at -1 so the first onScroll call always resets the header margin; both the main and
	 * search scroll listeners share and update it.
	 */
	private int lastFirstVisibleItem = -1;
	private PinyinComparator pinyinComparator = new PinyinComparator();
	private String version;
	private static Boolean isFrist=true;

	ContactVersionDBHelper mOpenHelper;
	SQLiteDatabase db2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, null);
		// Injection must come first because it fills the @ViewInject fields that initView,
		// initData and the listeners read.
		x.view().inject(this, view);
		db = FinalDb.create(getActivity());
		// The database must be open before initData, which reads the stored version through
		// getUserContactVersion.
		mOpenHelper = new ContactVersionDBHelper(getActivity(), "contact.db", null, 1);
		db2 = mOpenHelper.getWritableDatabase();

		// initView creates mHandler, which initData hands to HttpClient, so this order cannot be
		// swapped.
		initView();
		initData();
		// Binds the lists at once; while a request is pending, the list is still the empty one
		// that initData cleared.
		setAdatper();
		setListener();
		watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				search = etContact.getText().toString().trim();
				SourceDateList.clear();
				if (search.equals("")){
					tvToast.setVisibility(View.GONE);
					flSeartch.setVisibility(View.GONE);
					fl1.setVisibility(View.VISIBLE);

					SourceDateList.clear();
					// Reloads everything from the cache, because an earlier search replaced
					// SourceDateList with the filtered rows.
					SourceDateList = db.findAll(ContactInfo.class);
					Collections.sort(SourceDateList, pinyinComparator);
					// Adapters are rebuilt because SourceDateList now points to a new list object.
					setAdatper();
					setListener();
				}else {
					fl1.setVisibility(View.GONE);
					// 双引号需转义，避免拼接出错误的 SQL
					String escaped = search.replace("\"", "\"\"");
					// Wildcards on both sides give substring matching: a query of "13" matches any
					// contact whose username or tel contains "13".
					SourceDateList = db.findAllByWhere(ContactInfo.class,
							" username LIKE \"%" + escaped + "%\"" +
									"or tel LIKE \"%" + escaped + "%\"");
					// An empty result hides the search list and its header and shows tvToast
					// instead.
					if(SourceDateList.size()==0){
						flSeartch.setVisibility(View.GONE);
						titleSeartch.setVisibility(View.GONE);
						tvToast.setVisibility(View.VISIBLE);
					}else {
						flSeartch.setVisibility(View.VISIBLE);
						titleSeartch.setVisibility(View.VISIBLE);
						tvToast.setVisibility(View.GONE);
					}
					Collections.sort(SourceDateList,pinyinComparator);

					// A fresh adapter is made on every keystroke and is given the query text
					// together with the filtered list.
					adapterSeartch=new SortGroupMemberSeartchAdapter(getActivity(),SourceDateList,search);
					lvContactSeartch.setAdapter(adapterSeartch);

					setSertchListenr();
				}
			}
		};
		etContact.addTextChangedListener(watcher);

		return view;
	}

	private void initView() {
		mHandler = new MyHandler(getActivity());
		tvTitle.setText("联系人");
		ibBack.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// setText fires afterTextChanged, which takes the empty-query branch, so each resume
		// reloads the full sorted list from the cache and leaves search mode.
		etContact.setText("");
	}

	/**
	 * Gives the search list the same floating-header behaviour as onScroll, but writes to
	 * titleSeartch and titleLayoutSeartch, and also routes item clicks.
	 */
	private void setSertchListenr() {
		lvContactSeartch.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int section;
				int nextSection;
				int nextSecPosition;
				if (SourceDateList.size() > 1) {
					section = getSectionForPosition(firstVisibleItem);
					nextSection = getSectionForPosition(firstVisibleItem + 1);
					nextSecPosition = getPositionForSection(nextSection);
					titleSeartch.setText(SourceDateList.get(getPositionForSection(section)).getPinyin());
				}else if(SourceDateList.size() == 1){
					section = getSectionForPosition(firstVisibleItem);
					nextSecPosition = -1;
					titleSeartch.setText(SourceDateList.get(getPositionForSection(section)).getPinyin());
				}else{
					// With no items, both values are set to the last position, so the margin is
					// not reset, and the push test compares x with x+1 and fails.
					nextSecPosition = firstVisibleItem = lastFirstVisibleItem;
				}

				if (firstVisibleItem != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
					params.topMargin = 0;
					titleLayoutSeartch.setLayoutParams(params);
				}
				if (nextSecPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayoutSeartch.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = childView.getBottom() - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayoutSeartch.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayoutSeartch.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstVisibleItem;
			}
		});


		lvContactSeartch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
					Bundle bundler = new Bundle();
					// Positions map straight into SourceDateList because the search adapter was
					// built from that same list.
					bundler.putSerializable("userinfo", SourceDateList.get(position));
					intent.putExtras(bundler);
					startActivity(intent);

			}
		});
	}

	private void setListener() {
		// The fragment handles clicks for both the contact list and the index list, and
		// onItemClick tells them apart by view id.
		lvContact.setOnItemClickListener(this);
		lvContact.setOnScrollListener(this);
		lvContactList.setOnItemClickListener(this);
	}

	private void setAdatper() {
		adapter = new SortGroupMemberAdapter(getActivity(),SourceDateList);
		lvContact.setAdapter(adapter);
		adapterRight = new ContactListAdapter(strList,getActivity());
		lvContactList.setAdapter(adapterRight);
	}

	private void initData() {
		strList.clear();
		SourceDateList.clear();
		for (int i = 0; i < 26; i++) {
			// Adding i to 65 gives the character codes for 'A' to 'Z' as i runs from 0 to 25.
			strList.add("" + (char) (i + 65));
		}
		strList.add("#");
			// Online, the loading dialog stays open until MyHandler handles the reply, which
			// dismisses it either directly or through saveInfo.
			if(checkNet.isNetworkAvailable(getActivity())) {
				dialog = LoadingDialog.createLoadingDialog(getActivity(), "正在努力加载...");
				dialog.show();
				HashMap paramMap = new HashMap<>();
				paramMap.put("option", "queryUserContact");
				// Sends the stored version so the server reply can be matched against what is
				// already cached.
				paramMap.put("userContactVersion", getUserContactVersion());

				new HttpClient(getActivity(), mHandler
						, "http://contacts.example:7001/DSSZZL/userServlet?"
						, paramMap)
						.getRequestToArray();
			}else {
				SourceDateList = db.findAll(ContactInfo.class);
				Collections.sort(SourceDateList,pinyinComparator);
				setAdatper();
			}
	}

	/**
	 * Reads the first row of contactversion and falls back to "001" when the table has no rows.
	 */
	private String getUserContactVersion() {
		Cursor c;
		c = db2.query("contactversion", null, null, null, null, null, null);
		String userContactVersion = "001";
		if (c.moveToFirst()) {
			userContactVersion = c.getString(c.getColumnIndex("userContactVersion"));
		}

		return userContactVersion;
	}


	/*滚动状态改变时*/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {


	}

	/*滚动时一直回调*/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The section is the character code of the first visible item's pinyin, and
		// nextSecPosition is the first index whose letter matches the following item. If that
		// index is firstVisibleItem+1, the next row begins a new section and the header is pushed
		// upward.
		int section;
		int nextSection;
		int nextSecPosition;
		if (SourceDateList.size() > 1) {
			section = getSectionForPosition(firstVisibleItem);
			nextSection = getSectionForPosition(firstVisibleItem + 1);
			nextSecPosition = getPositionForSection(nextSection);
			title.setText(SourceDateList.get(getPositionForSection(section)).getPinyin());
		}else if(SourceDateList.size() == 1){
			section = getSectionForPosition(firstVisibleItem);
			// A single item has no following section, so -1 keeps the push test false.
			nextSecPosition = -1;
			title.setText(SourceDateList.get(getPositionForSection(section)).getPinyin());
		}else{
			nextSecPosition = firstVisibleItem = lastFirstVisibleItem;
		}

		// Each time the first visible row changes, the header margin is reset to 0 before the push
		// check below.
		if (firstVisibleItem != lastFirstVisibleItem) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
			params.topMargin = 0;
			titleLayout.setLayoutParams(params);
		}
		if (nextSecPosition == firstVisibleItem + 1) {
			View childView = view.getChildAt(0);
			if (childView != null) {
				int titleHeight = titleLayout.getHeight();
				int bottom = childView.getBottom();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
				// Example: pinyin letters A, A, B with firstVisibleItem 1 make nextSecPosition 2.
				// With a child bottom of 20 and a title height of 40, topMargin becomes -20 and
				// the header slides half out of view.
				if (bottom < titleHeight) {
					float pushedDistance = childView.getBottom() - titleHeight;
					params.topMargin = (int) pushedDistance;
					titleLayout.setLayoutParams(params);
				} else {
					// The margin is only rewritten when it is non-zero, which avoids a layout
					// request on every scroll callback.
					if (params.topMargin != 0) {
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
					}
				}
			}
		}
		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			case R.id.country_lvcountry:
				Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
				Bundle bundler = new Bundle();
				bundler.putSerializable("userinfo", SourceDateList.get(position));
				intent.putExtras(bundler);
				startActivity(intent);
				break;
			case R.id.lv_contact_person:
				// Positions 0 to 25 are letters; position 26 ("#") jumps to the top. A -1 lookup
				// result is treated as no contact under that letter, and the list stays where it
				// is.
				if (position < 26) {
					String str = strList.get(position);
					char c = str.charAt(0);
					int pos = adapter.getPositionForSection(c);
					if (pos != -1) {
						lvContact.setSelection(pos);
					}
				} else {
					lvContact.setSelection(0);
				}
				break;
		}
	}

	//保存版本号以及保存通讯录
	private void saveInfo(String version) {
		Cursor c;
		c = db2.query("contactversion", null, null, null, null, null, null);
		String userContactVersion = "";
		if (c.moveToFirst()) {
			userContactVersion = c.getString(c.getColumnIndex("userContactVersion"));
		}

		Log.i("userContactVersion", "getUserContactVersion: " + userContactVersion);

		if (userContactVersion.equals("")) {
			ContentValues v = new ContentValues();
			Log.i("version", "saveInfo: version " + version);
			v.put("userContactVersion", version);
			db2.insert("contactversion", "userContactVersion", v);
		} else {
			db2.execSQL("UPDATE contactversion SET userContactVersion = ?" +
					" WHERE userContactVersion = ?;", new Object[]{version, userContactVersion});
		}
		// A non-empty reply replaces the whole cache through deleteAll and then a save for each
		// entry, while an empty reply keeps the old cache and shows it.
		if (SourceDateList.size() > 0) {
			db.deleteAll(ContactInfo.class);
			for (int i1 = 0; i1 < SourceDateList.size(); i1++) {
				db.save(SourceDateList.get(i1));
			}
		}else {
			SourceDateList = db.findAll(ContactInfo.class);
		}
		Collections.sort(SourceDateList,pinyinComparator);
		setAdatper();

		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}


	/*
	 * 将输入的内容存入自定义对象中，并返回拼音首字母
	 * */
	private String TransData(String name) {
		//创建类实例
		GroupMemberBean sortModel = new GroupMemberBean();
		//存入传递过来的值
		sortModel.setName(name);
		// 汉字转换成拼音
		String pinyin = characterParser.getSelling(name);
		// Only the first character of the pinyin is kept. An empty name gives an empty pinyin, which
		// is sorted under "#".
		String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
		// The value returned is sortString itself, not the "#" substitute, so a pinyin such as
		// "8ab" returns "8".
		if (sortString.matches("[A-Z]")) {
			sortModel.setSortLetters(sortString.toUpperCase());
		}else{
			sortModel.setSortLetters("#");
		}
		return sortString;
	}

	/**
	 * Returns the character code of the first pinyin character, for example 90 for "Z". It needs a
	 * non-empty pinyin, which TransData always gives for the entries it builds.
	 */
	public int getSectionForPosition(int position) {
		return SourceDateList.get(position).getPinyin().charAt(0);
	}


	/**
	 * A linear scan that returns the first match; because the list is sorted, this is where the
	 * section starts. For example, letters A, B, B with 'B' give 1, and a letter with no match
	 * gives -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}



	/**
	 * Runs the HttpClient reply on the handler's thread and turns the CONTENT object into
	 * ContactInfo entries.
	 */
	class MyHandler extends BaseHander {

		public MyHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed parse leaves jsonObject null, and case 1 then shows the cached contacts.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser;
				JSONObject jsonObject = null;
				try {
					responseParser = (ResponseParser) msg.obj;
					jsonObject = responseParser.getDataJsonObject("CONTENT");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only what == 1 is handled; other message codes are parsed and then ignored.
				switch (msg.what) {
					case 1:
						// Shows the cache and closes the dialog without calling saveInfo, so the
						// stored version stays unchanged.
						if (jsonObject == null) {
							SourceDateList = db.findAll(ContactInfo.class);
							Collections.sort(SourceDateList, pinyinComparator);
							setAdatper();
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							break;
						}
						ContactFragment.this.SourceDateList.clear();
						version = jsonObject.optString("version");
						try {
							// A missing "usercontact" array throws and is caught, leaving the list
							// empty; saveInfo then still stores the version but keeps the old
							// cache.
							JSONArray jsonArray = jsonObject.getJSONArray("usercontact");
							for(int i=0;i<jsonArray.length();i++){
								ContactInfo info = new ContactInfo();
								try {
									// Reuses jsonObject for each entry, which is safe because
									// version was already read from the outer object.
									jsonObject = jsonArray.getJSONObject(i);
									info.setUsername(jsonObject.optString("username"));
									info.setGwzw(jsonObject.optString("gwzw"));
									info.setMail(jsonObject.optString("mail"));
									info.setTel(jsonObject.optString("tel"));
									info.setTel2(jsonObject.optString("tel2"));
									info.setSsgs(jsonObject.optString("ssgs"));
									info.setSsbm(jsonObject.optString("ssbm"));
									// The pinyin field stores only the index letter, which the
									// section lookups read through charAt(0).
									info.setPinyin(TransData(info.getUsername()));

									SourceDateList.add(info);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a partial parse, so whatever entries were read become
						// the new cache.
						saveInfo(version);
						break;
				}
			}
		}
	}
}
