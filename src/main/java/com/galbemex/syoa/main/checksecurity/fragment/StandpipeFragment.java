/*
 * Drives one step of a multi-step inspection form, covering three dictionary-backed selection
 * groups plus photo lists for two switch-guarded groups, and writes everything into a shared
 * SubmitAllInfo. The presenter created in initView decides, through the IStandpipeView callbacks,
 * whether each group shows its single-choice or its multiple-choice GridView and which item
 * listener it gets. Item clicks keep the Boolean flag lists and the comma-joined id strings in
 * submit up to date. Photos arrive from the image picker result or from the two Handlers.
 * compImage then rebuilds a compressed copy of each photo list on a single worker thread.
 * checkView validates the current state and asks the host activity to show the fragment at index +
 * 1.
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
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.IStandpipePersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.StandPipePersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
import com.galbemex.syoa.main.checksecurity.view.IStandpipeView;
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
 * Implements IStandpipeView so the presenter can push dictionary lists back, and is the click,
 * item-click and long-click listener for the next button, the two add-photo rows and the two photo
 * grids.
 */
public class StandpipeFragment extends BaseFragment implements View.OnClickListener, IStandpipeView, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {


    /**
     * Each dictionary group has a single-choice grid and a multiple-choice grid in the layout.
     * Only the one picked by the presenter callback is made visible.
     */
    @ViewInject(R.id.rv_single_lgwz)
    private GridView gv_Single_lgwz;
    @ViewInject(R.id.rv_muliple_lgwz)
    private GridView gv_mulipe_lgwz;
    @ViewInject(R.id.rv_single_lgyh)
    private GridView gv_Single_lgyh;
    @ViewInject(R.id.rv_muliple_lgyh)
    private GridView gv_mulipe_lgyh;
    @ViewInject(R.id.rv_single_fmyh)
    private GridView gv_Single_fmyh;
    @ViewInject(R.id.rv_muliple_fmyh)
    private GridView gv_mulipe_fmyh;
    @ViewInject(R.id.button)
    private Button btnNext;
    @ViewInject(R.id.ll_iamge)
    private LinearLayout llImage;
    @ViewInject(R.id.ll_iamge2)
    private LinearLayout llImage2;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    @ViewInject(R.id.my_image_stand_fm)
    private GridView my_image_fm;
    @ViewInject(R.id.toggle_btn)
    private MySwitchButton msb;
    @ViewInject(R.id.toggle_btn2)
    private MySwitchButton msb2;
    @ViewInject(R.id.ll_grid)
    private LinearLayout ll_grid;
    @ViewInject(R.id.ll_grid2)
    private LinearLayout ll_grid2;

    /**
     * persenter, lisenter and positionLGYH keep their spelling because other code in the program
     * refers to them by these names.
     */
    private IStandpipePersenter persenter;
    private IShowFragment lisenter;
    /**
     * Position of this step in the host's sequence. checkView advances to index + 1.
     */
    private int index;//索引
    /**
     * Shared form object that every selection and photo list in this step is written into.
     */
    private SubmitAllInfo submit;
    private ShowImageAdapter adapterImage,adapterImage_fm;
    /**
     * Paths of the photos the user picked for the first switch-guarded group, shown by
     * adapterImage. ysListPath_fm plays the same role for the second group.
     */
    private ArrayList<String> ysListPath = new ArrayList<String>();
    /**
     * Paths of the compressed copies made by compImage, type "1" here and type "2" in ysListPath4.
     * checkView tests these lists, not the original photo lists.
     */
    private ArrayList<String> ysListPath3 = new ArrayList<String>();
    private ArrayList<String> ysListPath4 = new ArrayList<String>();
    /**
     * Mirror the two switch states so that onResume can restore the switch and its section
     * visibility.
     */
    private boolean msbChecked = false;
    private boolean msbChecked2 = false;
    /**
     * stateSql and stateCommit come from the arguments and gate setDefault. type is "1" or "2" and
     * tells the picker, the result handler and compImage which photo group is being edited.
     */
    private String stateSql, stateCommit,type;
    private ArrayList<String> ysListPath_fm = new ArrayList<String>();

