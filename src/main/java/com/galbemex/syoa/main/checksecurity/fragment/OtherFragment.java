/*
 * Fragment that fills in the last page of a household inspection record held in a SubmitAllInfo
 * passed through its arguments. It asks the presenter for five dictionary groups (SFZH, CFLX,
 * CFTY, YQHJ, XCFS) and shows each as a single- or multiple-choice grid. It restores earlier
 * answers into those grids and into two picture grids, whose paths a single background worker
 * turns into compressed copies. Every listener writes into the one shared submit object. The two
 * buttons run the same ordered validation over submit, including many fields this fragment never
 * sets, and then either save through the presenter or ask the host activity to submit.
 * onCreateView fixes the call order: read arguments, then initView (dictionary requests),
 * setLisener, setAdapter, and setDefault last.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.adapter.danger.HiddenDangerAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.IOtherPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.OtherPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.IOtherView;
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
 * Serves as the IOtherView the presenter calls back with dictionary lists, and as its own click
 * and long-click listener for both picture grids and both buttons. onItemClick, onItemLongClick
 * and onClick each switch on the id of the view that fired to tell the sources apart, so a new
 * clickable view needs a new case there.
 */
public class OtherFragment extends BaseFragment implements IOtherView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Switch for the QHY section: showView1 reacts to it by showing or hiding ll and setting qhy
     * and the gas-mixing flag in submit; checkData also reads isChecked to decide whether QHY
     * pictures are required.
     */
    @ViewInject(R.id.my_switch)
    private MySwitchButton msb;
    @ViewInject(R.id.my_switch2)
    private MySwitchButton msb2;
    /**
     * Picture grid for the QHY paths; onItemClick treats a tap at position equal to
     * ysListPathQHY.size() as the add action and any lower position as viewing an existing
     * picture.
     */
    @ViewInject(R.id.gv_image)
    private GridView gv_image;
    private HiddenDangerAdapter adapter;
    @ViewInject(R.id.gv_image2)
    private GridView gv_image2;
    private HiddenDangerAdapter adapter2;
    /**
     * Paths of the QHY pictures the user picked, in grid order; the grid's adapter is built on
     * this list, so it is only ever cleared and refilled, never reassigned.
     */
    private ArrayList<String> ysListPathQHY = new ArrayList<>();
    /**
     * Paths of the compressed QHY copies written by compImage; each new compression run deletes
     * these files and refills the list, and checkData requires it to be non-empty when the QHY
     * switch is on.
     */
    private ArrayList<String> ysListPathQHY_Cache = new ArrayList<>();
    /**
     * Compressed copies of the YX pictures, kept the same way as the QHY cache and handed to
     * submit as its YXZL list at the end of each compression run.
     */
    private ArrayList<String> ysListPathYX_Cache = new ArrayList<>();
    private ArrayList<String> ysListPathYX = new ArrayList<>();
    /**
     * Dictionary entries for the SFZH group, in the order the grid shows them, so grid position i
     * always means lists_zfqk.get(i); the listeners and the id builders in checkData index it by
     * position.
     */
    private List<DictionaryInfo> lists_zfqk = new ArrayList<DictionaryInfo>();
    private List<DictionaryInfo> lists_cflx = new ArrayList<DictionaryInfo>();
    private List<DictionaryInfo> lists_cfty = new ArrayList<DictionaryInfo>();
    private List<DictionaryInfo> lists_yqhj = new ArrayList<DictionaryInfo>();
    private List<DictionaryInfo> lists_xc = new ArrayList<DictionaryInfo>();
    /**
     * Final submit button; onClick routes it to checkData, which ends by asking the host activity
     * to submit.
     */
    @ViewInject(R.id.button)
    private Button btnSubmit;
    /**
     * Host activity cast to IShowFragment in initView; checkData calls its submitAllDataByFinish
     * once every check has passed.
     */
    private IShowFragment lisenter;
    private IOtherPersenter persenter;
    @ViewInject(R.id.rv_single_sfzl)
    private GridView gv_single_sfzl;
    @ViewInject(R.id.rv_muliple_sfzl)
    private GridView gv_multiple_sfzl;
    /**
     * Mirrors the QHY switch so onResume can reapply it to the switch and to submit; setDefault
     * sets it from the saved gas-mixing flag.
     */
    private boolean msbChecked1 = false;
    private boolean msbChecked2 = false;
    /**
     * Mirrors the signature switch and starts true, so on the first onResume showView3(true) sets
     * sfjq to "1" unless the user has turned the switch off.
     */
    private boolean msbChecked3 = true;
    @ViewInject(R.id.tv_single)
    private TextView tvSingle;
    @ViewInject(R.id.rv_single_cflx)
    private GridView gv_single_cflx;
    @ViewInject(R.id.rv_muliple_cflx)
    private GridView gv_multiple_cflx;
    @ViewInject(R.id.rv_single_cfty)
    private GridView gv_single_cfty;
    @ViewInject(R.id.rv_muliple_cfty)
    private GridView gv_multiple_cfty;
    @ViewInject(R.id.rv_single_yqhj)
    private GridView gv_single_yqhj;
    @ViewInject(R.id.rv_muliple_yqhj)
    private GridView gv_multiple_yqhj;
    @ViewInject(R.id.rv_single_xc)
    private GridView gv_single_xc;
    @ViewInject(R.id.rv_muliple_xc)
    private GridView gv_multiple_xc;
    @ViewInject(R.id.ll_image)
    private LinearLayout ll;
    @ViewInject(R.id.ll_image2)
    private LinearLayout ll2;
    /**
     * Last list of paths returned in an image-selector result; onActivityResult copies it into the
     * path list of the grid named by type.
     */
    private ArrayList<String> mSelectPath;
    private int index;
    private String meterBookNo;
    /**
     * Table name passed to persenter.saveData when the save button's validation passes.
     */
    private String tableName;
    private String stateSql;
    private String stateCommit;
    private String tel;
    @ViewInject(R.id.et_check_no)
    private TextView etCheckNo;
    @ViewInject(R.id.phone)
    private EditText etPhone;
    /**
     * Record shared by every listener and both validators; each choice the user makes is written
     * straight into it, so its state at button time is what gets saved or submitted.
     */
    private SubmitAllInfo submit;
    @ViewInject(R.id.memo)
    private EditText etMemo;
    /**
     * Save button; onClick routes it to checkOnSave, which ends in persenter.saveData and, on
     * success, onSaveSucsess.
     */
    @ViewInject(R.id.button_sava)
    private Button btnSubmitSave;

    /**
     * Packs every value the fragment needs into its arguments under fixed keys; onCreateView reads
     * back the same keys, so a key renamed here must be renamed there. submit travels as a
     * Serializable.
     */
    public static OtherFragment newInstance(int index, String meterBookNo, SubmitAllInfo submit, String tel, String tableName, String stateSql, String stateCommit) {
        OtherFragment fragment = new OtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("meterBookNo", meterBookNo);
        bundle.putString("stateSql", stateSql);
        bundle.putString("stateCommit", stateCommit);
        bundle.putString("tel", tel);
        bundle.putString("tableName", tableName);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Signature switch; showView3 maps on to sfjq "1" with one label and off to sfjq "0" with the
     * other.
     */
    @ViewInject(R.id.toggle_btn)
    private MySwitchButton msbjq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other, null);
        x.view().inject(OtherFragment.this, view);
        createCameraTempFile(savedInstanceState);
        // Relies on the Bundle built by newInstance; a fragment created any other way has no
        // arguments, getArguments returns null and the first getInt call fails.
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        meterBookNo = bundle.getString("meterBookNo");
        stateSql = bundle.getString("stateSql");
        tableName = bundle.getString("tableName");
        stateCommit = bundle.getString("stateCommit");
        tel = bundle.getString("tel");
        submit = (SubmitAllInfo) bundle.getSerializable("submit");

        // Opens or creates the local database file by name at version 1 when the fragment's view
        // is created.
        helper = new DictionarDBHelper(getActivity(), "security.db", null, 1);
        db = helper.getWritableDatabase();
        // Must follow the argument reads, because initView copies meterBookNo into submit and both
        // meterBookNo and tel into the text fields.
        initView();
        setLisener();

        mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
        mRequestNum = (EditText) view.findViewById(R.id.request_num);

        // Adapters are built before setDefault, which notifies them after restoring the saved paths;
        // they wrap the same path lists the fragment later clears and refills, so those lists must
        // never be replaced, only changed in place.
        setAdapter();
        // Runs last so the grids and adapters it checks and notifies already exist; it also
        // matches saved ids against whatever the dictionary lists hold at this moment.
        setDefault();
        return view;
    }

    /**
     * Restores earlier answers only when stateSql is "1", the record's state is "0" and
     * stateCommit is "0"; in every other case it just sets sfjq to "0". Each stored group is a
     * comma-separated id string; every id is looked up in the matching dictionary list and that
     * position is checked in both the single and multiple grid, so whichever grid is visible shows
     * it. Example: sfzh "3,5" against ids [1,3,5] checks positions 1 and 2.
     */
    private void setDefault() {
        // A saved ajdh wins over the tel argument; tel + "" turns the argument into a String for
        // the field.
        etPhone.setText(submit.getAjdh() == null ? tel + "" : submit.getAjdh());
        if (stateSql.equals("1") && submit.getState().equals("0") && stateCommit.equals("0")) {
            String jq = submit.getSfjq() == null ? "" : submit.getSfjq();
            String zl = submit.getSfzh();//是否租赁用户
            // split(",") on a value with no comma gives a one-element array, so a single saved id
            // takes the same path as several.
            String[] str = zl.split(",");
            for (int i = 0; i < str.length; i++) {
                for (int j = 0; j < lists_zfqk.size(); j++) {
                    // Stops at the first dictionary entry whose id matches, so an id listed twice
                    // in the dictionary checks only its first position.
                    if (str[i].equals(lists_zfqk.get(j).getObj_id())) {
                        gv_multiple_sfzl.setItemChecked(j, true);
                        gv_single_sfzl.setItemChecked(j, true);
                        break;
                    }
                }
            }
            String cflx = submit.getCflx();
            String[] strCflx = cflx.split(",");
            for (int i = 0; i < strCflx.length; i++) {
                for (int j = 0; j < lists_cflx.size(); j++) {
                    if (strCflx[i].equals(lists_cflx.get(j).getObj_id())) {
                        gv_multiple_cflx.setItemChecked(j, true);
                        gv_single_cflx.setItemChecked(j, true);
                        break;
                    }
                }
            }
            String cfty = submit.getCfty();
            String[] strCfty = cfty.split(",");
            for (int i = 0; i < strCfty.length; i++) {
                for (int j = 0; j < lists_cfty.size(); j++) {
                    if (strCfty[i].equals(lists_cfty.get(j).getObj_id())) {
                        gv_multiple_cfty.setItemChecked(j, true);
                        gv_single_cfty.setItemChecked(j, true);
                        break;
                    }
                }
            }
            String yqhj = submit.getYqhj();
            String[] strYqhj = yqhj.split(",");
            for (int i = 0; i < strYqhj.length; i++) {
                for (int j = 0; j < lists_yqhj.size(); j++) {
                    if (strYqhj[i].equals(lists_yqhj.get(j).getObj_id())) {
                        gv_multiple_yqhj.setItemChecked(j, true);
                        gv_single_yqhj.setItemChecked(j, true);
                        break;
                    }
                }
            }
            // When the saved gas-mixing flag is on, both the picked originals and their compressed
            // copies are refilled in place, so the grid shows the pictures again and checkData's
            // cache-size check passes without a new compression run.
            boolean qhyBool = submit.isGasMixingSwitch();
            if (qhyBool) {
                msbChecked1 = true;
                msb.setChecked(true);
                ysListPathQHY.clear();
                ysListPathQHY_Cache.clear();
                ysListPathQHY.addAll(submit.getListsQHYOriginal());
                ysListPathQHY_Cache.addAll(submit.getListsQHY());

                // The grid's adapter wraps ysListPathQHY, so it must be told the list changed
                // after the in-place refill.
                adapter.notifyDataSetChanged();
            } else {
                msbChecked1 = false;
                msb.setChecked(false);
            }


            // XCFS is restored like the other groups, but it also sets the matching listXC entry,
            // so the id string that checkData rebuilds from listXC keeps the restored choices; the
            // other groups restore only the grids.
            String xc = submit.getXcfs();
            String[] strXC = xc.split(",");
            for (int i = 0; i < strXC.length; i++) {
                for (int j = 0; j < lists_xc.size(); j++) {
                    if (strXC[i].equals(lists_xc.get(j).getObj_id())) {
                        gv_multiple_xc.setItemChecked(j, true);
                        gv_single_xc.setItemChecked(j, true);
                        // listXC already holds one entry per XC dictionary row here only if
                        // setMulipleAdapterXC has run; set(j, …) needs index j to exist.
                        listXC.set(j, true);
                        break;
                    }
                }
            }
            //备注
            etMemo.setText(submit.getMemo() == null ? "" : submit.getMemo());

            //影像资料

            ysListPathYX.clear();
            ysListPathYX_Cache.clear();
            // The YX pictures are restored whatever the QHY switch says, the originals into the
            // grid's list and the compressed copies into the cache.
            ysListPathYX.addAll(submit.getListsYXZLOriginal());
            ysListPathYX_Cache.addAll(submit.getListsYXZL());

            adapter2.notifyDataSetChanged();

        } else {
            // Records start with sfjq "0" when nothing is restored; onResume then calls showView3
            // with msbChecked3, which replaces this value.
            submit.setSfjq("0");
        }
    }

    /**
     * Reapplies both switch flags to the switches and to submit each time the fragment resumes,
     * e.g. after coming back from a picture viewer or picker, and calls showView1 and showView3
     * directly so visibility, label and submit fields match the flags whatever the switches'
     * listeners do on setChecked.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (msbChecked1) {
            msb.setChecked(true);
            submit.setGasMixingSwitch(true);
        } else {
            msb.setChecked(false);
            submit.setGasMixingSwitch(false);
        }
        showView1(msbChecked1);
        if (msbChecked3) {
            msbjq.setChecked(true);
        } else {
            msbjq.setChecked(false);
        }
        showView3(msbChecked3);
    }

    private void setAdapter() {
        adapter = new HiddenDangerAdapter(getActivity(), ysListPathQHY);
        adapter2 = new HiddenDangerAdapter(getActivity(), ysListPathYX);

        gv_image.setAdapter(adapter);
        gv_image2.setAdapter(adapter2);
    }

    /**
     * The switch listeners only forward the new state to showView1 or showView3; both picture
     * grids share this fragment as click and long-click listener, and so do both buttons.
     */
    private void setLisener() {
        msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton mMySwitchButton, boolean isChecked) {
                showView1(isChecked);
            }
        });

        msbjq.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton mMySwitchButton, boolean isChecked) {
                showView3(isChecked);
            }
        });
        gv_image.setOnItemClickListener(this);
        gv_image2.setOnItemClickListener(this);
        gv_image.setOnItemLongClickListener(this);
        gv_image2.setOnItemLongClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnSubmitSave.setOnClickListener(this);
    }

    /**
     * Keeps the label, the msbChecked3 flag and submit's sfjq in step: on gives "1", off gives
     * "0".
     */
    private void showView3(boolean isChecked) {
        if (isChecked) {
            msbChecked3 = true;
            tvSingle.setText("已签名");
            submit.setSfjq("1");
        } else {
            msbChecked3 = false;
            tvSingle.setText("拒签");
            submit.setSfjq("0");
        }
    }

    private void showView2(boolean isChecked) {
        if (isChecked) {
            msbChecked2 = true;
            ll2.setVisibility(View.VISIBLE);
        } else {
            msbChecked2 = false;
            ll2.setVisibility(View.GONE);
        }
    }

    /**
     * Besides the visibility of ll, writes qhy ("1" or "0") and the gas-mixing flag into submit,
     * so submit follows the switch even before checkData sets qhy again.
     */
    private void showView1(boolean isChecked) {
        if (isChecked) {
            msbChecked1 = true;
            ll.setVisibility(View.VISIBLE);
            submit.setQhy("1");
            submit.setGasMixingSwitch(true);
        } else {
            msbChecked1 = false;
            ll.setVisibility(View.GONE);
            submit.setQhy("0");
            submit.setGasMixingSwitch(false);
        }
    }

    private DictionarDBHelper helper;
    private SQLiteDatabase db;

    /**
     * Requests the five dictionary groups by code; the presenter answers through this class's
     * IOtherView methods, and this class handles both the single and multiple form for each group,
     * so the presenter decides which grid of a pair is shown.
     */
    private void initView() {
        lisenter = (IShowFragment) getActivity();
        persenter = new OtherPersenterImpl(this);

        persenter.getList("SFZH");
        persenter.getList("CFLX");
        persenter.getList("CFTY");
        persenter.getList("YQHJ");
        persenter.getList("XCFS");
        // The inspection number from the arguments is written into submit here, on every view
        // creation, before any restore.
        submit.setAjdbh(meterBookNo);

        etCheckNo.setText(meterBookNo + "");
        // Shows tel for now; setDefault runs later and replaces it with the saved ajdh when there
        // is one.
        etPhone.setText(tel + "");
    }

    /**
     * Copies the entries into lists_zfqk in place, then shows the single grid, hides its multiple
     * twin, and fills an ArrayAdapter with the names in the same order, so grid position i maps to
     * lists_zfqk index i.
     */
    @Override
    public void setSingleAdapterSFZL(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_zfqk = lists;
        } else {
            lists_zfqk.clear();
            lists_zfqk.addAll(lists);
        }
        gv_single_sfzl.setVisibility(View.VISIBLE);
        gv_multiple_sfzl.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists));
        gv_single_sfzl.setAdapter(adapter);
    }

    /**
     * On each tap, takes the grid's checked position and writes that one entry's id straight into
     * sfzh, e.g. a tap on position 2 with ids [1,3,5] stores "5". listSFZL stays empty in this
     * mode, so checkData keeps this value instead of rebuilding it.
     */
    @Override
    public void setSingleLisenerSFZL() {
        gv_single_sfzl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int checkedItemPosition = gv_single_sfzl.getCheckedItemPosition();
                submit.setSfzh(lists_zfqk.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }

    /**
     * Sizes listSFZL with one false per entry, but only the first time, so ticks survive a repeat
     * call; afterwards it copies the entries and shows the multiple grid instead of the single
     * one.
     */
    @Override
    public void setMulipleAdapterSFZL(List<DictionaryInfo> lists) {
        if (listSFZL.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listSFZL.add(false);
            }
        }
        if (lists == null) {
            lists_zfqk = lists;
        } else {
            lists_zfqk.clear();
            lists_zfqk.addAll(lists);
        }
        gv_single_sfzl.setVisibility(View.GONE);
        gv_multiple_sfzl.setVisibility(View.VISIBLE);
        MutipleAdapter adapter = new MutipleAdapter(getActivity(), initData(lists));
        gv_multiple_sfzl.setAdapter(adapter);
    }

    /**
     * Copies the grid's checked state for the tapped position into listSFZL; the comma-separated
     * sfzh string is built from listSFZL only when a button is pressed. Example: ticking positions
     * 0 and 2 leaves [true,false,true].
     */
    @Override
    public void setMulipleLisenerSFZL() {
        gv_multiple_sfzl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = gv_multiple_sfzl.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listSFZL.set(i, true);
                } else {
                    listSFZL.set(i, false);
                }
            }
        });
    }

    /**
     * Same pattern as the SFZH single setter, for the CFLX entries and grid pair.
     */
    @Override
    public void setSingleAdapterCFLX(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_cflx = lists;
        } else {
            lists_cflx.clear();
            lists_cflx.addAll(lists);
        }
        gv_single_cflx.setVisibility(View.VISIBLE);
        gv_multiple_cflx.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists));
        gv_single_cflx.setAdapter(adapter);
    }

    /**
     * Writes the checked CFLX entry's id straight into cflx on every tap.
     */
    @Override
    public void setSingleLisenerCFLX() {
        gv_single_cflx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int checkedItemPosition = gv_single_cflx.getCheckedItemPosition();
                submit.setCflx(lists_cflx.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }

    /**
     * Sizes listLX only on its first call, then fills lists_cflx and switches the CFLX pair to its
     * multiple grid.
     */
    @Override
    public void setMulipleAdapterCFLX(List<DictionaryInfo> lists) {
        if (listLX.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listLX.add(false);
            }
        }

        if (lists == null) {
            lists_cflx = lists;
        } else {
            lists_cflx.clear();
            lists_cflx.addAll(lists);
        }
        gv_single_cflx.setVisibility(View.GONE);
        gv_multiple_cflx.setVisibility(View.VISIBLE);
        MutipleAdapter adapter = new MutipleAdapter(getActivity(), initData(lists));
        gv_multiple_cflx.setAdapter(adapter);
    }

    /**
     * Mirrors the tapped CFLX position into listLX; cflx itself is rebuilt from listLX in the
     * validators.
     */
    @Override
    public void setMulipleLisenerCFLX() {
        gv_multiple_cflx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = gv_multiple_cflx.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listLX.set(i, true);
                } else {
                    listLX.set(i, false);
                }
            }
        });
    }

    /**
     * Same pattern for the CFTY entries and grid pair.
     */
    @Override
    public void setSingleAdapterCFTY(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_cfty = lists;
        } else {
            lists_cfty.clear();
            lists_cfty.addAll(lists);
        }
        gv_single_cfty.setVisibility(View.VISIBLE);
        gv_multiple_cfty.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData(lists));
        gv_single_cfty.setAdapter(adapter);
    }

    /**
     * Writes the checked CFTY entry's id straight into cfty on every tap.
     */
    @Override
    public void setSingleLisenerCFTY() {
        gv_single_cfty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int checkedItemPosition = gv_single_cfty.getCheckedItemPosition();
                submit.setCfty(lists_cfty.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }

    /**
     * Sizes listTY only on its first call, then fills lists_cfty and shows the multiple CFTY grid.
     */
    @Override
    public void setMulipleAdapterCFTY(List<DictionaryInfo> lists) {
        if (listTY.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listTY.add(false);
            }
        }
        if (lists == null) {
            lists_cfty = lists;
        } else {
            lists_cfty.clear();
            lists_cfty.addAll(lists);
        }
        gv_single_cfty.setVisibility(View.GONE);
        gv_multiple_cfty.setVisibility(View.VISIBLE);
        MutipleAdapter adapter = new MutipleAdapter(getActivity(), initData(lists));
        gv_multiple_cfty.setAdapter(adapter);
    }

    /**
     * Mirrors the tapped CFTY position into listTY; cfty is rebuilt from listTY when a button is
     * pressed.
     */
    @Override
    public void setMulipleLisenerCFTY() {
        gv_multiple_cfty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = gv_multiple_cfty.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listTY.set(i, true);
                } else {
                    listTY.set(i, false);
                }
            }
        });
    }

    /**
     * Same pattern for the YQHJ entries and grid pair.
     */
    @Override
    public void setSingleAdapterYQHJ(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_yqhj = lists;
        } else {
            lists_yqhj.clear();
            lists_yqhj.addAll(lists);
        }
        gv_single_yqhj.setVisibility(View.VISIBLE);
        gv_multiple_yqhj.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice,
                initData(lists));
        gv_single_yqhj.setAdapter(adapter);
    }

    /**
     * Writes the checked YQHJ entry's id straight into yqhj on every tap.
     */
    @Override
    public void setSingleLisenerYQHJ() {
        gv_single_yqhj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int checkedItemPosition = gv_single_yqhj.getCheckedItemPosition();
                submit.setYqhj(lists_yqhj.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }

    /**
     * Tick state of each multiple-choice group, index-parallel to the matching dictionary list; an
     * entry is true when that grid position is checked.
     */
    private List<Boolean> listXC = new ArrayList<>();
    private List<Boolean> listSFZL = new ArrayList<>();
    private List<Boolean> listLX = new ArrayList<>();
    private List<Boolean> listTY = new ArrayList<>();
    private List<Boolean> listYQHJ = new ArrayList<>();

    /**
     * Sizes listYQHJ only on its first call, then fills lists_yqhj and shows the multiple YQHJ
     * grid.
     */
    @Override
    public void setMulipleAdapterYQHJ(List<DictionaryInfo> lists) {
        if (listYQHJ.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listYQHJ.add(false);
            }
        }
        if (lists == null) {
            lists_yqhj = lists;
        } else {
            lists_yqhj.clear();
            lists_yqhj.addAll(lists);
        }

        gv_single_yqhj.setVisibility(View.GONE);
        gv_multiple_yqhj.setVisibility(View.VISIBLE);
        MutipleAdapter adapter = new MutipleAdapter(getActivity(), initData(lists));
        gv_multiple_yqhj.setAdapter(adapter);
    }

    /**
     * Unlike the other multiple listeners, this one rebuilds yqhj on every tap, because the
     * validators only test yqhj for emptiness and never rebuild it from listYQHJ.
     */
    @Override
    public void setMulipleLisenerYQHJ() {
        gv_multiple_yqhj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = gv_multiple_yqhj.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listYQHJ.set(i, true);
                } else {
                    listYQHJ.set(i, false);
                }
                submitSetYQHJ();
            }
        });
    }

    String yqhj = "";

    /**
     * Joins the ids of ticked YQHJ entries with commas and drops the trailing one. Example: ticks
     * [true,false,true] over ids 4,6,9 build "4,9," and store "4,9". With no ticks it stores "",
     * which the validators reject; with an empty listYQHJ it leaves yqhj as it was.
     */
    private void submitSetYQHJ() {
        yqhj = "";
        if (listYQHJ.size() > 0) {
            for (int i1 = 0; i1 < listYQHJ.size(); i1++) {
                if (listYQHJ.get(i1)) {
                    yqhj += lists_yqhj.get(i1).getObj_id() + ",";
                }
            }
            if (yqhj.length() > 0) {
                submit.setYqhj(yqhj.substring(0, yqhj.length() - 1));
            } else {
                submit.setYqhj(yqhj);
            }
        }
    }

    /**
     * Same pattern for the XC entries and grid pair.
     */
    @Override
    public void setSingleAdapterXC(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_xc = lists;
        } else {
            lists_xc.clear();
            lists_xc.addAll(lists);
        }
        gv_single_xc.setVisibility(View.VISIBLE);
        gv_multiple_xc.setVisibility(View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice,
                initData(lists));
        gv_single_xc.setAdapter(adapter);
    }

    /**
     * Writes the checked XC entry's id straight into xcfs on every tap.
     */
    @Override
    public void setSingleLisenerXC() {
        gv_single_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int checkedItemPosition = gv_single_xc.getCheckedItemPosition();
                submit.setXcfs(lists_xc.get(checkedItemPosition).getObj_id() + "");
            }
        });
    }

    /**
     * Copies the entries before sizing listXC, the reverse of the other multiple setters; only the
     * first call sizes the list.
     */
    @Override
    public void setMulipleAdapterXC(List<DictionaryInfo> lists) {
        if (lists == null) {
            lists_xc = lists;
        } else {
            lists_xc.clear();
            lists_xc.addAll(lists);
        }
        if (listXC.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listXC.add(false);
            }
        }
        gv_single_xc.setVisibility(View.GONE);
        gv_multiple_xc.setVisibility(View.VISIBLE);
        MutipleAdapter adapter = new MutipleAdapter(getActivity(), initData(lists));
        gv_multiple_xc.setAdapter(adapter);
    }

    /**
     * Rebuilds xcfs from listXC on every tap. When no box is ticked, the earlier xcfs value stays,
     * and the validators rebuild it from listXC and reject an empty selection.
     */
    @Override
    public void setMuliplelisenterXC() {
        gv_multiple_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = gv_multiple_xc.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listXC.set(i, true);
                } else {
                    listXC.set(i, false);
                }
                if (listXC.size() > 0) {
                    qtxc = "";
                    for (int i1 = 0; i1 < listXC.size(); i1++) {
                        if (listXC.get(i1)) {
                            qtxc += lists_xc.get(i1).getObj_id() + ",";
                        }
                    }
                    if (qtxc.length() > 0) {
                        submit.setXcfs(qtxc.substring(0, qtxc.length() - 1));
                    }
                }
            }
        });
    }

    /**
     * Presenter callback after saveData succeeds: shows a short toast and finishes the host
     * activity.
     */
    @Override
    public void onSaveSucsess() {
        Toast.makeText(getActivity(), "缓存成功", Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Builds the grid labels from the entries' names in list order, which keeps label position and
     * dictionary index the same.
     */
    private ArrayList<String> initData(List<DictionaryInfo> lists) {// 设置数据
        ArrayList<String> mTestData = new ArrayList<String>();
        for (int i = 0; i < lists.size(); i++) {
            mTestData.add(lists.get(i).getName());
        }
        return mTestData;
    }

    // 这三个变量接收传递的参数
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private static final int REQUEST_IMAGE = 1;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    // 开启相册
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean showCamera = false;
            if (mShowCamera.getCheckedRadioButtonId() == R.id.show) {
                showCamera = true;
            } else {
                showCamera = false;
            }
            int maxNum = 9;
            if (!TextUtils.isEmpty(mRequestNum.getText())) {
                try {
                    maxNum = Integer.valueOf(mRequestNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            MultiImageSelector selector = MultiImageSelector.create(getActivity());
            selector.showCamera(showCamera);
            selector.count(maxNum);
            if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
                selector.single();
            } else {
                selector.multi();
            }
            if (type.equals("1")) {
                selector.origin(ysListPathQHY);
            } else {
                selector.origin(ysListPathYX);
            }
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /*
    请求权限
	 */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(
                                    getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }

    /*
    接收返回结果
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image-selector request is handled; the grid named by type has its path list
        // cleared and refilled with the returned paths, recorded in submit as the originals, then
        // handed to compImage to replace the compressed copies.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (type.equals("1")) {
                    ysListPathQHY.clear();
                } else {
                    ysListPathYX.clear();
                }
                // Other result codes, such as a cancelled selection, skip this whole block and
                // leave both lists as they were.
                mSelectPath = data.getStringArrayListExtra("select_result");

                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    if (type.equals("1")) {
                        ysListPathQHY.add(p);
                        // Each append is followed by a notify so the grid's adapter matches its
                        // list after every step.
                        adapter.notifyDataSetChanged();
                    } else {
                        ysListPathYX.add(p);
                        adapter2.notifyDataSetChanged();
                    }
                }

                if (type.equals("1")) {

                    submit.setListsQHYOriginal(ysListPathQHY);
                    compImage(ysListPathQHY);
                } else {
                    submit.setListsYXZLOriginal(ysListPathYX);
                    compImage(ysListPathYX);
                }

            }
        }
    }

    /**
     * "1" while the QHY grid was last tapped or long-pressed, "2" for the YX grid;
     * onActivityResult reads it to pick the list, and compImage copies it when a run is queued.
     */
    String type = "";

    /**
     * A tap on the add position starts the capture flow with the handler that appends to that
     * grid's list; any other position opens the viewer on the whole list at the tapped index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_image:
                type = "1";
                if (position == ysListPathQHY.size()) {
                    Log.d("liuy", "onItemClick: 增加");

                    showCameraAction(handlerImageQHY);

                } else {
                    // The viewer gets every path of this grid plus the tapped position, so it can
                    // open at that picture.
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPathQHY);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
            case R.id.gv_image2:
                type = "2";
                if (position == ysListPathYX.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImageQT);
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPathYX);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Both buttons run the same checks over submit and differ only in the final step: checkData
     * submits through the host activity, checkOnSave saves through the presenter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                checkData();
                break;
            case R.id.button_sava:
                checkOnSave();
                break;
        }
    }

    /**
     * Checks submit section by section and stops at the first failure with a toast naming the
     * missing item. Only a record whose state is "0" is checked; hazard switches (gas, riser,
     * valve, indoor pipe, cooker, heater) each demand a description plus at least one picture when
     * on. It also fills defaults (azwz, gasMemo, zjxhbh, rsqjxhbh), rebuilds the multiple-choice
     * id strings, and ends in persenter.saveData.
     */
    private void checkOnSave() {
        if (submit.getState() != null && submit.getState().equals("0")) {
            // An empty azwz is given a fixed default, so the meter-detail check below applies only
            // when azwz holds the other value compared against.
            if (submit.getAzwz() == null || submit.getAzwz().equals("")) {
                submit.setAzwz("户外表");
            }
            if (submit.getAzwz().equals("户内表")) {
                if (submit.getMeterNo() == null || submit.getMeterNo().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的表具编号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getGasNum() == null || submit.getGasNum().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的气表度数", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getProdutionDate() == null || submit.getProdutionDate().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的出厂日期", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The switch turns the two checks on; with it off, neither the type nor the pictures
            // are needed.
            if (submit.isGasSwitch()) {
                if (submit.getRqbyhms() == null || submit.getRqbyhms().equals("")) {
                    Toast.makeText(getActivity(), "请选择燃气表中的问题表类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getListsRQB() == null || submit.getListsRQB().size() <= 0) {
                    Toast.makeText(getActivity(), "请选择燃气表中的问题表图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A missing gas memo becomes "", so the saved record never carries null here.
            if (submit.getGasMemo() == null) {
                submit.setGasMemo("");
            }
            //立管阀门
            if (submit.getLgwz() == null || submit.getLgwz().equals("")) {
                Toast.makeText(getActivity(), "请选择立管/阀门中的立管位置", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (submit.isLgyhSwitch()) {
                    if (submit.getLgyh() == null || submit.getLgyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的立管隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsLGYH() == null || submit.getListsLGYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的立管隐患的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.isFmyhSwitch()) {
                    if (submit.getFmyh() == null || submit.getFmyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的阀门隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsFMYH() == null || submit.getListsFMYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的阀门隐患的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (submit.getSygc() == null || submit.getSygc().equals("")) {
                Toast.makeText(getActivity(), "请选择户内管中的使用管材", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.isHngSwitch()) {
                if (submit.getHngyhms() == null || submit.getHngyhms().equals("")) {
                    Toast.makeText(getActivity(), "请选择户内管中的户内管隐患", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getListsHNGYH() == null || submit.getListsHNGYH().size() <= 0) {
                    Toast.makeText(getActivity(), "请选择户内管中的户内管隐患的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (submit.getSyqk() == null || submit.getSyqk().equals("")) {
                Toast.makeText(getActivity(), "请选择灶具中的是否有灶具", Toast.LENGTH_SHORT).show();
                return;
            }
            // The cooker checks are skipped only when getCookieCN equals the one value compared
            // against; a null counts as having a cooker, so all its fields are then needed.
            if (submit.getCookieCN() == null || !submit.getCookieCN().equals("无灶具")) {
                if (submit.getAzfs() == null || submit.getAzfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的安装方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getLjfs() == null || submit.getLjfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的连接方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getLjgqk() == null || submit.getLjgqk().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的连接管情况", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.isZjyhSwitch()) {
                    if (submit.getZjyh() == null || submit.getZjyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择灶具隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsZJYH() == null || submit.getListsZJYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请上传灶具隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A missing cooker code is stored as "0" instead of failing the check.
                if (submit.getZjxhbh() == null || submit.getZjxhbh().equals("")) {
                    submit.setZjxhbh("0");
                }
            }


            if (submit.getSfyrsq() == null || submit.getSfyrsq().equals("")) {
                Toast.makeText(getActivity(), "请选择热水器中的是否有热水器", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same rule for the heater: only the one compared value skips its checks, and a null
            // means they all apply.
            if (submit.getHeaterCN() == null || !submit.getHeaterCN().equals("没有")) {
                if (submit.getReqazwz() == null || submit.getReqazwz().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的安装位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getRsqljfs() == null || submit.getRsqljfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的连接方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getRsqlx() == null || submit.getRsqlx().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.isRsqyhSwitch()) {
                    if (submit.getRsqyh() == null || submit.getRsqyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择热水器隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsRSQYH() == null || submit.getListsRSQYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请上传热水器隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getRsqjxhbh() == null || submit.getRsqjxhbh().equals("")) {
                    submit.setRsqjxhbh("0");
                }
            }


            // All five leak-check fields are required on every save.
            if (submit.getJlfs() == null || submit.getJlfs().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的检漏方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getLgjl() == null || submit.getLgjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的立管检漏", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getFmjl() == null || submit.getFmjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的阀门方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getFngjl() == null || submit.getFngjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的户内管检漏", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getGlxjl() == null || submit.getGlxjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的管类型检漏", Toast.LENGTH_SHORT).show();
                return;
            }


            if (etPhone.getText().equals("")) {
                submit.setAjdh("");
            } else {
                // The phone is stored trimmed in ajdh.
                submit.setAjdh(etPhone.getText().toString().trim());
            }
            // listSFZL is non-empty only after the multiple SFZH grid was set up; then sfzh is
            // rebuilt from the ticks, e.g. ticks [false,true] over ids 2,7 store "7". With an
            // empty listSFZL, sfzh keeps what the single grid or setDefault wrote.
            if (listSFZL.size() > 0) {
                zl = "";
                for (int i = 0; i < listSFZL.size(); i++) {
                    if (listSFZL.get(i)) {
                        zl += lists_zfqk.get(i).getObj_id() + ",";
                    }
                }
                if (zl.length() <= 0) {
                    Toast.makeText(getActivity(), "请选择是否租赁用户", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit.setSfzh(zl.substring(0, zl.length() - 1));
            }
            // Each later group is checked only once the one before it is non-empty; the matching
            // else branches at the end give the toasts, so the user sees the first missing group
            // in this order.
            if (submit.getSfzh() != null && !submit.getSfzh().equals("")) {
                if (listLX.size() > 0) {
                    lx = "";
                    for (int i = 0; i < listLX.size(); i++) {
                        if (listLX.get(i)) {
                            lx += lists_cflx.get(i).getObj_id() + ",";
                        }
                    }
                    if (lx.length() <= 0) {
                        Toast.makeText(getActivity(), "请选择厨房类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submit.setCflx(lx.substring(0, lx.length() - 1));
                }
                if (submit.getCflx() != null && !submit.getCflx().equals("")) {
                    if (listTY.size() > 0) {
                        ty = "";
                        for (int i = 0; i < listTY.size(); i++) {
                            if (listTY.get(i)) {
                                ty += lists_cfty.get(i).getObj_id() + ",";
                            }
                        }
                        if (ty.length() <= 0) {
                            Toast.makeText(getActivity(), "请选择厨房是否它用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        submit.setCfty(ty.substring(0, ty.length() - 1));
                    }
                    if (submit.getCfty() != null && !submit.getCfty().equals("")) {
                        if (submit.getYqhj() != null && !submit.getYqhj().equals("")) {
                            if (msbChecked1 && (submit.getListsQHY() == null || submit.getListsQHY().equals(""))) {
                                Toast.makeText(getActivity(), "请选择气混用图片", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // XCFS is rebuilt from listXC like the groups above, and then
                                // checked once more in case listXC was empty and xcfs was never
                                // set.
                                if (listXC.size() > 0) {
                                    qtxc = "";
                                    for (int i = 0; i < listXC.size(); i++) {
                                        if (listXC.get(i)) {
                                            qtxc += lists_xc.get(i).getObj_id() + ",";
                                        }
                                    }
                                    if (qtxc.length() <= 0) {
                                        Toast.makeText(getActivity(), "请选择宣传方式", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    submit.setXcfs(qtxc.substring(0, qtxc.length() - 1));
                                }
                                if (submit.getXcfs() == null || submit.getXcfs().equals("")) {
                                    Toast.makeText(getActivity(), "请选择宣传方式", Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                // The QHY cache is filled by compImage's background run, so this
                                // count includes only compressions that have finished.
                                if (msb.isChecked()) {
                                    if (ysListPathQHY_Cache.size() <= 0) {
                                        Toast.makeText(getActivity(), "请选择气混用图片", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    submit.setQhy("1");
                                } else {
                                    submit.setQhy("0");
                                }
                                // At least one compressed YX picture must exist; the memo is
                                // copied in just before the save.
                                if (submit.getListsYXZL() != null && submit.getListsYXZL().size() > 0) {
                                    if (etMemo.getText().equals("")) {
                                        submit.setMemo("");
                                    } else {
                                        submit.setMemo(etMemo.getText().toString().trim());
                                    }
                                    // Saves submit into tableName; on success the presenter calls
                                    // onSaveSucsess, which finishes the activity.
                                    persenter.saveData(submit, tableName);
                                } else {
                                    Toast.makeText(getActivity(), "请选择影像资料图片", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "请选择用气环境", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        Toast.makeText(getActivity(), "请选择厨房是否它用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择厨房类型", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "请选择是否租赁用户", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(getActivity(), "请选择正确的入户情况", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same ordered checks and defaults as checkOnSave; only the last step differs, handing over to
     * the host activity instead of the presenter, so any change to a check must be made in both
     * methods to keep the buttons in agreement.
     */
    private void checkData() {
        if (submit.getState() != null && submit.getState().equals("0")) {
            if (submit.getAzwz() == null || submit.getAzwz().equals("")) {
                submit.setAzwz("户外表");
            }
            if (submit.getAzwz().equals("户内表")) {
                if (submit.getMeterNo() == null || submit.getMeterNo().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的表具编号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getGasNum() == null || submit.getGasNum().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的气表度数", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getProdutionDate() == null || submit.getProdutionDate().equals("")) {
                    Toast.makeText(getActivity(), "请输入燃气表中的出厂日期", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (submit.isGasSwitch()) {
                if (submit.getRqbyhms() == null || submit.getRqbyhms().equals("")) {
                    Toast.makeText(getActivity(), "请选择燃气表中的问题表类型", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getListsRQB() == null || submit.getListsRQB().size() <= 0) {
                    Toast.makeText(getActivity(), "请选择燃气表中的问题表图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (submit.getGasMemo() == null) {
                submit.setGasMemo("");
            }
            //立管阀门
            if (submit.getLgwz() == null || submit.getLgwz().equals("")) {
                Toast.makeText(getActivity(), "请选择立管/阀门中的立管位置", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (submit.isLgyhSwitch()) {
                    if (submit.getLgyh() == null || submit.getLgyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的立管隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsLGYH() == null || submit.getListsLGYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的立管隐患的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.isFmyhSwitch()) {
                    if (submit.getFmyh() == null || submit.getFmyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的阀门隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsFMYH() == null || submit.getListsFMYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请选择立管/阀门中的阀门隐患的图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            if (submit.getSygc() == null || submit.getSygc().equals("")) {
                Toast.makeText(getActivity(), "请选择户内管中的使用管材", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.isHngSwitch()) {
                if (submit.getHngyhms() == null || submit.getHngyhms().equals("")) {
                    Toast.makeText(getActivity(), "请选择户内管中的户内管隐患", Toast.LENGTH_SHORT).show();
                    return;
                } else if (submit.getListsHNGYH() == null || submit.getListsHNGYH().size() <= 0) {
                    Toast.makeText(getActivity(), "请选择户内管中的户内管隐患的图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (submit.getSyqk() == null || submit.getSyqk().equals("")) {
                Toast.makeText(getActivity(), "请选择灶具中的是否有灶具", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getCookieCN() == null || !submit.getCookieCN().equals("无灶具")) {
                if (submit.getAzfs() == null || submit.getAzfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的安装方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getLjfs() == null || submit.getLjfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的连接方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getLjgqk() == null || submit.getLjgqk().equals("")) {
                    Toast.makeText(getActivity(), "请选择灶具中的连接管情况", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.isZjyhSwitch()) {
                    if (submit.getZjyh() == null || submit.getZjyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择灶具隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsZJYH() == null || submit.getListsZJYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请上传灶具隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getZjxhbh() == null || submit.getZjxhbh().equals("")) {
                    submit.setZjxhbh("0");
                }
            }


            if (submit.getSfyrsq() == null || submit.getSfyrsq().equals("")) {
                Toast.makeText(getActivity(), "请选择热水器中的是否有热水器", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getHeaterCN() == null || !submit.getHeaterCN().equals("没有")) {
                if (submit.getReqazwz() == null || submit.getReqazwz().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的安装位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getRsqljfs() == null || submit.getRsqljfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的连接方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.getRsqlx() == null || submit.getRsqlx().equals("")) {
                    Toast.makeText(getActivity(), "请选择热水器的类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (submit.isRsqyhSwitch()) {
                    if (submit.getRsqyh() == null || submit.getRsqyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择热水器隐患", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (submit.getListsRSQYH() == null || submit.getListsRSQYH().size() <= 0) {
                        Toast.makeText(getActivity(), "请上传热水器隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getRsqjxhbh() == null || submit.getRsqjxhbh().equals("")) {
                    submit.setRsqjxhbh("0");
                }
            }


            if (submit.getJlfs() == null || submit.getJlfs().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的检漏方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getLgjl() == null || submit.getLgjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的立管检漏", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getFmjl() == null || submit.getFmjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的阀门方式", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getFngjl() == null || submit.getFngjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的户内管检漏", Toast.LENGTH_SHORT).show();
                return;
            }
            if (submit.getGlxjl() == null || submit.getGlxjl().equals("")) {
                Toast.makeText(getActivity(), "请选择检漏中的管类型检漏", Toast.LENGTH_SHORT).show();
                return;
            }


            if (etPhone.getText().equals("")) {
                submit.setAjdh("");
            } else {
                submit.setAjdh(etPhone.getText().toString().trim());
            }
            // Rebuilds sfzh from listSFZL the same way as in checkOnSave, keeping a single-grid
            // value when listSFZL is empty.
            if (listSFZL.size() > 0) {
                zl = "";
                for (int i = 0; i < listSFZL.size(); i++) {
                    if (listSFZL.get(i)) {
                        zl += lists_zfqk.get(i).getObj_id() + ",";
                    }
                }
                if (zl.length() <= 0) {
                    Toast.makeText(getActivity(), "请选择是否租赁用户", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit.setSfzh(zl.substring(0, zl.length() - 1));
            }
            if (submit.getSfzh() != null && !submit.getSfzh().equals("")) {
                if (listLX.size() > 0) {
                    lx = "";
                    for (int i = 0; i < listLX.size(); i++) {
                        if (listLX.get(i)) {
                            lx += lists_cflx.get(i).getObj_id() + ",";
                        }
                    }
                    if (lx.length() <= 0) {
                        Toast.makeText(getActivity(), "请选择厨房类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submit.setCflx(lx.substring(0, lx.length() - 1));
                }
                if (submit.getCflx() != null && !submit.getCflx().equals("")) {
                    if (listTY.size() > 0) {
                        ty = "";
                        for (int i = 0; i < listTY.size(); i++) {
                            if (listTY.get(i)) {
                                ty += lists_cfty.get(i).getObj_id() + ",";
                            }
                        }
                        if (ty.length() <= 0) {
                            Toast.makeText(getActivity(), "请选择厨房是否它用", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        submit.setCfty(ty.substring(0, ty.length() - 1));
                    }
                    if (submit.getCfty() != null && !submit.getCfty().equals("")) {
                        if (submit.getYqhj() != null && !submit.getYqhj().equals("")) {
                            if (msbChecked1 && (submit.getListsQHY() == null || submit.getListsQHY().equals(""))) {
                                Toast.makeText(getActivity(), "请选择气混用图片", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (listXC.size() > 0) {
                                    qtxc = "";
                                    for (int i = 0; i < listXC.size(); i++) {
                                        if (listXC.get(i)) {
                                            qtxc += lists_xc.get(i).getObj_id() + ",";
                                        }
                                    }
                                    if (qtxc.length() <= 0) {
                                        Toast.makeText(getActivity(), "请选择宣传方式", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    submit.setXcfs(qtxc.substring(0, qtxc.length() - 1));
                                }
                                if (submit.getXcfs() == null || submit.getXcfs().equals("")) {
                                    Toast.makeText(getActivity(), "请选择宣传方式", Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                if (msb.isChecked()) {
                                    if (ysListPathQHY_Cache.size() <= 0) {
                                        Toast.makeText(getActivity(), "请选择气混用图片", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    submit.setQhy("1");
                                } else {
                                    submit.setQhy("0");
                                }
                                if (submit.getListsYXZL() != null && submit.getListsYXZL().size() > 0) {
                                    if (etMemo.getText().equals("")) {
                                        submit.setMemo("");
                                    } else {
                                        submit.setMemo(etMemo.getText().toString().trim());
                                    }
                                    // The host activity takes over the submission once every check
                                    // has passed; this fragment does not finish itself here.
                                    lisenter.submitAllDataByFinish();
                                } else {
                                    Toast.makeText(getActivity(), "请选择影像资料图片", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "请选择用气环境", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else {
                        Toast.makeText(getActivity(), "请选择厨房是否它用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择厨房类型", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getActivity(), "请选择是否租赁用户", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(getActivity(), "请选择正确的入户情况", Toast.LENGTH_SHORT).show();
        }
    }


    // 删除旧的压缩图，再把所选图片压缩保存到同目录
    private void compImage(List<String> lists) {
        // Runs on a single background worker, one run at a time, and mutates the cache lists and
        // submit that the UI thread also reads; the paths are copied first so later edits do not
        // change this run.
        final String compType = type;
        final List<String> paths = new ArrayList<>(lists);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the grid type copied when the run was queued, so a tap on the other grid in
                // between does not change which cache is cleaned and filled.
                if (compType.equals("1")) {
                    // The earlier compressed files are deleted before the list is cleared, so each
                    // grid keeps at most one set of copies on disk.
                    for (int i = 0; i < ysListPathQHY_Cache.size(); i++) {
                        File f = new File(ysListPathQHY_Cache.get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }

                    ysListPathQHY_Cache.clear();
                } else {
                    for (int i = 0; i < ysListPathYX_Cache.size(); i++) {
                        File f = new File(ysListPathYX_Cache.get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                    ysListPathYX_Cache.clear();
                }
                // Every path in the copied list is recompressed, not just new ones, so after
                // adding or removing one picture the cache again lines up with the full list.
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
                    // 4000×3000 photo decodes to 1000×750.
                    int inSampleSize = 5;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;// ------1表示原图，2表示宽高各1/2，即1/4的图片
                    Bitmap bitmap = null;
                    // A path that does not decode (missing file, not an image) is skipped.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    File f;
                    if (compType.equals("1")) {
                        // The copy sits next to the source, named with a grid prefix, the client
                        // number, the current time twice, and the source's extension from its last
                        // dot; e.g. a.jpg gives a name ending in the two timestamps and ".jpg".
                        f = new File(file.getParent() + "/qhytp_" + submit.getClientNo() + "_" + System.currentTimeMillis()
                                + System.currentTimeMillis()
                                + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                    } else {
                        f = new File(file.getParent() + "/yxzl_" + submit.getClientNo() + "_" + System.currentTimeMillis()
                                + System.currentTimeMillis()
                                + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                    }
                    // Quality 100 keeps JPEG loss to a minimum; the size reduction comes from the
                    // downsampled decode above.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    // A write failure is logged and that copy is left out of the cache list, so
                    // the cache can end up with fewer entries than the originals.
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        if (compType.equals("1")) {
                            ysListPathQHY_Cache.add(f.getPath());
                        } else {
                            ysListPathYX_Cache.add(f.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // submit is given the cache list object itself, which the next run on this worker
                // clears and refills.
                if (compType.equals("1")) {
                    submit.setListsQHY(ysListPathQHY_Cache);
                } else {
                    submit.setListsYXZL(ysListPathYX_Cache);
                }
            }
        });

    }

    /**
     * Removes the picture at the pressed position unless it is the add position, recompresses what
     * remains, and refreshes the grid; returning true consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_image:
                type = "1";
                if (position != ysListPathQHY.size()) {
                    ysListPathQHY.remove(position);
                    compImage(ysListPathQHY);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.gv_image2:
                type = "2";
                if (position != ysListPathYX.size()) {
                    ysListPathYX.remove(position);
                    compImage(ysListPathYX);
                    adapter2.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }


    /**
     * Hands both cache lists to deleteImage before the view goes away, then shuts the worker down:
     * no new runs are accepted, while any run already queued still finishes.
     */
    @Override
    public void onDestroy() {
        deleteImage(ysListPathQHY_Cache);
        deleteImage(ysListPathYX_Cache);
        compExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Scratch strings for building comma-separated id lists; each builder resets its own one to ""
     * before appending.
     */
    String zl = "";
    String lx = "";

    String ty = "";

    String qtxc = "";

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage
     * runs on that thread.
     */
    private ImageHandlerQHY handlerImageQHY = new ImageHandlerQHY();
    private ImageHandlerQT handlerImageQT = new ImageHandlerQT();
    /**
     * A single worker runs compression jobs one at a time in queue order, so each run's
     * delete-and-refill sees the files the run before it wrote.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();

    /**
     * Receives captured pictures for the QHY grid: a message with what 0 carries the new path in
     * obj; the path is appended, the whole list is queued for compression, recorded in submit, and
     * shown. Any other what value is ignored.
     */
    class ImageHandlerQHY extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ysListPathQHY.add((String) msg.obj);
                    compImage(ysListPathQHY);
                    // Each handler writes the list into its own original field of submit, and
                    // both write the same list object that the grid shows.
                    submit.setListsQHYOriginal(ysListPathQHY);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Same as the QHY handler for the YX grid, recording the list as submit's YXZL originals.
     */
    class ImageHandlerQT extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ysListPathYX.add((String) msg.obj);
                    compImage(ysListPathYX);
                    submit.setListsYXZLOriginal(ysListPathYX);
                    adapter2.notifyDataSetChanged();
                    break;
            }
        }
    }
}
