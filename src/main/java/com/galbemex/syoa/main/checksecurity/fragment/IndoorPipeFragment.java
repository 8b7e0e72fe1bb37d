/*
 * Collects one step of a multi-step inspection form: the pipe material and, behind a switch,
 * indoor-pipe hazards with photos, all written into the shared SubmitAllInfo. Choices go into
 * submit as comma-joined obj_id strings as the user taps the grids, and checkData validates them
 * before asking the host activity for the step at index + 1. Picked or captured photo paths live
 * in ysListPath, and a single background thread rewrites all of them as compressed copies in
 * ysListPath2, which become submit's image list. When the three state strings match, earlier
 * answers from submit are restored into the grids, switch and photo list.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.IIndoorPipePersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.IndoorPipePersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.IIndoorPipeView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
import com.galbemex.syoa.main.other.MySwitchButton;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 户内管
 */

public class IndoorPipeFragment extends BaseFragment
	implements View.OnClickListener, IIndoorPipeView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * 下一个
     */
    @ViewInject(R.id.button)
    private Button btnNext;
	/**
	 * 传过来的序号
	 */
	private int index;
	/**
	 * 状态sql
	 */
	private String stateSql;
	/**
	 * 状态提交
	 */
	private String stateCommit;
	/**
	 * 界面切换的接口
	 */
	private IShowFragment listener;
	/**
	 * 提交数据的实体
	 */
	private SubmitAllInfo submit;
	/**
	 * 单选使用管材控件
	 */
	@ViewInject(R.id.rv_single_sygc)
	private GridView gv_single_sygc;

	/**
	 * 单选户内管控件
	 */
	@ViewInject(R.id.rv_single_hngyh)
	private GridView gv_single_hngyh;

	/**
	 * 多选SYGC控件
	 */
	@ViewInject(R.id.rv_muliple_sygc)
	private GridView gv_muliple_sygc;
	/**
	 * 多选HNGYH控件
	 */
	@ViewInject(R.id.rv_muliple_hngyh)
	private GridView gv_muliple_hngyh;
	/**
	 * 户内管隐患开关按钮
	 */
	@ViewInject(R.id.toggle_btn)
	private MySwitchButton msb;
	/**
	 * 数据加载的presenter
	 */
	private IIndoorPipePersenter persenter;
	/**
	 * Opened writable in onCreateView on "security.db" and read by the dictionary query methods.
	 */
	private SQLiteDatabase db;
	private DictionarDBHelper helper;
	/**
	 * 决定户内管是否可见的布尔值
	 */
	private boolean msbChecked = false;
	/**
	 * 图片加号按钮
	 */
	@ViewInject(R.id.ll_iamge)
	private LinearLayout llImage;

	/**
	 * Shows the original paths in ysListPath, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	private ShowImageAdapter adapterImage;

	/**
	 * Original image paths in grid order; a grid position equal to its size means the add tile
	 * rather than an image.
	 */
	private ArrayList<String> ysListPath = new ArrayList<>();

	/**
	 * Compressed copies of ysListPath, written only by the compression task; checkData requires at
	 * least one entry when the hazard switch is on.
	 */
	private ArrayList<String> ysListPath2 = new ArrayList<>();
	/**
	 * 是否可见的线性布局
	 */
	@ViewInject(R.id.ll_grid)
	private LinearLayout llGrid;
	/**
	 * 图片的网格控件
	 */
	@ViewInject(R.id.my_image)
	private GridView my_image;
	/**
	 * 使用管材的数据列表
	 */
	private List<DictionaryInfo> lists_sygc = new ArrayList<>();
	/**
	 * 户内管隐患的列表
	 */
	private List<DictionaryInfo> lists_hngyh = new ArrayList<>();

	/**
	 * Scratch buffers for building comma-joined obj_id strings: hngyh in checkData, hngyh3 for
	 * materials, hngyh2 for hazards.
	 */
	String hngyh = "";
	String hngyh3 = "";

	private static final int REQUEST_IMAGE = 1;
	protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
	private ArrayList<String> mSelectPath;
	private RadioGroup mChoiceMode;
	private RadioGroup mShowCamera;
	private EditText mRequestNum;
	/**
	 * 多选HNGYH的集合
	 */
	private List<Boolean> mutipleLists = new ArrayList<>();
	/**
	 * 多选使用管材的集合
	 */
	private List<Boolean> mutipleListsSYGC = new ArrayList<>();
	String hngyh2 = "";
	private int posSYGC = -1;


	/**
	 * Created during construction with no explicit Looper, so messages run on the thread that
	 * constructed the fragment.
	 */
	private ImageHandlerFM handlerFM = new ImageHandlerFM();

	/**
	 * One worker thread, so compression runs execute one after another and one run's
	 * delete-and-clear of ysListPath2 never interleaves with another run's writes.
	 */
	private final ExecutorService compressExecutor = Executors.newSingleThreadExecutor();


	/**
	 * Packs the step position, the two state strings and the shared submit entity into the
	 * arguments Bundle, which the framework restores when the fragment is recreated; onCreateView
	 * reads them back under the same keys.
	 */
	public static IndoorPipeFragment newInstance(int index, SubmitAllInfo submit, String stateSql, String stateCommit) {

		IndoorPipeFragment fragment = new IndoorPipeFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("stateSql", stateSql);
		bundle.putString("stateCommit", stateCommit);
		bundle.putSerializable("submit", submit);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_indoor_pipe, null);
		// Injection must come first, because every @ViewInject field used below is null until it
		// runs.
		x.view().inject(this, view);

		createCameraTempFile(savedInstanceState);

		Bundle bundle = getArguments();
		index = bundle.getInt("index");
		stateSql = bundle.getString("stateSql");
		stateCommit = bundle.getString("stateCommit");
		submit = (SubmitAllInfo) bundle.getSerializable("submit");
		// Database name and version 1 must match what the DictionarDBHelper tables were created
		// with, since the queries read the security_data table.
		helper = new DictionarDBHelper(getActivity(), "security.db", null, 1);
		db = helper.getWritableDatabase();
		// Creates the presenter and requests both dictionary lists before any listeners or
		// defaults are applied.
		initView();

		setLisenter();


		mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
		mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
		mRequestNum = (EditText) view.findViewById(R.id.request_num);

		// Must precede setDefault, which calls adapterImage.notifyDataSetChanged and would
		// otherwise hit a null adapter.
		setAdapter();
		setDefault();

		return view;
	}

	private void setDefault() {
		// Restores earlier answers only when stateSql is "1" and both submit's state and
		// stateCommit are "0"; otherwise the form starts blank. Matching uses whatever lists_sygc
		// and lists_hngyh hold at this moment, so ids not found there are silently skipped.
		if (stateSql.equals("1") && submit.getState().equals("0") && stateCommit.equals("0")) {
			//使用管材

			String[] strSygc = submit.getSygc().split(",");


			// For each saved id, scan the rows for the first equal obj_id and check that row in
			// both the single and multiple grids; e.g. "a,c" against rows [a,b,c] checks rows 0
			// and 2.
			for (int i = 0; i < strSygc.length; i++) {
				for (int j = 0; j < lists_sygc.size(); j++) {
					if (strSygc[i].equals(lists_sygc.get(j).getObj_id())) {
						gv_muliple_sygc.setItemChecked(j, true);
						gv_single_sygc.setItemChecked(j, true);
						break;
					}
				}
			}

			if (submit.isHngSwitch()) {
				msbChecked = true;
				msb.setChecked(true);
				String[] strfngyh = submit.getHngyhms().split(",");
				for (int i = 0; i < strfngyh.length; i++) {
					for (int j = 0; j < lists_hngyh.size(); j++) {
						if (strfngyh[i].equals(lists_hngyh.get(j).getObj_id())) {
							gv_muliple_hngyh.setItemChecked(j, true);
							gv_single_hngyh.setItemChecked(j, true);

							// mutipleLists must already hold one entry per hazard row, as
							// setMulipleAdapterHNGYH creates; checkData rebuilds the hazard string
							// from these flags, so skipping this would drop restored hazards on
							// submit.
							mutipleLists.set(j, true);
							break;
						}
					}
				}

				// 设置户内管隐患的原始图片地址
				ysListPath.clear();
				// The saved compressed paths are restored too, so checkData's image requirement is
				// met without recompressing.
				ysListPath2.clear();
				ysListPath.addAll(submit.getListsHNGYHOriginal());
				ysListPath2.addAll(submit.getListsHNGYH());
				adapterImage.notifyDataSetChanged();
			} else {
				msbChecked = false;
				msb.setChecked(false);
			}
		}
	}

	private void setAdapter() {
		adapterImage = new ShowImageAdapter(getActivity(), ysListPath);
		my_image.setAdapter(adapterImage);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the remembered switch state, because the switch and its dependent views may
		// be rebuilt or reset while the fragment is paused.
		if (msbChecked) {
			msb.setChecked(true);
		} else {
			msb.setChecked(false);
		}
		showView(msbChecked);
	}

	private void setLisenter() {
		btnNext.setOnClickListener(this);
		llImage.setOnClickListener(this);
		my_image.setOnItemClickListener(this);
		my_image.setOnItemLongClickListener(this);
		// 初始化按钮的监听事件
		msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
				showView(isChecked);
			}

		});
	}

	/**
	 * Keeps the photo tile, hazard grid layout and image grid in step with the switch, and records
	 * the same flag in submit so later steps see it.
	 */
	private void showView(boolean isChecked) {
		if (isChecked) {
			msbChecked = true;
			llImage.setVisibility(View.VISIBLE);
			llGrid.setVisibility(View.VISIBLE);
			my_image.setVisibility(View.VISIBLE);
			submit.setHngSwitch(true);
		} else {
			msbChecked = false;
			llImage.setVisibility(View.GONE);
			llGrid.setVisibility(View.GONE);
			my_image.setVisibility(View.GONE);
			submit.setHngSwitch(false);
		}
	}

	private void initView() {
		// Casting throws ClassCastException if the host activity does not implement IShowFragment.
		listener = (IShowFragment) getActivity();
		persenter = new IndoorPipePersenterImpl(this);
		persenter.getSYGCList();
		persenter.getHNGYHList();
	}

	/**
	 * 获取户内管隐患的字典信息
	 */
	private void getHNGYHList() {
		// Reads every security_data row of type HNGYHMS in cursor order; that order defines the
		// row positions used by the hazard grids and mutipleLists.
		lists_hngyh.clear();
		String selection = "type = ?";
		String[] selectionArgs = {"HNGYHMS"};
		Cursor c = db.query("security_data", null, selection, selectionArgs, null, null, null, null);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				DictionaryInfo info = new DictionaryInfo();
				info.setIsradio(c.getString(c.getColumnIndex("isradio")));
				info.setObj_id(c.getString(c.getColumnIndex("obj_id")));
				info.setName(c.getString(c.getColumnIndex("name")));
				lists_hngyh.add(info);
				c.moveToNext();
			}
		}
		setMulipleAdapterHNGYH(lists_hngyh);
		setMulipeLisenerHNGYH();
	}

	/**
	 * 获取使用管材的字典信息
	 */
	private void getSYGCList() {
		lists_sygc.clear();
		String selection = "type = ?";
		String[] selectionArgs = {"SYGC"};
		Cursor c = db.query("security_data", null, selection, selectionArgs, null, null, null, null);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				DictionaryInfo info = new DictionaryInfo();
				info.setIsradio(c.getString(c.getColumnIndex("isradio")));
				info.setObj_id(c.getString(c.getColumnIndex("obj_id")));
				info.setName(c.getString(c.getColumnIndex("name")));
				lists_sygc.add(info);
				c.moveToNext();
			}
		}
		setSingleAdapterSYGC(lists_sygc);
		setSingleLisener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			checkData();
			break;

		case R.id.ll_iamge:
			showCameraAction(handlerFM);
			break;

		default:
			break;

		}
	}

	/**
	 * Both leading branches show the same message; either way an empty or null material string
	 * blocks progress.
	 */
	private void checkData() {
		if (mutipleListsSYGC.size() > 0 && (submit.getSygc() == null || submit.getSygc().equals(""))) {
			Toast.makeText(getActivity(), "请选择使用管材", Toast.LENGTH_SHORT).show();
		} else if (submit.getSygc() == null || submit.getSygc().equals("")) {
			Toast.makeText(getActivity(), "请选择使用管材", Toast.LENGTH_SHORT).show();
		} else {

			if (msb.isChecked()) {
				hngyh = "";
				// When per-row flags exist, the hazard string is recomputed from them rather than
				// trusted from submit; e.g. flags [true,false,true] with ids a,b,c give "a,c,"
				// trimmed to "a,c".
				if (mutipleLists.size() > 0) {
					for (int i = 0; i < mutipleLists.size(); i++) {
						if (mutipleLists.get(i)) {
							hngyh += lists_hngyh.get(i).getObj_id() + ",";
						}
					}
					if (hngyh.length() > 0) {
						submit.setHngyhms(hngyh.substring(0, hngyh.length() - 1));
					} else {
						Toast.makeText(getActivity(), "请选择户内管隐患", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// Also covers the single-choice hazard grid, where mutipleLists stays empty and
				// setHngyhms was called directly by its click listener.
				if(submit.getHngyhms() == null || submit.getHngyhms().equals("")) {
					Toast.makeText(getActivity(), "请选择户内管隐患", Toast.LENGTH_SHORT).show();
				} else if (ysListPath2.size() <= 0) {
					Toast.makeText(getActivity(), "请上传户内管隐患图片", Toast.LENGTH_SHORT).show();
					return;
				} else {

					listener.showFragment(index + 1);

					// ==============提交过来的日志==================
					// 传输日志
					Log.i("devtag", "户内管: 使用管材 = " + submit.getSygc());
					if (submit.getHngyhms() != null) {
						Log.i("devtag", "户内管: 户内管隐患 = " + submit.getHngyhms());
					}
					if (submit.getListsHNGYH() != null) {
						Log.i("devtag", "户内管: 户内管隐患图片 = " + submit.getListsHNGYH().size());
					}
					// ==============提交过来的日志==================
				}
			}
			else {
				// With the switch off no hazard or photo check is made; any previously stored
				// hazard values stay in submit.
				listener.showFragment(index + 1);

				// ==============提交过来的日志==================
				// 传输日志
				Log.i("devtag", "户内管: 使用管材 = " + submit.getSygc());
				if (submit.getHngyhms() != null) {
					Log.i("devtag", "户内管: 户内管隐患 = " + submit.getHngyhms());
				}
				if (submit.getListsHNGYH() != null) {
					Log.i("devtag", "户内管: 户内管隐患图片 = " + submit.getListsHNGYH().size());
				}
				// ==============提交过来的日志==================
			}

		}
	}

	@Override
	public void setSingleAdapterSYGC(List<DictionaryInfo> lists) {
		// lists_sygc is kept in the same row order as the adapter, because the click listeners map
		// grid positions straight back to it.
		if (lists == null) {
			lists_sygc = lists;
		} else {
			lists_sygc.clear();
			lists_sygc.addAll(lists);
		}
		gv_single_sygc.setVisibility(View.VISIBLE);
		gv_muliple_sygc.setVisibility(View.GONE);

		gv_single_sygc.setAdapter(
			new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
	}

	@Override
	public void setMulipleAdapterSYGC(List<DictionaryInfo> lists) {
		// The flag list is sized only on the first call, to the first list's length; a later,
		// longer list does not grow it.
		if (mutipleListsSYGC.size() <= 0) {
			for (int i = 0; i < lists.size(); i++) {
				mutipleListsSYGC.add(false);
			}
		}

		if (lists == null) {
			lists_sygc = lists;
		} else {
			lists_sygc.clear();
			lists_sygc.addAll(lists);
		}
		gv_single_sygc.setVisibility(View.GONE);
		gv_muliple_sygc.setVisibility(View.VISIBLE);

		gv_muliple_sygc.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
	}

	@Override
	public void setMulipleLisenerSYGC() {
		gv_muliple_sygc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the grid's own checked state after the click has toggled it, mirrors it
				// into mutipleListsSYGC, then rebuilds submit's material string.
				SparseBooleanArray checkedItemPositions = gv_muliple_sygc.getCheckedItemPositions();
				boolean isChecked = checkedItemPositions.get(position);
				if (isChecked) {
					mutipleListsSYGC.set(position, true);
				} else {
					mutipleListsSYGC.set(position, false);
				}
				submitSetSYGC();
			}
		});
	}

	/**
	 * Joins the obj_ids of all flagged rows with commas and drops the trailing comma; with no row
	 * flagged the material string becomes empty, which checkData rejects.
	 */
	private void submitSetSYGC() {
		hngyh3 = "";
		if (mutipleListsSYGC.size() > 0) {
			for (int i = 0; i < mutipleListsSYGC.size(); i++) {
				if (mutipleListsSYGC.get(i)) {
					hngyh3 += lists_sygc.get(i).getObj_id() + ",";
				}
			}
			if (hngyh3.length() > 0) {
				submit.setSygc(hngyh3.substring(0, hngyh3.length() - 1));
			} else {
				submit.setSygc(hngyh3);
			}

		}
	}

	@Override
	public void setSingleAdapterHNGYH(List<DictionaryInfo> lists) {
		if (lists == null) {
			lists_hngyh = lists;
		} else {
			lists_hngyh.clear();
			lists_hngyh.addAll(lists);
		}
		gv_single_hngyh.setVisibility(View.VISIBLE);
		gv_muliple_hngyh.setVisibility(View.GONE);

		gv_single_hngyh.setAdapter(
			new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
	}

	@Override
	public void setSingleLisenerHNGYH() {
		gv_single_hngyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the grid's single checked position rather than the clicked position, so the
				// stored hazard always matches the visible selection.
				int checkedItemPosition = gv_single_hngyh.getCheckedItemPosition();
				submit.setHngyhms(lists_hngyh.get(checkedItemPosition).getObj_id() + "");
			}
		});
	}

	@Override
	public void setMulipleAdapterHNGYH(List<DictionaryInfo> lists) {
		if (lists == null) {
			lists_hngyh = lists;
		} else {
			lists_hngyh.clear();
			lists_hngyh.addAll(lists);
		}

		// Flags are created once, all false, before the adapter is set, so setDefault and the
		// click listener can index them by row.
		if (mutipleLists.size() <= 0) {
			for (int i = 0; i < lists.size(); i++) {
				mutipleLists.add(false);
			}
		}

		gv_single_hngyh.setVisibility(View.GONE);
		gv_muliple_hngyh.setVisibility(View.VISIBLE);

		gv_muliple_hngyh.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
	}

	@Override
	public void setSingleLisener() {
		gv_single_sygc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Overwrites the material string with the one selected row's obj_id, replacing any
				// earlier choice.
				int checkedItemPosition = gv_single_sygc.getCheckedItemPosition();
				submit.setSygc(lists_sygc.get(checkedItemPosition).getObj_id() + "");
			}
		});
	}

	@Override
	public void setMulipeLisenerHNGYH() {
		gv_muliple_hngyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SparseBooleanArray checkedItemPositions = gv_muliple_hngyh.getCheckedItemPositions();
				boolean isChecked = checkedItemPositions.get(position);
				if (isChecked) {
					mutipleLists.set(position, true);
				} else {
					mutipleLists.set(position, false);
				}
				submitSetHNGYH();
			}
		});
	}

	/**
	 * Same joining as submitSetSYGC but over the hazard rows; with no flags at all, submit's
	 * hazard string is left unchanged.
	 */
	private void submitSetHNGYH() {
		hngyh2 = "";
		if (mutipleLists.size() > 0) {
			for (int i = 0; i < mutipleLists.size(); i++) {
				if (mutipleLists.get(i)) {
					hngyh2 += lists_hngyh.get(i).getObj_id() + ",";
				}
			}
			if (hngyh2.length() > 0) {
				submit.setHngyhms(hngyh2.substring(0, hngyh2.length() - 1));
			} else {
				submit.setHngyhms(hngyh2);
			}
		}
	}

	/**
	 * 初始化数据的
	 */
	private ArrayList<String> initData(List<DictionaryInfo> lists) {
		// Names are taken in list order, so adapter row i shows lists.get(i).
		ArrayList<String> mTestData = new ArrayList<String>();
		for (int i = 0; i < lists.size(); i++) {
			mTestData.add(lists.get(i).getName());
		}
		return mTestData;
	}

	private void pickImage() {
		//检查权限（NEED_PERMISSION）
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
			&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE
				, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
		} else {
			// The camera option, count and single/multi mode come from radio groups and an edit
			// box looked up in this layout; a count that does not parse as an integer leaves the
			// default of 9.
			boolean isShow = mShowCamera.getCheckedRadioButtonId() == R.id.show;
			int num = 9;
			if (!TextUtils.isEmpty(mRequestNum.getText())) {
				try {
					num = Integer.valueOf(mRequestNum.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			// 启动MultiImageSelector
			MultiImageSelector selector = MultiImageSelector.create(getActivity());
			selector.showCamera(isShow);
			selector.count(num);
			if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
				selector.single();
			} else {
				selector.multi();
			}
			// Passes the current originals so the picker opens with them preselected.
			selector.origin(ysListPath);// 设置已经选择的图片
			selector.start(this, REQUEST_IMAGE);
		}
	}

	/**
	 * If the system says a rationale should be shown, the request waits behind a dialog whose OK
	 * button issues it; cancel drops it without asking.
	 */
	private void requestPermission(final String permission, String rationale, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
			new AlertDialog.Builder(getActivity())
				.setTitle(R.string.mis_permission_dialog_title)
				.setMessage(rationale)
				.setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
					}
				})
				.setNegativeButton(R.string.mis_permission_dialog_cancel, null)
				.create().show();
		} else {
			ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
			// The picker returns the full selection, so the old originals are replaced, not
			// appended to.
			ysListPath.clear();
			mSelectPath = data.getStringArrayListExtra("select_result");
			StringBuilder sb = new StringBuilder();
			for (String p : mSelectPath) {
				sb.append(p);
				sb.append("\n");
				ysListPath.add(p);
			}
			submit.setListsHNGYHOriginal(ysListPath);
			// Recompresses the whole new selection; earlier compressed copies are deleted first
			// inside compImage.
			compImage(ysListPath);
			adapterImage.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the image count is the add tile and opens capture; any other
		// position previews all originals starting at that image.
		if (position == ysListPath.size()) {
			Log.d("devtag", "onItemClick: 增加");
			// 调起拍照界面
			showCameraAction(handlerFM);
		} else {
			// 预览
			Intent intent = new Intent(getActivity(), ShowImageActivity.class);
			intent.putStringArrayListExtra("image", ysListPath);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long-pressing an image removes it and recompresses the remaining list; the add tile
		// ignores long presses, and returning true marks the press as handled.
		if (position != ysListPath.size()) {
			ysListPath.remove(position);
			compImage(ysListPath);
			adapterImage.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * 图片压缩
	 */
	private void compImage(final List<String> lists) {
		// Snapshots the paths so the background run is unaffected by later edits to ysListPath on
		// the UI thread.
		final List<String> originals = new ArrayList<>(lists);
		compressExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Every compressed file from the previous run is deleted and the list cleared, so
				// ysListPath2 always matches just this run's inputs.
				for(int i=0; i<ysListPath2.size(); i++){
					File oldFile=new File(ysListPath2.get(i));
					if(oldFile!=null && oldFile.isFile()){
						oldFile.delete();//删除之前压缩生成的图片
					}
				}
				ysListPath2.clear();
				for (int i = 0; i < originals.size(); i++) {
					File file = new File(originals.get(i));
					// The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
					// 4000x3000 photo decodes at 1000x750.
					int inSampleSize = 5;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = inSampleSize;
					// 将图片按照指定的大小读到内存中
					Bitmap bitmap = null;
					// A path that does not decode (missing file, not an image) is skipped.
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
					if (bitmap == null) {
						continue;
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 压缩后图片的保存路径
					File fileVal = new File(file.getParent() + "/hngtp_" + submit.getClientNo() + "_" + System.currentTimeMillis()
						+ System.currentTimeMillis() + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
					// Quality 100 keeps JPEG quality; the size reduction comes from the subsampled
					// decode.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					try {
						FileOutputStream fos = new FileOutputStream(fileVal);
						fos.write(baos.toByteArray());
						fos.flush();
						fos.close();
						// A path is recorded only after its file is fully written, so failed
						// writes leave no entry.
						ysListPath2.add(fileVal.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on the worker thread after the last file, so submit's image list changes
				// only once per compression run.
				submit.setListsHNGYH(ysListPath2);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Hands the compressed copies to deleteImage before teardown; shutdown then lets any
		// queued compression finish but accepts no new runs.
		deleteImage(ysListPath2);
		compressExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Receives the photo paths produced by the capture flow started with showCameraAction; only
	 * what 0 is handled, carrying the new path in obj.
	 */
	class ImageHandlerFM extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					// Unlike the picker result, a captured photo is appended to the existing
					// originals, then the whole list is recompressed and stored back into submit.
					ysListPath.add((String) msg.obj);
					compImage(ysListPath);
					submit.setListsHNGYHOriginal(ysListPath);
					adapterImage.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	}

}