    private int positionLGYH = 0;//选中的立管隐患
    String lgyh = "";
    String fmyh = "";
    String lgwz = "";
    private List<DictionaryInfo> listsLGWZ_sub = new ArrayList<>();//立管位置的list
    private List<DictionaryInfo> listsLGYH_sub = new ArrayList<>();//立管隐患的list
    private List<DictionaryInfo> listsFMYH_sub = new ArrayList<>();//阀门隐患的list
    /**
     * One flag per dictionary entry, indexed the same way as the matching *_sub list. They are
     * filled only by the multiple-choice setters, so they stay empty while a group is in
     * single-choice mode.
     */
    private List<Boolean> listLGYH = new ArrayList<>();//立管隐患各项是否选中
    private List<Boolean> listLGWZ = new ArrayList<>();//立管位置各项是否选中
    private List<Boolean> listFMYH = new ArrayList<>();//阀门隐患各项是否选中

    /**
     * Puts the constructor arguments into the fragment's argument Bundle under the keys that
     * onCreateView reads back.
     */
    public static StandpipeFragment newInstance(int index, SubmitAllInfo submit, String stateSql, String stateCommit) {
        StandpipeFragment fragment = new StandpipeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("stateSql", stateSql);
        bundle.putString("stateCommit", stateCommit);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The order matters here. initView loads the dictionaries, setAdapter must create adapterImage
     * and adapterImage_fm before setDefault calls notifyDataSetChanged on them, and the radio
     * groups and request field must be looked up before pickImage reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standpipe, container, false);
        x.view().inject(this, view);
        createCameraTempFile(savedInstanceState);
        Bundle bundle = getArguments();
        stateSql = bundle.getString("stateSql");
        stateCommit = bundle.getString("stateCommit");
        index = bundle.getInt("index");
        submit = (SubmitAllInfo) bundle.getSerializable("submit");

        // Opens a writable SQLite database named security.db at schema version 1 through
        // DictionarDBHelper and keeps both objects in fields.
        helper = new DictionarDBHelper(getActivity(), "security.db", null, 1);//创建数据库对象
        db = helper.getWritableDatabase();

