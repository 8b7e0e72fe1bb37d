/*
 * Drives one step of a multi-step inspection form about a water heater: whether one is present,
 * where it is installed, how it is connected, its type, and any hazards with photos. The presenter
 * created in initView loads dictionary lists and calls back this view's setters. Each setter fills
 * a local dictionary list and shows either a single-choice or a multi-choice grid, whose listeners
 * write the chosen dictionary ids into the shared SubmitAllInfo as comma-joined strings. Hazard
 * photos come from the camera handler or the picker result, are compressed on one background
 * thread, and the compressed paths are stored on SubmitAllInfo. checkData validates the step and
 * asks the host activity to show step index + 1.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.adapter.danger.HiddenDangerAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.IHeaterPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.HeaterPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.IHeaterView;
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
 * The host activity must implement IShowFragment, because initView casts getActivity() to it. Grid
 * position i always refers to index i of the matching dictionary list and, in multi-choice mode,
 * of the matching Boolean list.
 */
public class HeaterFragment extends BaseFragment implements  View.OnClickListener, IHeaterView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
    @ViewInject(R.id.cb)
    private CheckBox cb_heater;
    @ViewInject(R.id.ll_image)
    private LinearLayout ll;
    @ViewInject(R.id.my_switch)
    private MySwitchButton msb;
    @ViewInject(R.id.button)
    private Button btnNext;
    @ViewInject(R.id.gv_image)
    private GridView gv_image;
    /**
     * Adapters for the first two photo grids, backed by ysListPath and ysListPath2; ImageHandler
     * appends to those lists when type is "1" or "2".
     */
    private HiddenDangerAdapter adapter;
    private HiddenDangerAdapter adapter2;
    @ViewInject(R.id.my_switch2)
    private MySwitchButton msb2;
    @ViewInject(R.id.ll_image2)
    private LinearLayout ll2;
    @ViewInject(R.id.gv_image2)
    private GridView gv_image2;
    @ViewInject(R.id.my_switch3)
    private MySwitchButton msb3;
    @ViewInject(R.id.ll_user)
    private LinearLayout llUser;
    /**
     * Handles only the picker request started by pickImage; -1 is Activity.RESULT_OK. The picker
     * returns the full selection, so the hazard photo list is replaced rather than appended to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //这是选择图片的相关选图
        if (requestCode == REQUEST_IMAGE && resultCode == -1) {
            // Clearing first means photos the user deselected in the picker are dropped, and the
            // list matches the returned selection exactly.
            ysListPathRsqyh.clear();
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for(String p : mSelectPath){
                sb.append(p).append("\n");
                ysListPathRsqyh.add(p);
            }
            // Stores the uncompressed paths on the form before compImage queues a job that
            // replaces the compressed copies in the background.
            submit.setListsRSQYHOriginal(ysListPathRsqyh);
            compImage(ysListPathRsqyh);
            adapterRsqyh.notifyDataSetChanged();
        }
    }

    /**
     * Request code shared by selector.start in pickImage and the check in onActivityResult; both
     * must use the same value.
     */
    private static final int REQUEST_IMAGE = 1;
    /**
     * Database opened in onCreateView from "security.db", version 1.
     */
    private SQLiteDatabase db;
    private DictionarDBHelper helper;
    /**
     * RadioGroups and the EditText found in onCreateView; pickImage reads them to choose single or
     * multi mode, whether the camera is shown, and the maximum count.
     */
    private RadioGroup mChoiceMode,mShowCamera;
    private ArrayList<String> mSelectPath;
    private EditText mRequestNum;
    private IHeaterPersenter persenter;
    private IShowFragment listener;
    @ViewInject(R.id.rv_muliple_sfyrsq)
    private GridView rv_muliple_sfyrsq;
    @ViewInject(R.id.rv_single_sfyrsq)
    private GridView rv_single_sfyrsq;
    @ViewInject(R.id.rv_muliple_rsqazwz)
    private GridView rv_muliple_rsqazwz;
    @ViewInject(R.id.rv_single_rsqazwz)
    private GridView rv_single_rsqazwz;
    @ViewInject(R.id.rv_muliple_rsqljfs)
    private GridView rv_muliple_rsqljfs;
    @ViewInject(R.id.rv_single_rsqljfs)
    private GridView rv_single_rsqljfs;
    @ViewInject(R.id.rv_muliple_rsqlx)
    private GridView rv_muliple_rsqlx;
    @ViewInject(R.id.rv_single_rsqlx)
    private GridView rv_single_rsqlx;
    @ViewInject(R.id.rv_muliple_rsqyh)
    private GridView rv_muliple_rsqyh;
    @ViewInject(R.id.rv_single_rsqyh)
    private GridView rv_single_rsqyh;
    /**
     * Position of this step in the host's sequence; checkData asks the host to show index + 1.
     */
    private int index;
    /**
     * Form object shared with the host through the arguments; every listener in this fragment
     * writes its selections into it.
     */
    private SubmitAllInfo submit;
    /**
     * Read from the arguments; only when stateSql is "1" and stateCommit is "0" (and the form's
     * own state is "0") does setDefault restore earlier selections.
     */
    private String stateSql,stateCommit;
    /**
     * Receives captured photo paths as message 0; the type field decides which list gets the path.
     */
    private ImageHandler handlerImage = new ImageHandler();
    private ArrayList<String> ysListPath = new ArrayList<>();
    private ArrayList<String> ysListPath3 = new ArrayList<>();
    private ArrayList<String> ysListPath4 = new ArrayList<>();
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * ysListPathRsqyh holds original hazard photo paths shown in the grid; ysListPathRsqyhCache
     * holds the compressed copies written by compImage, and its files are deleted before each new
     * compression run.
     */
    private ArrayList<String> ysListPathRsqyh = new ArrayList<>();
    private ArrayList<String> ysListPathRsqyhCache = new ArrayList<>();
    /**
     * One thread runs the compression jobs, so two jobs never touch the cache list or its files at
     * the same time.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();
    private ShowImageAdapter adapterRsqyh;
    /**
     * Dictionary entries for each question, in the order the grids show them; they are filled by
     * the setters the presenter calls back.
     */
    private List<DictionaryInfo> lists_rsqqk = new ArrayList<>();
    private List<DictionaryInfo> lists_azwz = new ArrayList<>();
    private List<DictionaryInfo> lists_ljfs = new ArrayList<>();
    private List<DictionaryInfo> lists_lx = new ArrayList<>();
    private List<DictionaryInfo> lists_rsqyh = new ArrayList<>();
    /**
     * Switch flags set by the show* methods; isChoseRsqyh is also reapplied to its switch in
     * onResume.
     */
    private boolean isChoseNX = false;
    private boolean isChoseTF = false;
    private boolean isChoseZT = false;
    private boolean isChoseRsqyh = false;
    /**
     * Scratch strings rebuilt by checkData from the Boolean lists before they are written to the
     * form.
     */
    private String rsqyh = "";
    private String azwz = "";
    private String ljfs = "";
    private String lx = "";
    @ViewInject(R.id.toggle_btn)
    private MySwitchButton msbRsqyh;
    @ViewInject(R.id.ll_iamge)
    private LinearLayout llRsqyh;
    @ViewInject(R.id.my_image)
    private GridView my_image_Rsqyh;
    /**
     * False once "没有" (none) is chosen for whether a heater exists; checkData then skips every
     * detail check and goes straight to the next step.
     */
    private boolean show = true;

    /**
     * All state the fragment needs is passed through the arguments Bundle, so onCreateView can
     * read it back when the fragment is recreated.
     */
    public static HeaterFragment newInstance(int index, SubmitAllInfo submit, String stateSql, String stateCommit) {
        HeaterFragment fragment = new HeaterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        bundle.putString("stateSql",stateSql);
        bundle.putString("stateCommit",stateCommit);
        bundle.putSerializable("submit",submit);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The order of steps matters: views are injected before anything touches them, the presenter
     * fills the dictionary lists in initView, and setAdapter creates adapterRsqyh before
     * setDefault calls notifyDataSetChanged on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heater,container,false);
        // Binds every @ViewInject field to the inflated view; any later use of those fields
        // depends on this call.
        x.view().inject(this,view);
        createCameraTempFile(savedInstanceState);
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        stateSql = bundle.getString("stateSql");
        stateCommit = bundle.getString("stateCommit");
        submit = (SubmitAllInfo) bundle.getSerializable("submit");
        helper = new DictionarDBHelper(getActivity(),"security.db",null,1);
        db = helper.getWritableDatabase();

        // Creates the presenter and requests all five dictionary lists; the grid setters and
        // listener setters below run when it calls back.
        initView();
        setLisenter();
        mChoiceMode = (RadioGroup)view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup)view.findViewById(R.id.show_camera);
        mRequestNum = (EditText)view.findViewById(R.id.request_num);
        setAdapter();
        // Restores saved selections, so it needs the dictionary lists filled; a list that is still
        // empty simply matches nothing.
        setDefault();
        return view;
    }

    /**
     * 设置默认的数据
     */
    private void setDefault() {
        // Restores only an editable saved draft. Each saved field is a comma-joined list of ids.
        // For "a,c" against ids [a, b, c], positions 0 and 2 are checked in both grids, and the
        // Boolean list is updated when it has that position.
        if (stateSql.equals("1") && submit.getState().equals("0") && stateCommit.equals("0")){
            String[] strSfyrsq = submit.getSfyrsq().split(",");
            for (int i=0;i<strSfyrsq.length;i++){
                for (int j= 0;j<lists_rsqqk.size();j++){
                    if (strSfyrsq[i].equals(lists_rsqqk.get(j).getObj_id())){
                        rv_muliple_sfyrsq.setItemChecked(j,true);
                        rv_single_sfyrsq.setItemChecked(j,true);
                        break;
                    }
                }
            }
            String[] strAzwz = submit.getReqazwz().split(",");
            for (int i=0;i<strAzwz.length;i++){
                for (int j= 0;j<lists_azwz.size();j++){
                    if (strAzwz[i].equals(lists_azwz.get(j).getObj_id())){
                        rv_muliple_rsqazwz.setItemChecked(j,true);
                        rv_single_rsqazwz.setItemChecked(j,true);
                        // The Boolean list is empty in single-choice mode, so the size check skips
                        // it there while the grid check still takes effect.
                        if (listAZWZ.size() > j) {
                            listAZWZ.set(j,true);
                        }
                        break;
                    }
                }
            }
            String[] strLjfs = submit.getRsqljfs().split(",");
            for (int i=0;i<strLjfs.length;i++){
                for (int j= 0;j<lists_ljfs.size();j++){
                    if (strLjfs[i].equals(lists_ljfs.get(j).getObj_id())){
                        rv_muliple_rsqljfs.setItemChecked(j,true);
                        rv_single_rsqljfs.setItemChecked(j,true);
                        if (listLJFS.size() > j) {
                            listLJFS.set(j,true);
                        }
                        break;
                    }
                }
            }
            String[] strRsqlx = submit.getRsqlx().split(",");
            for (int i=0;i<strRsqlx.length;i++){
                for (int j= 0;j<lists_lx.size();j++){
                    if (strRsqlx[i].equals(lists_lx.get(j).getObj_id())){
                        rv_muliple_rsqlx.setItemChecked(j,true);
                        rv_single_rsqlx.setItemChecked(j,true);
                        if (listLX.size() > j) {
                            listLX.set(j,true);
                        }
                        break;
                    }
                }
            }
            // The saved hazard switch decides whether hazard choices and both photo lists are
            // restored; the originals fill the grid and the compressed copies go back into the
            // cache that checkData requires to be non-empty.
            if (submit.isZjyhSwitch()){
                msbRsqyh.setChecked(true);
                isChoseRsqyh=true;
                String[] strRsqyh = submit.getRsqyh().split(",");
                for (int i=0;i<strRsqyh.length;i++){
                    for (int j= 0;j<lists_rsqyh.size();j++){
                        if (strRsqyh[i].equals(lists_rsqyh.get(j).getObj_id())){
                            rv_muliple_rsqyh.setItemChecked(j,true);
                            rv_single_rsqyh.setItemChecked(j,true);
                            // listRSQYH has entries only in multiple-choice mode (filled in
                            // setMulipleAdpterRSQYH).
                            if (listRSQYH.size() > j) {
                                listRSQYH.set(j,true);
                            }
                            break;
                        }
                    }
                }
                ysListPathRsqyh.clear();
                ysListPathRsqyhCache.clear();
                ysListPathRsqyh.addAll(submit.getListsRSQYHOriginal());
                ysListPathRsqyhCache.addAll(submit.getListsRSQYH());
                adapterRsqyh.notifyDataSetChanged();
            }else{
                isChoseRsqyh=false;
                msbRsqyh.setChecked(false);
            }
            // "1" is the value the checkbox listener writes when checked, so this mirrors that
            // encoding back onto the checkbox.
            if (submit.getRsqjxhbh().equals("1")) {
                cb_heater.setChecked(true);
            }else{
                cb_heater.setChecked(false);
            }
        }
    }

    /**
     * Reapplies the hazard switch and its views and re-derives show from the saved heater name,
     * because the views can be rebuilt when the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        //恢复热水器隐患开关的状态
        if (isChoseRsqyh) {
            msbRsqyh.setChecked(true);
        } else {
            msbRsqyh.setChecked(false);
        }
        showViewRsqyh(isChoseRsqyh);
        // The name is set only by the single-choice listener for whether a heater exists; when it
        // is null, show keeps its current value.
        if (submit.getHeaterCN() != null){
            if (submit.getHeaterCN().equals("没有")){
                llUser.setVisibility(View.GONE);
                show = false;
            }else{
                llUser.setVisibility(View.VISIBLE);
                show = true;
            }
        }

    }

    /**
     * 初始化Adapter
     */
    private void setAdapter() {
        // The adapters wrap the lists themselves, so later edits to the lists only need
        // notifyDataSetChanged.
        adapter = new HiddenDangerAdapter(getActivity(),ysListPath);
        adapter2 = new HiddenDangerAdapter(getActivity(),ysListPath2);
        gv_image.setAdapter(adapter);
        gv_image2.setAdapter(adapter2);
        adapterRsqyh = new ShowImageAdapter(getActivity(),ysListPathRsqyh);
        my_image_Rsqyh.setAdapter(adapterRsqyh);
    }
    /**
     * 设置点击事件
     */
    private void setLisenter() {
        llRsqyh.setOnClickListener(this);
        my_image_Rsqyh.setOnItemClickListener(this);
        my_image_Rsqyh.setOnItemLongClickListener(this);
        btnNext.setOnClickListener(this);
        gv_image.setOnItemClickListener(this);
        gv_image.setOnItemLongClickListener(this);
        gv_image2.setOnItemLongClickListener(this);
        gv_image2.setOnItemClickListener(this);

        // Keeps the form's flag in step with the checkbox: "1" when checked, "0" otherwise;
        // checkData writes the same values again before leaving the step.
        cb_heater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    submit.setRsqjxhbh("1");
                }else{
                    submit.setRsqjxhbh("0");
                }
            }
        });

        // Each switch only updates its own flag and visibility; the hazard switch also writes the
        // flag onto the form.
        msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                showViewNX(isChecked);
            }
        });

        msb2.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                showViewTF(isChecked);
            }
        });
        msb3.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                showViewZT(isChecked);
            }
        });
        msbRsqyh.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                showViewRsqyh(isChecked);
            }
        });
    }

    /**
     * Only the flag changes here; no view visibility depends on this switch.
     */
    private void showViewZT(boolean isChecked) {
        if (isChecked) {
            isChoseZT = true;
        }else{
            isChoseZT = false;
        }
    }

    private void showViewNX(boolean isChecked) {
        if (isChecked) {
            isChoseNX = true;
            ll.setVisibility(View.VISIBLE);
        }else{
            isChoseNX = false;
            ll.setVisibility(View.GONE);
        }
    }

    private void showViewTF(boolean isChecked) {
        if (isChecked) {
            isChoseTF = true;
            ll2.setVisibility(View.VISIBLE);
        }else{
            isChoseTF = false;
            ll2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both hazard grids, the add-photo area and the photo grid together, and
     * records the choice on the form so it can be restored later.
     */
    private void showViewRsqyh(boolean isChecked) {
        if (isChecked) {
            isChoseRsqyh = true;
            rv_single_rsqyh.setVisibility(View.VISIBLE);
            rv_muliple_rsqyh.setVisibility(View.VISIBLE);
            llRsqyh.setVisibility(View.VISIBLE);
            my_image_Rsqyh.setVisibility(View.VISIBLE);
                submit.setRsqyhSwitch(true);
        }else {
            isChoseRsqyh = false;
            rv_single_rsqyh.setVisibility(View.GONE);
            rv_muliple_rsqyh.setVisibility(View.GONE);
            llRsqyh.setVisibility(View.GONE);
            my_image_Rsqyh.setVisibility(View.GONE);
                submit.setRsqyhSwitch(false);
        }
    }

    /**
     * The presenter calls back the setters in this class; which of the single or multiple setters
     * runs for each question is decided there.
     */
    private void initView() {
        listener = (IShowFragment) getActivity();
        persenter = new HeaterPersenterImpl(this);
        persenter.getSFYRSQList();
        persenter.getRSQAZWZList();
        persenter.getRSQLJFSList();
        persenter.getRSQLXList();
        persenter.getRSQYHList();
    }

    /**
     * The add-photo area uses type "" so that ImageHandler adds the captured photo to the hazard
     * list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button:
                checkData();
                break;
            case R.id.ll_iamge:
                type = "";
                showCameraAction(handlerImage);
                break;
        }
    }

    /**
     * Validates the answers in order (heater present, position, connection, type, hazard) and
     * returns at the first gap with a toast; only when every check passes does the host move to
     * the next step.
     */
    private void checkData() {

        if (submit.getSfyrsq() == null || submit.getSfyrsq().equals("")){
            Toast.makeText(getActivity(), "请选择是否有热水器", Toast.LENGTH_SHORT).show();
        }else{
            // When no heater exists, all detail checks are skipped and the step counts as
            // complete.
            if (show) {
                // A non-empty Boolean list means multi-choice mode, so the form value is rebuilt
                // from it. In single-choice mode the list is empty and the value the item listener
                // already wrote is checked below instead.
                if (listAZWZ.size() > 0) {
                    azwz = "";
                    for (int i=0;i<listAZWZ.size();i++){
                        if (listAZWZ.get(i)) {
                            azwz = azwz + lists_azwz.get(i).getObj_id() + ",";
                        }
                    }
                    if (azwz.length() > 0) {
                        submit.setReqazwz(azwz.substring(0, azwz.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择安装位置", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The empty branch is the pass case; only a missing or empty value stops the step.
                if (submit.getReqazwz() != null && !submit.getReqazwz().equals("")){

                }else {
                    Toast.makeText(getActivity(), "请选择安装位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listLJFS.size() > 0) {
                    ljfs = "";
                    for (int i = 0; i < listLJFS.size(); i++) {
                        if (listLJFS.get(i)) {
                            ljfs = ljfs + lists_ljfs.get(i).getObj_id() + ",";
                        }
                    }
                    if (ljfs.length() > 0) {
                        submit.setRsqljfs(ljfs.substring(0, ljfs.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择连接方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getRsqljfs() != null && !submit.getRsqljfs().equals("")){

                }else {
                    Toast.makeText(getActivity(), "请选择连接方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listLX.size() > 0) {
                    lx = "";
                    for (int i = 0; i < listLX.size(); i++) {
                        if (listLX.get(i)) {
                            lx = lx + lists_lx.get(i).getObj_id() + ",";
                        }
                    }
                    if (lx.length() > 0) {
                        submit.setRsqlx(lx.substring(0, lx.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择热水器类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (submit.getRsqlx() != null && !submit.getRsqlx().equals("")){

                }else {
                    Toast.makeText(getActivity(), "请选择热水器类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Writes the checkbox state again so the form holds it even if the listener never
                // fired.
                if (cb_heater.isChecked()) {
                    submit.setRsqjxhbh("1");
                }else{
                    submit.setRsqjxhbh("0");
                }
                // With the hazard switch on, at least one compressed photo must exist. The cache
                // fills on the background thread, so a photo whose compression has not yet
                // finished is not counted.
                if (msbRsqyh.isChecked()) {
                    if (ysListPathRsqyhCache.size() <= 0) {
                        Toast.makeText(getActivity(), "请上传热水器隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    rsqyh = "";
                    if (listRSQYH.size() > 0) {
                        for (int i = 0; i < listRSQYH.size(); i++) {
                            if (listRSQYH.get(i)) {
                                rsqyh = rsqyh + lists_rsqyh.get(i).getObj_id() + ",";
                            }
                        }
                        if (rsqyh.length() > 0) {
                            submit.setRsqyh(rsqyh.substring(0, rsqyh.length() - 1));
                        } else {
                            Toast.makeText(getActivity(), "请选择热水器隐患", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (submit.getRsqyh() != null && !submit.getRsqyh().equals("")){
                    }else {
                        Toast.makeText(getActivity(), "请选择热水器隐患", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Reached on success, and straight away when no heater exists.
            listener.showFragment(index + 1);
        }
    }

    /**
     * 是否有热水器
     * @param lists
     */
    @Override
    public void setSingleAdpterSFYRSQ(List<DictionaryInfo> lists) {
        // Each setter keeps its field's list object and swaps the contents, so code holding the
        // list sees the new entries.
        if (lists == null){
            lists_rsqqk = lists;
        }else {
            lists_rsqqk.clear();
            lists_rsqqk.addAll(lists);
        }
        rv_single_sfyrsq.setVisibility(View.VISIBLE);
        rv_muliple_sfyrsq.setVisibility(View.GONE);
        rv_single_sfyrsq.setAdapter(new ArrayAdapter(getActivity(),R.layout.item_lv_single_choice,initData(lists)));
    }

    /**
     * The chosen name is stored with the id so onResume can decide again whether to show the
     * detail section.
     */
    @Override
    public void setSingleLisenerSFYRSQ() {
        rv_single_sfyrsq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the grid's checked position rather than the clicked index i, so the value
                // follows the grid's own choice state.
                int position = rv_single_sfyrsq.getCheckedItemPosition();
                submit.setSfyrsq(""+lists_rsqqk.get(position).getObj_id());
                submit.setHeaterCN(""+lists_rsqqk.get(position).getName());
                if (lists_rsqqk.get(position).getName().equals("没有")) {
                    llUser.setVisibility(View.GONE);
                    show = false;
                }else{
                    llUser.setVisibility(View.VISIBLE);
                    show = true;
                }
            }
        });
    }

    /**
     * The Boolean list is filled with one false per entry only when empty, so a repeat call keeps
     * earlier marks and its length stays that of the first list received.
     */
    @Override
    public void setMulipleAdpterSFYRSQ(List<DictionaryInfo> lists) {
        if (listSFYRSQ.size() <= 0) {
            for(int i=0;i<lists.size();i++){
                listSFYRSQ.add(false);
            }
        }
        if (lists == null){
            lists_rsqqk = lists;
        }else {
            lists_rsqqk.clear();
            lists_rsqqk.addAll(lists);
        }
        rv_single_sfyrsq.setVisibility(View.GONE);
        rv_muliple_sfyrsq.setVisibility(View.VISIBLE);
        rv_muliple_sfyrsq.setAdapter(new MutipleAdapter(getActivity(),initData(lists)));
        }

    /**
     * One Boolean per dictionary entry, true when that grid position is checked; filled only by
     * the multi-choice setters, so they stay empty in single-choice mode.
     */
    private List<Boolean> listRSQYH = new ArrayList<>();
    private List<Boolean> listSFYRSQ = new ArrayList<>();
    private List<Boolean> listAZWZ = new ArrayList<>();
    private List<Boolean> listLJFS = new ArrayList<>();
    private List<Boolean> listLX = new ArrayList<>();
    @Override
    public void setMulipleLisenerSFYRSQ() {
        rv_muliple_sfyrsq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = rv_muliple_sfyrsq.getCheckedItemPositions();
                // Reads the state the grid already toggled for the clicked position and mirrors
                // it, then rebuilds the form value from all marks.
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listSFYRSQ.set(i,true);
                }else{
                    listSFYRSQ.set(i,false);
                }
                submitSetSFYRSQ();
            }
        });
    }

    String sfyrsq2 = "";
    /**
     * Joins the ids of marked entries with commas and drops the trailing comma: marks [true,
     * false, true] over ids [a, b, c] give "a,c". With nothing marked the form gets "", which
     * checkData treats as missing.
     */
    private void submitSetSFYRSQ() {
        sfyrsq2 = "";
        if (listSFYRSQ.size() > 0){
            for (int i = 0;i<listSFYRSQ.size();i++){
                if (listSFYRSQ.get(i)){
                    sfyrsq2 = sfyrsq2+lists_rsqqk.get(i).getObj_id()+",";
                }
            }
            if (sfyrsq2.length() > 0) {
                submit.setSfyrsq(sfyrsq2.substring(0,sfyrsq2.length()-1));
            }else{
                submit.setSfyrsq(sfyrsq2);
            }
        }
    }

    /**
     * 热水器安装位置
     * @param lists
     */

    @Override
    public void setSingleAdpterAZWZ(List<DictionaryInfo> lists) {
        // Same pattern as the other single setters: copy the entries, show the single grid, hide
        // the multi grid, and list the names in dictionary order.
        if (lists == null){
            lists_azwz = lists;
        }else {
            lists_azwz.clear();
            lists_azwz.addAll(lists);
        }
        rv_single_rsqazwz.setVisibility(View.VISIBLE);
        rv_muliple_rsqazwz.setVisibility(View.GONE);
        rv_single_rsqazwz.setAdapter(new ArrayAdapter(getActivity(),R.layout.item_lv_single_choice,initData(lists)));
    }

    /**
     * Writes exactly one id for the install position, replacing any earlier value.
     */
    @Override
    public void setSingleLisenerAZWZ() {
        rv_single_rsqazwz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int position = rv_single_rsqazwz.getCheckedItemPosition();
                submit.setReqazwz(""+lists_azwz.get(position).getObj_id());
            }
        });
    }

    /**
     * Multi-choice variant for the install position; the Boolean list is created before the grid
     * so a click never indexes an empty list.
     */
    @Override
    public void setMulipleAdpterAZWZ(List<DictionaryInfo> lists) {
        if (listAZWZ.size() <= 0){
            for (int i = 0;i<lists.size();i++){
                listAZWZ.add(false);
            }
        }
        if (lists == null){
            lists_azwz = lists;
        }else {
            lists_azwz.clear();
            lists_azwz.addAll(lists);
        }
        rv_single_rsqazwz.setVisibility(View.GONE);
        rv_muliple_rsqazwz.setVisibility(View.VISIBLE);
        rv_muliple_rsqazwz.setAdapter(new MutipleAdapter(getActivity(),initData(lists)));
    }
String azwz2 = "";
    @Override
    public void setMulipleLisenerAZWZ() {
        rv_muliple_rsqazwz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = rv_muliple_rsqazwz.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listAZWZ.set(i,true);
                }else{
                    listAZWZ.set(i,false);
                }
                submitSetAZWZ();
            }
        });
    }

    /**
     * 提交热水器安装位置
     */
    private void submitSetAZWZ() {
        // Unlike checkData, this runs on every click, so the form always holds the current joined
        // ids; an empty Boolean list leaves the form value untouched.
        azwz2 = "";
        if (listAZWZ.size() > 0){
            for (int i = 0;i<listAZWZ.size();i++){
                if (listAZWZ.get(i)){
                    azwz2 = azwz2+lists_azwz.get(i).getObj_id()+",";
                }
            }
            if (azwz2.length() > 0) {
                submit.setReqazwz(azwz2.substring(0,azwz2.length()-1));
            }else{
                submit.setReqazwz(azwz2);
            }
        }
    }

    /**
     * 连接方式
     * @param lists
     */
    @Override
    public void setSingleAdpterLJFS(List<DictionaryInfo> lists) {
        if (lists == null){
            lists_ljfs = lists;
        }else {
            lists_ljfs.clear();
            lists_ljfs.addAll(lists);
        }
        rv_single_rsqljfs.setVisibility(View.VISIBLE);
        rv_muliple_rsqljfs.setVisibility(View.GONE);
        rv_single_rsqljfs.setAdapter(new ArrayAdapter(getActivity(),R.layout.item_lv_single_choice,initData(lists)));
    }

    @Override
    public void setSingleLisenerLJFS() {
        rv_single_rsqljfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int position = rv_single_rsqljfs.getCheckedItemPosition();
                submit.setRsqljfs(""+lists_ljfs.get(position).getObj_id());
            }
        });
    }

    /**
     * Multi-choice variant for the connection method, with the same one-time false filling as the
     * other questions.
     */
    @Override
    public void setMulipleAdpterLJFS(List<DictionaryInfo> lists) {
        if (listLJFS.size() <= 0){
            for (int i = 0;i<lists.size();i++){
                listLJFS.add(false);
            }
        }
        if (lists == null){
            lists_ljfs = lists;
        }else {
            lists_ljfs.clear();
            lists_ljfs.addAll(lists);
        }
        rv_single_rsqljfs.setVisibility(View.GONE);
        rv_muliple_rsqljfs.setVisibility(View.VISIBLE);
        rv_muliple_rsqljfs.setAdapter(new MutipleAdapter(getActivity(),initData(lists)));
    }

    String ljfs2 = "";
    @Override
    public void setMulipleLisenerLJFS() {
        rv_muliple_rsqljfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = rv_muliple_rsqljfs.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listLJFS.set(i,true);
                }else{
                    listLJFS.set(i,false);
                }
               submitSetLJFS();
            }
        });
    }

    /**
     * 提交热水器连接方式
     */
    private void submitSetLJFS() {
        // Builds the connection ids the same way as the other submitSet methods, for example "a,c"
        // from marks on positions 0 and 2.
        ljfs2 = "";
        if (listLJFS.size() > 0){
            for (int i = 0;i<listLJFS.size();i++){
                if (listLJFS.get(i)){
                    ljfs2 = ljfs2+lists_ljfs.get(i).getObj_id()+",";
                }
            }
            if (ljfs2.length() > 0) {
                submit.setRsqljfs(ljfs2.substring(0,ljfs2.length()-1));
            }else{
                submit.setRsqljfs(ljfs2);
            }
        }
    }

    /**
     * 热水器类型
     */
    @Override
    public void setSingleAdpterRSQLX(List<DictionaryInfo> lists) {
        if (lists == null){
            lists_lx = lists;
        }else {
            lists_lx.clear();
            lists_lx.addAll(lists);
        }
        rv_single_rsqlx.setVisibility(View.VISIBLE);
        rv_muliple_rsqlx.setVisibility(View.GONE);
        rv_single_rsqlx.setAdapter(new ArrayAdapter(getActivity(),R.layout.item_lv_single_choice,initData(lists)));
    }

    @Override
    public void setSingleLisenerRSQLX() {
        rv_single_rsqlx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int position = rv_single_rsqlx.getCheckedItemPosition();
                submit.setRsqlx(""+lists_lx.get(position).getObj_id());
            }
        });
    }

    /**
     * Multi-choice variant for the heater type.
     */
    @Override
    public void setMulipleAdpterRSQLX(List<DictionaryInfo> lists) {
        if (listLX.size() <= 0){
            for (int i = 0;i<lists.size();i++){
                listLX.add(false);
            }
        }
        if (lists == null){
            lists_lx = lists;
        }else {
            lists_lx.clear();
            lists_lx.addAll(lists);
        }
        rv_single_rsqlx.setVisibility(View.GONE);
        rv_muliple_rsqlx.setVisibility(View.VISIBLE);
        rv_muliple_rsqlx.setAdapter(new MutipleAdapter(getActivity(),initData(lists)));
    }
String lx2 = "";
    @Override
    public void setMulipleLisenerRSQLX() {
        rv_muliple_rsqlx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = rv_muliple_rsqlx.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listLX.set(i,true);
                }else{
                    listLX.set(i,false);
                }
                submitSetLX();
            }
        });
    }

    /**
     * 提交热水器类型
     */
    private void submitSetLX() {
        // Builds the heater type ids as a comma-joined string; no marks give "".
        lx2 = "";
        if (listLX.size() > 0){
            for (int i = 0;i<listLX.size();i++){
                if (listLX.get(i)){
                    lx2 = lx2+lists_lx.get(i).getObj_id()+",";
                }
            }
            if (lx2.length() > 0) {
                submit.setRsqlx(lx2.substring(0,lx2.length()-1));
            }else{
                submit.setRsqlx(lx2);
            }
        }
    }

    /**
     * 热水器隐患
     */
    @Override
    public void setSingleAdpterRSQYH(List<DictionaryInfo> lists) {
        if (lists == null){
            lists_rsqyh = lists;
        }else {
            lists_rsqyh.clear();
            lists_rsqyh.addAll(lists);
        }
        rv_single_rsqyh.setVisibility(View.VISIBLE);
        rv_muliple_rsqyh.setVisibility(View.GONE);
        rv_single_rsqyh.setAdapter(new ArrayAdapter(getActivity(),R.layout.item_lv_single_choice,initData(lists)));
    }

    @Override
    public void setSingleLisenerRSQYH() {
        rv_single_rsqyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int position = rv_single_rsqyh.getCheckedItemPosition();
                submit.setRsqyh(""+lists_rsqyh.get(position).getObj_id());
            }
        });
    }

    @Override
    public void setMulipleLisenerRSQYH() {
        rv_muliple_rsqyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SparseBooleanArray checkedItemPositions = rv_muliple_rsqyh.getCheckedItemPositions();
                boolean checked = checkedItemPositions.get(i);
                if (checked) {
                    listRSQYH.set(i,true);
                }else{
                    listRSQYH.set(i,false);
                }
                submitSetRSQYH();
            }
        });
    }

    /**
     * Builds the hazard ids. checkData looks at this value only while the hazard switch is on.
     */
    private void submitSetRSQYH() {
        rsqyh2 = "";
        if (listRSQYH.size() > 0){
            for (int i = 0;i<listRSQYH.size();i++){
                if (listRSQYH.get(i)){
                    rsqyh2 = rsqyh2+lists_rsqyh.get(i).getObj_id()+",";
                }
            }
            if (rsqyh2.length() > 0) {
                submit.setRsqyh(rsqyh2.substring(0,rsqyh2.length()-1));
            }else{
                submit.setRsqyh(rsqyh2);
            }
        }
    }

    /**
     * Here the entries are copied before the Boolean list is filled, unlike the other multi
     * setters; the result for a non-null list is the same.
     */
    String rsqyh2 = "";
    @Override
    public void setMulipleAdpterRSQYH(List<DictionaryInfo> lists) {
        if (lists == null){
            lists_rsqyh = lists;
        }else {
            lists_rsqyh.clear();
            lists_rsqyh.addAll(lists);
        }

        if (listRSQYH.size() <= 0){
            for (int i = 0;i<lists.size();i++){
                listRSQYH.add(false);
            }
        }
        rv_single_rsqyh.setVisibility(View.GONE);
        rv_muliple_rsqyh.setVisibility(View.VISIBLE);
        rv_muliple_rsqyh.setAdapter(new MutipleAdapter(getActivity(),initData(lists)));
    }

    //取出字典项的名称
    private ArrayList<String> initData(List<DictionaryInfo> lists) {
        // Names are listed in the same order as the entries, which keeps grid position i tied to
        // entry i for every listener.
        ArrayList<String> mTestData = new ArrayList<String>();
        for(int i = 0;i<lists.size();i++){
            mTestData.add(lists.get(i).getName());
        }
        return mTestData;
    }


    /**
     * Photo target for the next capture: "1" is the first grid, "2" is the second, and any other
     * value is the hazard photos; it is set before each showCameraAction call and read in
     * ImageHandler.
     */
    String type = "";
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()){
            case R.id.gv_image:
                type = "1";
                // A position equal to the list size is the add cell after the last photo; any
                // other position opens the viewer at that photo.
                if (i == ysListPath.size()) {
                    Log.d("HeaterFragment", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                }else{
                    Intent intent = new Intent(getActivity(),ShowImageActivity.class);
                    intent.putStringArrayListExtra("image",ysListPath);
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
                break;
            case R.id.gv_image2:
                type = "2";
                if (i == ysListPath2.size()) {
                    Log.d("HeaterFragment", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                }else {
                    Intent intent = new Intent(getActivity(),ShowImageActivity.class);
                    intent.putStringArrayListExtra("image",ysListPath2);
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
                break;
            case R.id.my_image:
                type = "";
                if (i == ysListPathRsqyh.size()) {
                    Log.d("HeaterFragment", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                }else{
                    Intent intent = new Intent(getActivity(),ShowImageActivity.class);
                    intent.putStringArrayListExtra("image",ysListPathRsqyh);
                    intent.putExtra("position",i);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Message 0 carries a new photo path in obj. For the first or second grid it is added to that
     * grid's list; otherwise it is added to the hazard photos, the list is compressed again and
     * stored as the RSQYH originals, as onActivityResult does.
     */
    class ImageHandler extends Handler{

        /**
         * Only message 0 is handled; any other what value is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    if (type.equals("1")) {
                        ysListPath.add((String) msg.obj);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    if (type.equals("2")) {
                        ysListPath2.add((String) msg.obj);
                        adapter2.notifyDataSetChanged();
                        break;
                    }
                    // The hazard path is added to the grid list, and the whole list is handed to
                    // compImage, which copies it before queuing work.
                    ysListPathRsqyh.add((String)msg.obj);
                    compImage(ysListPathRsqyh);
                    submit.setListsRSQYHOriginal(ysListPathRsqyh);
                    adapterRsqyh.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Request code for the storage read permission requested from pickImage.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * 选择图片，没有读取存储的权限时先申请权限
     */
    private void pickImage() {
        // READ_EXTERNAL_STORAGE exists from API 16 (JELLY_BEAN), so only from there is it checked;
        // when not granted, only the request is made and picking is left for a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            //当设置isShow为true时，拍摄照片按钮会出现在图片列表第一项；
            // 当设置为false时，所有的图片需要用户手动选择
            boolean isShow;
            if (mShowCamera.getCheckedRadioButtonId() == R.id.show) {
                isShow = true;
            }else {
                isShow = false;
            }
            //设置最多选择图片张数；仅当isSingle为false时有效;
            int maxNum = 9;
            // The count stays at 9 when the field is empty or not a number; a parse failure is
            // only logged.
            if(!TextUtils.isEmpty(mRequestNum.getText()))
                try{
                    maxNum = Integer.valueOf(mRequestNum.getText().toString());
                }catch(NumberFormatException e){
                    e.printStackTrace();
                }
            MultiImageSelector selector = MultiImageSelector.create(getActivity());
            selector.showCamera(isShow);
            selector.count(maxNum);
            //true表示单选，false表示多选
            if(mChoiceMode.getCheckedRadioButtonId() == R.id.single){
                selector.single();
            }else {
                selector.multi();
            }
            // Passes the current hazard paths as the origin list; the result comes back to
            // onActivityResult with REQUEST_IMAGE and replaces that list.
            selector.origin(ysListPathRsqyh);
            selector.start(this, REQUEST_IMAGE);
        }
    }
    /**
     * Requests the given permission. If a rationale should be displayed, a dialog
     * with the rationale is shown first and the request is made from its positive button.
     */
    private void requestPermission(final String permission, String rationale,
                                   final int requestCode) {
        // Without the rationale case, the system dialog is requested at once; the cancel button
        // only closes the dialog and requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permission)) {
            // Display a dialog with rationale.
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
     * Only the hazard photo grid supports removal; after a removal the remaining photos are
     * compressed again so the cache matches the grid.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.my_image:
                // The add cell at position size is not a photo, so it is never removed.
                if (i != ysListPathRsqyh.size()) {
                    ysListPathRsqyh.remove(i);
                    compImage(ysListPathRsqyh);
                    adapterRsqyh.notifyDataSetChanged();
                }
                break;
        }
        // Returning true consumes the long click so a normal item click does not also fire.
        return true;
    }
    /**
     * 对图片进行压缩,压缩后的图片地址设置到SubmitAllInfo中
     * @param list 原图地址
     */
    private void compImage(final List<String> list) {
        // Runs on a single background thread, so calls are handled one after another in order;
        // the list passed in is copied first, so later edits on the UI thread are not seen here.
        final List<String> paths = new ArrayList<>(list);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //清除上一次压缩的缓存图片
                for(int i = 0;i<ysListPathRsqyhCache.size();i++){
                    // Files from the previous run are deleted first, so the cache only ever holds
                    // copies of the current list; cache paths that are not files are skipped.
                    File f = new File(ysListPathRsqyhCache.get(i));
                    if (f != null && f.isFile()){
                        f.delete();
                    }
                }
                ysListPathRsqyhCache.clear();
                for(int j = 0;j<paths.size();j++) {
                    File file = new File(paths.get(j));
                    Bitmap bitmap = null;
                    // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
                    // 4000x3000 photo decodes to 1000x750.
                    int inSampleSize = 5;
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    // decodeFile returns null for a missing or unreadable file; such a file is
                    // skipped.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy is written next to the original, named from the client number,
                    // three timestamps and the original extension taken from its last dot, so each
                    // run gives new names.
                    File f2 = new File(file.getParent() + "/rsqyhtp_"+ submit.getClientNo()+"_" +
                            System.currentTimeMillis()  + System.currentTimeMillis() +System.currentTimeMillis()+
                            file.getName().substring(file.getName().lastIndexOf("."),file.getName().length()));
                    // Quality 100 keeps the JPEG quality as high as it goes; the size saving comes
                    // from the downsampled decode.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is recorded only after its file is written, so a failed write
                        // leaves that photo out of the cache.
                        ysListPathRsqyhCache.add(f2.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("HeaterFragment", "run: getPath = " + f2.getPath());
                    Log.i("HeaterFragment", "run: getName = " + f2.getName());
                }
                // Runs after the loop, once the cache holds every copy that succeeded in this run.
                submit.setListsRSQYH(ysListPathRsqyhCache);
            }
        });
    }

    /**
     * Compressed copies are removed when the fragment is destroyed. shutdown lets a queued job
     * finish but accepts no new ones.
     */
    @Override
    public void onDestroy() {
        deleteImage(ysListPathRsqyhCache);
        compExecutor.shutdown();
        super.onDestroy();
    }
}