        initView();
        setLisenter();
        mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
        mRequestNum = (EditText) view.findViewById(R.id.request_num);
        setAdapter();
        setDefault();
        return view;
    }

    /**
     * Restores earlier choices only when stateSql is "1" and both submit.getState() and
     * stateCommit are "0". It can match only entries already loaded into the *_sub lists when it
     * runs, and an id with no matching entry is ignored. For example, if the stored value is "3,9"
     * and the ids 3 and 9 sit at positions 0 and 2, positions 0 and 2 are checked in both grids.
     */
    private void setDefault() {
        if (stateSql.equals("1") && submit.getState().equals("0") && stateCommit.equals("0")) {
            String[] str = submit.getLgwz().split(",");
            for (int i = 0; i < str.length; i++) {
                for (int j = 0; j < listsLGWZ_sub.size(); j++) {
                    // The grid items are checked, and in multiple-choice mode listLGWZ as well,
                    // since checkView rebuilds lgwz from listLGWZ.
                    if (str[i].equals(listsLGWZ_sub.get(j).getObj_id())) {
                        gv_mulipe_lgwz.setItemChecked(j, true);
                        gv_Single_lgwz.setItemChecked(j, true);
                        if (j < listLGWZ.size()) {
                            listLGWZ.set(j, true);
                        }
                        break;
                    }
                }
            }
            if (submit.isLgyhSwitch()) {
                msbChecked = true;
                msb.setChecked(true);
                String[] str2 = submit.getLgyh().split(",");
                for (int i = 0; i < str2.length; i++) {
                    for (int j = 0; j < listsLGYH_sub.size(); j++) {
                        if (str2[i].equals(listsLGYH_sub.get(j).getObj_id())) {
                            gv_mulipe_lgyh.setItemChecked(j, true);
                            gv_Single_lgyh.setItemChecked(j, true);
                            if (j < listLGYH.size()) {
                                listLGYH.set(j, true);
                            }
                            break;
                        }
                    }
                }
                // Puts back the original photo paths for display and the compressed paths used by
                // checkView. Assigning ysListPath3 directly means no recompression is started
                // here.
                ysListPath.clear();
                ysListPath.addAll(submit.getListsLGYHOriginal());
                ysListPath3.clear();
                ysListPath3.addAll(submit.getListsLGYH());
                adapterImage.notifyDataSetChanged();
            } else {
                msbChecked = false;
                msb.setChecked(false);
            }
            if (submit.isFmyhSwitch()) {
                msbChecked2 = true;
                msb2.setChecked(true);
                String[] str3 = submit.getFmyh().split(",");
                for (int i = 0; i < str3.length; i++) {
                    for (int j = 0; j < listsFMYH_sub.size(); j++) {
                        if (str3[i].equals(listsFMYH_sub.get(j).getObj_id())) {
                            gv_mulipe_fmyh.setItemChecked(j, true);
                            gv_Single_fmyh.setItemChecked(j, true);
                            // As with the other two groups, the valve flags are also set here, so a
                            // restored valve selection survives checkView without any re-tap.
                            listFMYH.set(j, true);
                            break;
                        }
                    }
                }
                ysListPath_fm.clear();
                ysListPath4.clear();
                ysListPath_fm.addAll(submit.getListsFMYHOriginal());
                ysListPath4.addAll(submit.getListsFMYH());
                adapterImage_fm.notifyDataSetChanged();
            } else {
                msbChecked2 = false;
                msb2.setChecked(false);
            }
        }
    }

    private void setAdapter() {
        adapterImage = new ShowImageAdapter(getActivity(), ysListPath);
        my_image.setAdapter(adapterImage);
        adapterImage_fm = new ShowImageAdapter(getActivity(),ysListPath_fm);
        my_image_fm.setAdapter(adapterImage_fm);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the saved switch states and section visibility, for example after returning
        // from the picker or from ShowImageActivity.
        if (msbChecked) {
            msb.setChecked(true);
        } else {
            msb.setChecked(false);
        }
        showView(msbChecked);

        if (msbChecked2) {
            msb2.setChecked(true);
        } else {
            msb2.setChecked(false);
        }
        showView2(msbChecked2);
    }

    /**
     * Toggling either switch goes through showView or showView2, which also records the new state
     * in submit. The two photo grids share the click and long-click handlers, which tell them
     * apart by view id.
     */
    private void setLisenter() {
        btnNext.setOnClickListener(this);
        llImage.setOnClickListener(this);
        llImage2.setOnClickListener(this);
        msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                Log.i("liuy", "onCheckedChanged: " + isChecked);
                showView(isChecked);
            }
        });
        msb2.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                Log.i("liuy", "onCheckedChanged: " + isChecked);
                showView2(isChecked);
            }
        });
        my_image_fm.setOnItemClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image_fm.setOnItemLongClickListener(this);
        my_image.setOnItemLongClickListener(this);

    }

    /**
     * Shows or hides the grid, the add-photo row and the photo grid together. The state is stored
     * both in msbChecked and in submit through setLgyhSwitch.
     */
    private void showView(boolean isChecked) {
        if (isChecked) {
            msbChecked = true;
            ll_grid.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.VISIBLE);
            my_image.setVisibility(View.VISIBLE);
            submit.setLgyhSwitch(true);
            Log.i("liuy", "showView: " + submit.getLgyh());
        } else {
            msbChecked = false;
            ll_grid.setVisibility(View.GONE);
            llImage.setVisibility(View.GONE);
            my_image.setVisibility(View.GONE);
            submit.setLgyhSwitch(false);
            Log.i("liuy", "showView: " + submit.getLgyh());
        }
    }

    private void showView2(boolean isChecked) {
        if (isChecked) {
            msbChecked2 = true;
            ll_grid2.setVisibility(View.VISIBLE);
            llImage2.setVisibility(View.VISIBLE);
            my_image_fm.setVisibility(View.VISIBLE);
            submit.setFmyhSwitch(true);
        } else {
            msbChecked2 = false;
            ll_grid2.setVisibility(View.GONE);
            llImage2.setVisibility(View.GONE);
            my_image_fm.setVisibility(View.GONE);
            submit.setFmyhSwitch(false);
        }
    }

    /**
     * The cast requires the host activity to implement IShowFragment, or it throws
     * ClassCastException. The three presenter calls lead to the setSingle/setMultiple callbacks
     * below.
     */
    private void initView() {
        lisenter = (IShowFragment) getActivity();
        persenter = new StandPipePersenterImpl(this);
        persenter.getLGWZLists();//立管位置
        persenter.getLGYHLists();//立管隐患
        persenter.getFMYHLists();//阀门隐患
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                checkView();
                break;
            case R.id.ll_iamge:
                type = "1";
                showCameraAction(handlerLG);
                break;
            case R.id.ll_iamge2:
                type = "2";
                showCameraAction(handlerFM);
                break;
        }
    }

    /**
     * Validation works in order and stops at the first failure with a Toast. In multiple-choice
     * mode the id string is rebuilt from the flags, for example flags [true, false, true] with ids
     * "3", "7", "9" give "3,9". In single-choice mode the flag list is empty, so the value the
     * single-item listener already stored in submit is used.
     */
    private void checkView() {
        if (listLGWZ.size() > 0) {
            lgwz = "";
            for (int i = 0; i < listLGWZ.size(); i++) {
                if (listLGWZ.get(i)) {
                    lgwz += listsLGWZ_sub.get(i).getObj_id() + ",";
                }
            }
            if (lgwz.length() > 0) {
                submit.setLgwz(lgwz.substring(0, lgwz.length() - 1));
            } else {
                Toast.makeText(getActivity(), "请选择立管位置", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (submit.getLgwz() != null && !submit.getLgwz().equals("")) {
            if (msb.isChecked()) {//开启
                if (listLGYH.size() > 0) {
                    lgyh = "";
                    for (int i = 0; i < listLGYH.size(); i++) {
                        if (listLGYH.get(i)) {
                            lgyh += listsLGYH_sub.get(i).getObj_id() + ",";
                        }
                    }
                    if (lgyh.length() > 0) {
                        submit.setLgyh(lgyh.substring(0, lgyh.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择立管隐患原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getLgyh() != null && !submit.getLgyh().equals("")) {
                    // Checks the compressed list, which fills only once compImage's worker posts
                    // back. Photos still being compressed do not yet count.
                    if (ysListPath3.size() <= 0) {
                        Toast.makeText(getActivity(), "请上传立管隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择立管隐患原因", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (msb2.isChecked()) {
                fmyh = "";
                if (listFMYH.size() > 0) {
                    for (int i = 0; i < listFMYH.size(); i++) {
                        if (listFMYH.get(i)) {
                            fmyh += listsFMYH_sub.get(i).getObj_id() + ",";
                        }
                    }
                    if (fmyh.length() > 0) {
                        submit.setFmyh(fmyh.substring(0, fmyh.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择阀门隐患原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getFmyh() != null && !submit.getFmyh().equals("")) {
                    if (ysListPath4.size() <= 0) {
                        Toast.makeText(getActivity(), "请上传阀门隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择阀门隐患原因", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Every check passed, so the host activity moves on to the next step.
            lisenter.showFragment(index + 1);
        } else {
            Toast.makeText(getActivity(), "请选择立管位置", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Copies the entries into the existing listsLGWZ_sub instance, so positions in the grid match
     * positions in the list. The ArrayAdapter shows only the names produced by initData.
     */
    @Override
    public void setSingleAdatperLGWZ(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsLGWZ_sub = lists;
        } else {
            listsLGWZ_sub.clear();
            listsLGWZ_sub.addAll(lists);
        }
        Log.i("liuy", "listsLGWZ_sub: " + listsLGWZ_sub.size());
        gv_Single_lgwz.setVisibility(View.VISIBLE);
        gv_mulipe_lgwz.setVisibility(View.GONE);
        gv_Single_lgwz.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }

    /**
     * Creates the flags only when the flag list is still empty, so a later call keeps the existing
     * selection and the list size from the first call.
     */
    @Override
    public void setMultipleAdatperLGWZ(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsLGWZ_sub = lists;
        } else {
            listsLGWZ_sub.clear();
            listsLGWZ_sub.addAll(lists);
        }
        if (listLGWZ.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listLGWZ.add(false);
            }
        }

        gv_Single_lgwz.setVisibility(View.GONE);
        gv_mulipe_lgwz.setVisibility(View.VISIBLE);
        gv_mulipe_lgwz.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }

    @Override
    public void setSingleAdatperLGYH(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsLGYH_sub = lists;
        } else {
            listsLGYH_sub.clear();
            listsLGYH_sub.addAll(lists);
        }
        gv_Single_lgyh.setVisibility(View.VISIBLE);
        gv_mulipe_lgyh.setVisibility(View.GONE);
        gv_Single_lgyh.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }

    @Override
    public void setMultipleAdatperLGYH(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsLGYH_sub = lists;
        } else {
            listsLGYH_sub.clear();
            listsLGYH_sub.addAll(lists);
        }
        if (listLGYH.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listLGYH.add(false);
            }
        }

        gv_Single_lgyh.setVisibility(View.GONE);
        gv_mulipe_lgyh.setVisibility(View.VISIBLE);
        gv_mulipe_lgyh.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }

    @Override
    public void setSingleAdatperFMYH(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsFMYH_sub = lists;
        } else {
            listsFMYH_sub.clear();
            listsFMYH_sub.addAll(lists);
        }

        gv_Single_fmyh.setVisibility(View.VISIBLE);
        gv_mulipe_fmyh.setVisibility(View.GONE);
        gv_Single_fmyh.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(lists)));
    }

    /**
     * Single-choice mode: the grid's checked position, not the clicked position, picks the id
     * stored in submit. A single id replaces any earlier value.
     */
    @Override
    public void setSingleLisenterFMYH() {
        gv_Single_fmyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int position2 = gv_Single_fmyh.getCheckedItemPosition();
                submit.setFmyh("" + listsFMYH_sub.get(position2).getObj_id());
            }
        });
    }

    @Override
    public void setMultipleAdatperFMYH(List<DictionaryInfo> lists) {
        if (lists == null) {
            listsFMYH_sub = lists;
        } else {
            listsFMYH_sub.clear();
            listsFMYH_sub.addAll(lists);
        }
        Log.i("liuy", "listsFMYH_sub: " + listsFMYH_sub.size());
        if (listFMYH.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                listFMYH.add(false);
            }
        }
        gv_Single_fmyh.setVisibility(View.GONE);
        gv_mulipe_fmyh.setVisibility(View.VISIBLE);
        gv_mulipe_fmyh.setAdapter(new MutipleAdapter(getActivity(), initData(lists)));
    }

    @Override
    public void setSingleLisenterLGWZ() {
        gv_Single_lgwz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int position2 = gv_Single_lgwz.getCheckedItemPosition();
                submit.setLgwz("" + listsLGWZ_sub.get(position2).getObj_id());
            }
        });
    }

    /**
     * getCheckedItemPositions already reflects this click, so the flag at the clicked position
     * takes the new checked state. submitSetLGWZ then writes the result into submit right away.
     */
    @Override
    public void setMultipleLisenterLGWZ() {
        gv_mulipe_lgwz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray userStatus = gv_mulipe_lgwz.getCheckedItemPositions();
                boolean isSelect = userStatus.get(position);
                if (isSelect) {
                    listLGWZ.set(position, true);
                } else {
                    listLGWZ.set(position, false);
                }
                submitSetLGWZ();
            }
        });
    }

    /**
     * Scratch string that submitSetLGWZ rebuilds on every call.
     */
    String lgyh3 = "";

    /**
     * Joins the ids of the flagged entries in list order and drops the trailing comma. With
     * nothing flagged it stores the empty string, which checkView treats as no selection.
     */
    private void submitSetLGWZ() {
        lgyh3 = "";
        for (int i = 0; i < listLGWZ.size(); i++) {
            if (listLGWZ.get(i)) {
                lgyh3 += listsLGWZ_sub.get(i).getObj_id() + ",";
            }
        }
        if (lgyh3.length() > 0) {
            submit.setLgwz(lgyh3.substring(0, lgyh3.length() - 1));
        } else {
            submit.setLgwz(lgyh3);
        }
    }

    @Override
    public void setMultipleLisenterLGYH() {
        gv_mulipe_lgyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray userStatus = gv_mulipe_lgyh.getCheckedItemPositions();
                boolean isSelect = userStatus.get(position);
                if (isSelect) {
                    listLGYH.set(position, true);
                } else {
                    listLGYH.set(position, false);
                }
                submitSetLGYH();
            }
        });
    }

    String lgyh2 = "";

    private void submitSetLGYH() {
        lgyh2 = "";
        for (int i = 0; i < listLGYH.size(); i++) {
            if (listLGYH.get(i)) {
                lgyh2 += listsLGYH_sub.get(i).getObj_id() + ",";
            }
        }
        if (lgyh2.length() > 0) {
            submit.setLgyh(lgyh2.substring(0, lgyh2.length() - 1));
        } else {
            submit.setLgyh(lgyh2);
        }
    }

    @Override
    public void setSingleLisenterLGYH() {
        gv_Single_lgyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int position2 = gv_Single_lgyh.getCheckedItemPosition();
                // Remembers the checked position in positionLGYH before storing that entry's id in
                // submit.
                positionLGYH = position2;
                submit.setLgyh("" + listsLGYH_sub.get(position2).getObj_id());
            }
        });
    }

    @Override
    public void setMultipleLisenterFMYH() {
        gv_mulipe_fmyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray userStatus = gv_mulipe_fmyh.getCheckedItemPositions();
                boolean isSelect = userStatus.get(position);
                if (isSelect) {
                    listFMYH.set(position, true);
                } else {
                    listFMYH.set(position, false);
                }
                submitSetFMYH();
            }
        });
    }

    String fmyh2 = "";

    /**
     * Same joining as submitSetLGWZ, but it leaves submit unchanged while listFMYH is empty.
     */
    private void submitSetFMYH() {
        fmyh2 = "";
        if (listFMYH.size() > 0) {
            for (int i = 0; i < listFMYH.size(); i++) {
                if (listFMYH.get(i)) {
                    fmyh2 += listsFMYH_sub.get(i).getObj_id() + ",";
                }
            }
            if (fmyh2.length() > 0) {
                submit.setFmyh(fmyh2.substring(0, fmyh2.length() - 1));
            } else {
                submit.setFmyh(fmyh2);
            }
        }
    }

    /**
     * Turns the dictionary entries into their display names in the same order, so grid position i
     * always maps to entry i.
     */
    private ArrayList<String> initData(List<DictionaryInfo> lists) {
        ArrayList<String> mTestData = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            mTestData.add(lists.get(i).getName());
        }
        return mTestData;
    }

    private SQLiteDatabase db;
    private DictionarDBHelper helper;

    /**
     * Request code passed to the image selector and checked in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;

    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;


    /**
     * READ_EXTERNAL_STORAGE is checked only from JELLY_BEAN on, the API level where that
     * permission exists. When it is missing, the method asks for it and returns without opening
     * the picker, so the picker opens only on a later call once access is granted.
     */
    private void pickImage() {
        boolean Permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (Permission) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }
        boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
        // The selection limit defaults to 9. It is replaced by the number typed in mRequestNum,
        // and unparsable text such as "abc" keeps 9.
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
        // Passes the current paths of the active group so the picker can start with them selected.
        if (type.equals("1")) {
            selector.origin(ysListPath);
        } else {
            selector.origin(ysListPath_fm);
        }

        selector.start(this, REQUEST_IMAGE);
    }

    /**
     * When Android says a rationale should be shown, a dialog asks first: OK requests the
     * permission and Cancel does nothing. Otherwise the request goes out directly.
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

    /**
     * A successful pick replaces the whole photo list of the group named by type with the returned
     * "select_result" paths. It then stores the list in submit, refreshes the grid and starts a
     * full recompression.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (type.equals("1")) {
                    ysListPath.clear();
                } else {
                    ysListPath_fm.clear();
                }
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    if (type.equals("1")) {
                        ysListPath.add(p);
                    } else {
                        ysListPath_fm.add(p);
                    }
                }
                if (type.equals("1")) {
                    submit.setListsLGYHOriginal(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    compImage(ysListPath);
                } else {
                    submit.setListsFMYHOriginal(ysListPath_fm);
                    adapterImage_fm.notifyDataSetChanged();
                    compImage(ysListPath_fm);
                }

            }
        }
    }


    /**
     * In each photo grid, a position equal to the list size is the cell after the last image,
     * which starts a new capture. Any other position opens ShowImageActivity with the full list
     * and the tapped index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                type = "1";
                if (position == ysListPath.size()) {//点击＋号
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerLG);
                } else {//点击了图片
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
            case R.id.my_image_stand_fm:
                type = "2";
                if (position == ysListPath_fm.size()) {//点击＋号
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerFM);
                } else {//点击了图片
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath_fm);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Long-pressing a photo removes it from the original list and recompresses the rest, so the
     * compressed list is rebuilt without it. Long-pressing the add cell does nothing. The event is
     * always reported as consumed.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                type = "1";
                if (position == ysListPath.size()) {//点击＋号
                    return true;
                } else {//点击了图片
                    ysListPath.remove(position);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();

                }
                break;

            case R.id.my_image_stand_fm:
                type = "2";
                if (position == ysListPath_fm.size()) {//点击＋号
                    return true;
                } else {//点击了图片
                    ysListPath_fm.remove(position);
                    compImage(ysListPath_fm);
                    adapterImage_fm.notifyDataSetChanged();
                }
                break;

        }
        return true;
    }

    /**
     * Both handlers are created along with the fragment, so their messages and posted runnables
     * run on the thread that created the fragment, which is also the thread that touches the views
     * and lists.
     */
    private ImageHandlerLG handlerLG = new ImageHandlerLG();
    private ImageHandlerFM handlerFM = new ImageHandlerFM();

    class ImageHandlerLG extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Appends the new path and recompresses the whole list. The list is also
                    // stored through setListsLGYHOriginal, the same setter used by the picker
                    // path.
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    submit.setListsLGYHOriginal(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Same handling as ImageHandlerLG for the second photo group: a message with what 0 carries a
     * new photo path, and other codes are ignored.
     */
    class ImageHandlerFM extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ysListPath_fm.add((String) msg.obj);
                    compImage(ysListPath_fm);
                    submit.setListsFMYHOriginal(ysListPath_fm);
                    adapterImage_fm.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * With a single worker, compression requests run one after another and post back in request
     * order, so the newest request's list replaces older ones.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();

    /**
     * Compresses a copy of the given list on a background worker, one request at a time, then on
     * the main thread deletes every previously compressed copy for that type and refills
     * ysListPath3 or ysListPath4. The whole compressed list is regenerated on each add or remove,
     * not just the changed image. The type is read when the request is made.
     */
    private void compImage(final List<String> lists) {
        // The type and a copy of the list are captured now, because the user can switch groups or
        // edit the list before the worker reaches this request.
        final String curType = type;
        final List<String> srcList = new ArrayList<String>(lists);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> newList = new ArrayList<String>();
                for (int i = 0; i < srcList.size(); i++) {
                    File file = new File(srcList.get(i));
                    // A sample size of 5 asks the decoder for a reduced image. The decoder rounds
                    // it down to a power of two, so a 4000x3000 photo decodes to about 1000x750.
                    int inSampleSize = 5;//压缩比例
                    Bitmap bm = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    // A file that cannot be decoded is skipped.
                    bm = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bm == null) {
                        continue;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    File file2 = null;
                    // The new file sits beside the source file. Its name is a group prefix, the
                    // client number, the current millisecond time written twice, and the source
                    // file's extension. For example, /sdcard/DCIM/a.jpg becomes
                    // /sdcard/DCIM/lgtp_LGYH_<clientNo>_<t><t>.jpg.
                    if (curType.equals("1")) {//立管隐患压缩图片
                        file2 = new File(file.getParent() + "/lgtp_LGYH_" + submit.getClientNo() + "_" + System.currentTimeMillis() + System.currentTimeMillis() + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                    } else {//阀门隐患压缩图片
                        file2 = new File(file.getParent() + "/ymtp_FMYH_" + submit.getClientNo() + "_" + System.currentTimeMillis() + System.currentTimeMillis() + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                    }

                    // The image is re-encoded as JPEG at quality 100, whatever the source
                    // extension. The size reduction comes only from the sampling above.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(file2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // Only files written without an exception join the new list, so a failed
                        // write leaves that photo out of the compressed list.
                        newList.add(file2.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.i("liuy", "run: getPath = " + file2.getPath());
                    Log.i("liuy", "run: getPath = " + file.getAbsolutePath());
                    Log.i("liuy", "run: getName = " + file2.getName());
                }
                // Hands the result back to the handler thread, so the fields shared with checkView
                // and the UI are changed only there, never on the worker.
                handlerLG.post(new Runnable() {
                    @Override
                    public void run() {
                        // The compressed files from the previous run for this group are deleted
                        // from disk before their paths are replaced by the new run's paths.
                        ArrayList<String> target = curType.equals("1") ? ysListPath3 : ysListPath4;
                        for (int i = 0; i < target.size(); i++) {
                            File file = new File(target.get(i));
                            if (file != null && file.isFile()) {
                                file.delete();
                            }
                        }
                        target.clear();
                        target.addAll(newList);
                        if (curType.equals("1")) {
                            submit.setListsLGYH(ysListPath3);
                        } else {
                            submit.setListsFMYH(ysListPath4);
                        }
                    }
                });

            }
        });
    }


    /**
     * The compressed copies are passed to deleteImage before the worker is shut down. shutdown
     * rejects new compression requests, but a request already queued still runs.
     */
    @Override
    public void onDestroy() {
        deleteImage(ysListPath3);
        deleteImage(ysListPath4);
        compExecutor.shutdown();
        super.onDestroy();
    }

}
