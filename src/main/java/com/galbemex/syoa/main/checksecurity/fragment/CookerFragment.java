/*
 * Drives one page of a multi-page inspection form. It loads five dictionary lists through the
 * presenter, shows each list as a single-choice or multi-choice grid, and writes the chosen obj_id
 * values into the shared SubmitAllInfo record as comma-joined strings. After initView starts the
 * presenter, the presenter calls back the ICookerView adapter and listener methods. Each
 * multi-choice group keeps a List<Boolean> of flags aligned by index with its dictionary list, and
 * a submitSet method rebuilds the joined string from those flags after every tap. setDefult
 * restores earlier choices from the record, onResume replays the switch states, and checkData
 * validates before asking the host activity for the next page. Photos for the msb section are
 * downscaled on a background thread, and only the newest run's copies are kept.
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
import com.galbemex.syoa.application.MyApplication;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.db.DictionarDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.ICookerPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.CookerPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.ICookerView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
import com.galbemex.syoa.main.other.MySwitchButton;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CookerFragment extends BaseFragment implements View.OnClickListener, ICookerView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Bound by the xUtils injection in onCreateView; onClick routes its taps to checkData.
     */
    @ViewInject(R.id.button)
    private Button btnNext;

    /**
     * Gates the ZJYH grids and photo area; showView mirrors its state into isChose and the
     * record's zjyhSwitch, and checkData reads it to decide whether photos and ZJYH picks are
     * required.
     */
    @ViewInject(R.id.toggle_btn)
    private MySwitchButton msb;

    /**
     * Shows or hides ll1 through showView1, with the state kept in isChose1 so onResume can
     * restore it.
     */
    @ViewInject(R.id.my_switch)
    private MySwitchButton msb1;

    /**
     * Only flips isChose2 through showView2; no view visibility follows from it.
     */
    @ViewInject(R.id.my_switch2)
    private MySwitchButton msb2;

    /**
     * Shows or hides ll3 through showView3, with the state kept in isChose3.
     */
    @ViewInject(R.id.my_switch3)
    private MySwitchButton msb3;

    /**
     * Checked maps to zjxhbh "1" on the record and unchecked maps to "0", both in its listener and
     * again in checkData.
     */
    @ViewInject(R.id.cb)
    private CheckBox cb;

    /**
     * Each group has a single-choice and a multi-choice grid; which one is visible depends on
     * whether the presenter calls the Single or the Mutiple adapter method for that group.
     */
    @ViewInject(R.id.rv_single_syqk)
    private GridView rv_single_syqk;

    @ViewInject(R.id.rv_muliple_syqk)
    private GridView rv_muliple_syqk;

    @ViewInject(R.id.rv_single_azfs)
    private GridView rv_single_azfs;

    @ViewInject(R.id.rv_muliple_azfs)
    private GridView rv_muliple_azfs;

    @ViewInject(R.id.rv_single_ljfs)
    private GridView rv_single_ljfs;

    @ViewInject(R.id.rv_muliple_ljfs)
    private GridView rv_muliple_ljfs;

    @ViewInject(R.id.rv_single_ljgqk)
    private GridView rv_single_ljgqk;

    @ViewInject(R.id.rv_muliple_ljgqk)
    private GridView rv_muliple_ljgqk;

    @ViewInject(R.id.rv_single_zjyh)
    private GridView rv_single_zjyh;

    @ViewInject(R.id.rv_muliple_zjyh)
    private GridView rv_muliple_zjyh;

    @ViewInject(R.id.ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.ll3)
    private LinearLayout ll3;

    @ViewInject(R.id.ll_image2)
    private LinearLayout llImage2;

    @ViewInject(R.id.ll_iamge)
    private LinearLayout llImageZJYH;

    /**
     * Holds the detail sections; hidden when the single-choice syqk pick has the name tested in
     * setSingleLisenerSYQK, which also makes checkData skip all detail checks.
     */
    @ViewInject(R.id.ll_use)
    private LinearLayout llUser;
    /**
     * gv_image and gv_image2 show ysListPath and ysListPath2; taps on them set type to "1" or "2"
     * so the handler appends new photos to the matching list.
     */
    @ViewInject(R.id.gv_image)
    private GridView gv_image;
    @ViewInject(R.id.gv_image2)
    private GridView gv_image2;
    /**
     * Shows ysListPathZJYH, the original photo paths for the msb section; long-pressing an item
     * removes it.
     */
    @ViewInject(R.id.my_image)
    private GridView my_image;
    private HiddenDangerAdapter adapter;
    private HiddenDangerAdapter adapter2;
    private ShowImageAdapter adapterImage;
    /**
     * Backing list shared by reference with adapter, so appending a path and calling
     * notifyDataSetChanged is enough to show it.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    private ArrayList<String> ysListPath3 = new ArrayList<>();
    private ArrayList<String> ysListPath4 = new ArrayList<>();

    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * Original paths picked or taken for the msb section; adapterImage wraps this exact object, so
     * it is only ever cleared and refilled, never reassigned.
     */
    private ArrayList<String> ysListPathZJYH = new ArrayList<>();
    /**
     * Paths of the compressed copies made by compImage; checkData requires at least one entry when
     * msb is on, and onDestroy hands it to deleteImage.
     */
    private ArrayList<String> ysListPathZJYHCache = new ArrayList<>();
    /**
     * Position of this page among the host's pages, read from the arguments; checkData asks the
     * host to show index + 1.
     */
    private int index;

    /**
     * Host activity, cast in initView; the host must implement IShowFragment or that cast throws.
     */
    private IShowFragment listener;
    /**
     * Dictionary lists keep the presenter's order, so grid position i always refers to entry i;
     * list_syzt backs the ljgqk grids.
     */
    private List<DictionaryInfo> list_zjqk = new ArrayList<>();
    private List<DictionaryInfo> list_azfs = new ArrayList<>();
    private List<DictionaryInfo> list_ljfs = new ArrayList<>();
    private List<DictionaryInfo> list_syzt = new ArrayList<>();
    private List<DictionaryInfo> list_zjyh = new ArrayList<>();
    private ICookerPersenter persenter;
    private SubmitAllInfo submit;
    /**
     * Remembered switch states that onResume writes back into msb1, msb2, msb3 and msb.
     */
    private boolean isChose1 = false;
    private boolean isChose2 = false;
    private boolean isChose3 = false;
    private boolean isChose = false;
    /**
     * Scratch strings used by checkData while it rebuilds the joined ids from the flag lists.
     */
    private String zjyh = "";
    private String azfs = "";
    private String ljfs = "";
    private String ljgqk = "";
    /**
     * True while llUser is visible; onResume re-applies it and checkData skips the detail checks
     * when it is false.
     */
    private boolean show = true;

    /**
     * Looked up in onCreateView and read only by pickImage to set camera visibility, single or
     * multi mode, and the maximum count.
     */
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    /**
     * Request code that onActivityResult matches to recognise the image selector's result.
     */
    private static final int REQUEST_IMAGE = 1;
    private LinearLayout llImage;
    private ArrayList<String> mSelectPath;

    /**
     * Writable handle opened in onCreateView on the helper for "security.db", schema version 1.
     */
    private SQLiteDatabase db;
    private DictionarDBHelper helper;

    /**
     * stateSql and stateCommit come from the arguments; setDefult restores saved choices only when
     * they are "1" and "0" and the record's state is "0".
     */
    private String stateSql;
    private String stateCommit;

    /**
     * Packs the arguments under the keys that onCreateView reads back; submit must be Serializable
     * to travel in the Bundle, so the fragment works on its own deserialized copy.
     */
    public static CookerFragment newInstance(int index, SubmitAllInfo submit, String stateSql,String stateCommit) {
        CookerFragment fragment = new CookerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("stateSql",stateSql);
        bundle.putString("stateCommit",stateCommit);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters here: injection must come before anything touches the bound views, the
     * arguments must be read before initView and setDefult use submit and the state flags, and
     * setAdapter must run before setDefult because setDefult refreshes adapterImage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cooker, null);
        x.view().inject(this, view);
        // Receives the saved state before the arguments are read.
        createCameraTempFile(savedInstanceState);
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        stateSql=bundle.getString("stateSql");
        stateCommit=bundle.getString("stateCommit");
        submit = (SubmitAllInfo) bundle.getSerializable("submit");
        helper = new DictionarDBHelper(MyApplication.getContext(),"security.db",null,1);
        db = helper.getWritableDatabase();
        initView();
        // These views are looked up after initView, so only later code such as pickImage may use
        // them.
        mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
        mRequestNum = (EditText) view.findViewById(R.id.request_num);


        // Listeners are attached before setDefult, so its setChecked calls run through the same
        // handlers that a user tap would trigger.
        setLisenter();
        setAdapter();
        setDefult();
        return view;
    }

    /**
     * Restores a saved record into the grids. Each saved field is split on commas, and each id
     * checks the first dictionary entry with an equal obj_id in both grids. For example, azfs
     * "3,7" checks the positions whose ids are "3" and "7". The dictionary lists and flag lists
     * must already be filled, so this relies on the presenter's callbacks having run during
     * initView.
     */
    private void setDefult() {
        if (stateSql.equals("1")&&submit.getState().equals("0")&&stateCommit.equals("0")){
            //有没有灶具
            String[] strSyqk = submit.getSyqk().split(",");
            // The inner break stops at the first dictionary entry with a matching id, so duplicate
            // ids in the dictionary mark only the earliest one.
            for (int i = 0; i < strSyqk.length; i++) {
                for (int j=0;j<list_zjqk.size();j++){
                    if (strSyqk[i].equals(list_zjqk.get(j).getObj_id())){
                        rv_muliple_syqk.setItemChecked(j,true);
                        rv_single_syqk.setItemChecked(j,true);
                        break;
                    }
                }
            }
            //安装方式
            String[] strAzfs = submit.getAzfs().split(",");
            for (int i = 0; i < strAzfs.length; i++) {
                for (int j=0;j<list_azfs.size();j++){
                    if (strAzfs[i].equals(list_azfs.get(j).getObj_id())){
                        rv_muliple_azfs.setItemChecked(j,true);
                        rv_single_azfs.setItemChecked(j,true);
                        // In single-choice mode the flag list is never sized and stays empty, so
                        // the bound check skips the flag; in multi-choice mode the flag must be
                        // set, or checkData would rebuild an empty azfs and refuse to continue.
                        if (j < listAZFS.size()) {
                            listAZFS.set(j, true);
                        }
                        break;
                    }
                }
            }
            //连接方式
            String[] strLjfs = submit.getLjfs().split(",");
            for (int i = 0; i < strLjfs.length; i++) {
                for (int j=0;j<list_ljfs.size();j++){
                    if (strLjfs[i].equals(list_ljfs.get(j).getObj_id())){
                        rv_muliple_ljfs.setItemChecked(j,true);
                        rv_single_ljfs.setItemChecked(j,true);
                        if (j < listLJFS.size()) {
                            listLJFS.set(j, true);
                        }
                        break;
                    }
                }
            }
            //连接管情况
            String[] strLjgqk = submit.getLjgqk().split(",");
            for (int i = 0; i < strLjgqk.length; i++) {
                for (int j=0;j<list_syzt.size();j++){
                    if (strLjgqk[i].equals(list_syzt.get(j).getObj_id())){
                        rv_muliple_ljgqk.setItemChecked(j,true);
                        rv_single_ljgqk.setItemChecked(j,true);
                        if (j < listLJGQK.size()) {
                            listLJGQK.set(j, true);
                        }
                        break;
                    }
                }
            }
            //灶具隐患开关
            if (submit.isZjyhSwitch()){
                msb.setChecked(true);
                isChose=true;
                //有灶具隐患
                String[] strZjyh = submit.getZjyh().split(",");
                for (int i = 0; i < strZjyh.length; i++) {
                    for (int j=0;j<list_zjyh.size();j++){
                        if (strZjyh[i].equals(list_zjyh.get(j).getObj_id())){
                            rv_muliple_zjyh.setItemChecked(j,true);
                            rv_single_zjyh.setItemChecked(j,true);
                            listZJYH.set(j,true);
                            break;
                        }
                    }
                }
                //图片
                ArrayList<String> savedCacheZJYH = new ArrayList<>(submit.getListsZJYH());
                ArrayList<String> savedOriginalZJYH = new ArrayList<>(submit.getListsZJYHOriginal());
                ysListPathZJYH.clear();
                ysListPathZJYHCache.clear();
                ysListPathZJYHCache.addAll(savedCacheZJYH);
                ysListPathZJYH.addAll(savedOriginalZJYH);

                adapterImage.notifyDataSetChanged();


            }else {
                isChose=false;
                msb.setChecked(false);
            }
            //灶具类型
            if (submit.getZjxhbh().equals("1")){
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }

        }
    }

    /**
     * Each adapter wraps the fragment's own list object, so later add, remove, clear and addAll
     * calls on those lists show up after notifyDataSetChanged without creating a new adapter.
     */
    private void setAdapter() {
        adapter = new HiddenDangerAdapter(getActivity(),ysListPath);
        gv_image.setAdapter(adapter);

        adapter2 = new HiddenDangerAdapter(getActivity(),ysListPath2);
        gv_image2.setAdapter(adapter2);

        adapterImage = new ShowImageAdapter(getActivity(),ysListPathZJYH);
        my_image.setAdapter(adapterImage);
    }


    /**
     * Re-applies the remembered flags each time the page resumes, for example after returning from
     * ShowImageActivity or the image selector, so the switches, section visibility and llUser
     * match the stored state rather than the defaults set in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isChose1) {
            msb1.setChecked(true);
        } else {
            msb1.setChecked(false);
        }
        showView1(isChose1);

        if (isChose2) {
            msb2.setChecked(true);
        } else {
            msb2.setChecked(false);
        }
        showView2(isChose2);

        if (isChose3) {
            msb3.setChecked(true);
        } else {
            msb3.setChecked(false);
        }
        showView3(isChose3);
        if (isChose) {
            msb.setChecked(true);
        } else {
            msb.setChecked(false);
        }
        showView(isChose);
        if (show) {
            showUser();
        } else {
            hideUse();
        }
    }

    /**
     * Attaches the click handlers for the photo grids, the next button and the photo area, plus
     * change handlers for cb and the four switches.
     */
    private void setLisenter() {

        llImageZJYH.setOnClickListener(this);

        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
        btnNext.setOnClickListener(this);
        gv_image.setOnItemClickListener(this);
        gv_image2.setOnItemClickListener(this);
        gv_image.setOnItemLongClickListener(this);
        gv_image2.setOnItemLongClickListener(this);

        // Keeps zjxhbh on the record in step with cb as soon as it changes, so the value is
        // current even if checkData never runs.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    submit.setZjxhbh("1");
                } else {
                    submit.setZjxhbh("0");
                }
            }
        });

        msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final MySwitchButton buttonView, boolean isChecked) {
                showView(isChecked);

            }
        });
        msb1.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final MySwitchButton buttonView, boolean isChecked) {
                showView1(isChecked);
            }
        });
        msb2.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final MySwitchButton buttonView, boolean isChecked) {
                showView2(isChecked);
            }
        });
        msb3.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final MySwitchButton buttonView, boolean isChecked) {
                showView3(isChecked);
            }
        });
    }

    /**
     * Shows or hides both ZJYH grids and the photo area together, and records the state on the
     * submit record as well as in isChose.
     */
    private void showView(boolean isChecked) {
        if (isChecked) {
            isChose = true;
            rv_muliple_zjyh.setVisibility(View.VISIBLE);
            rv_single_zjyh.setVisibility(View.VISIBLE);

            llImageZJYH.setVisibility(View.VISIBLE);
            my_image.setVisibility(View.VISIBLE);

            submit.setZjyhSwitch(true);

        } else {
            isChose = false;
            rv_muliple_zjyh.setVisibility(View.GONE);
            rv_single_zjyh.setVisibility(View.GONE);

            llImageZJYH.setVisibility(View.GONE);
            my_image.setVisibility(View.GONE);

            submit.setZjyhSwitch(false);
        }
    }

    private void showView3(boolean isChecked) {
        if (isChecked) {
            isChose3 = true;
            ll3.setVisibility(View.VISIBLE);
        } else {
            isChose3 = false;
            ll3.setVisibility(View.GONE);
        }
    }

    /**
     * Only updates the flag; msb2 has no section of its own to show.
     */
    private void showView2(boolean isChecked) {
        if (isChecked) {
            isChose2 = true;
        } else {
            isChose2 = false;
        }
    }

    private void showView1(boolean isChecked) {
        if (isChecked) {
            isChose1 = true;
            ll1.setVisibility(View.VISIBLE);
        } else {
            isChose1 = false;
            ll1.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the five dictionary loads, one per group; each load is expected to call back one
     * Single or Mutiple adapter method and its matching listener method. The three switches start
     * off, and onResume later restores their remembered states.
     */
    private void initView() {
        listener = (IShowFragment) getActivity();
        persenter = new CookerPersenterImpl(this);
        persenter.getSYQKList();
        persenter.getAZFSList();
        persenter.getLJFSList();
        persenter.getLJGSYQKList();
        persenter.getZJYHList();

        msb1.setChecked(false);
        msb2.setChecked(false);
        msb3.setChecked(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                //校验数据并进入下一页
                checkData();
                break;
            case R.id.ll_iamge:
                type = "";

                showCameraAction(handlerImage);


                break;
        }

    }

    /**
     * Validates the page in a fixed order: syqk, then (only when show is true) azfs, ljfs, ljgqk,
     * zjxhbh, and the ZJYH photos and picks. The first failure shows a toast and returns; only a
     * full pass reaches showFragment.
     */
    private void checkData() {
        if (submit.getSyqk() == null || submit.getSyqk().equals("")) {
            Toast.makeText(getActivity(), "请选择是否有灶具", Toast.LENGTH_SHORT).show();
        } else {
            if (!show)//无灶具
            {
                //直接下一页
            } else {//有灶具

                //安装方式
                if (listAZFS.size() > 0) {
                    azfs = "";
                    for (int j = 0; j < listAZFS.size(); j++) {
                        if (listAZFS.get(j)) {
                            azfs = azfs + list_azfs.get(j).getObj_id() + ",";
                        }
                    }
                    if (azfs.length() > 0) {
                        submit.setAzfs(azfs.substring(0, azfs.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择安装方式", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Runs in both modes and catches the single-choice case where nothing was ever
                // tapped, leaving azfs null or empty.
                if (submit.getAzfs() == null || submit.getAzfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择安装方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                //连接方式
                if (listLJFS.size() > 0) {
                    ljfs = "";
                    for (int j = 0; j < listLJFS.size(); j++) {
                        if (listLJFS.get(j)) {
                            ljfs = ljfs + list_ljfs.get(j).getObj_id() + ",";
                        }
                    }
                    if (ljfs.length() > 0) {
                        submit.setLjfs(ljfs.substring(0, ljfs.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择链接方式", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                if (submit.getLjfs() == null || submit.getLjfs().equals("")) {
                    Toast.makeText(getActivity(), "请选择链接方式", Toast.LENGTH_SHORT).show();
                    return;
                }


                //连接管情况
                if (listLJGQK.size() > 0) {
                    ljgqk = "";
                    for (int j = 0; j < listLJGQK.size(); j++) {
                        if (listLJGQK.get(j)) {
                            ljgqk = ljgqk + list_syzt.get(j).getObj_id() + ",";
                        }
                    }
                    if (ljgqk.length() > 0) {
                        submit.setLjgqk(ljgqk.substring(0, ljgqk.length() - 1));
                    } else {
                        Toast.makeText(getActivity(), "请选择连接管情况", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                if (submit.getLjgqk() == null || submit.getLjgqk().equals("")) {
                    Toast.makeText(getActivity(), "请选择连接管情况", Toast.LENGTH_SHORT).show();
                    return;
                }

                //灶具类型
                if (cb.isChecked()) {//一炉
                    submit.setZjxhbh("1");
                } else {
                    submit.setZjxhbh("0");
                }
                //灶具图片
                if (msb.isChecked()) {//有灶具隐患
                    if (ysListPathZJYHCache.size()>0){

                    }else {
                        Toast.makeText(getActivity(), "请上传灶具隐患图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //灶具隐患
                    zjyh="";
                    // Unlike the other groups, zjyh is reset before the check, so with no flags
                    // and no stored value the check below fails.
                    if (listZJYH.size() > 0) {
                        for (int j = 0; j < listZJYH.size(); j++) {
                            if (listZJYH.get(j)) {
                                zjyh = zjyh + list_zjyh.get(j).getObj_id() + ",";
                            }
                        }
                        if (zjyh.length() > 0) {
                            submit.setZjyh(zjyh.substring(0, zjyh.length() - 1));
                        } else {
                            Toast.makeText(getActivity(), "请选择灶具隐患", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (submit.getZjyh() == null || submit.getZjyh().equals("")) {
                        Toast.makeText(getActivity(), "请选择灶具隐患", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

            }


            // Reached when syqk is set and either show is false or every required detail passed;
            // the host switches to the following page.
            listener.showFragment(index + 1);
        }
    }

    /**
     * Refills list_zjqk in place and shows the single-choice grid with names from initData, so a
     * grid position equals an index into list_zjqk.
     */
    @Override
    public void setSingleAdapterSYQK(List<DictionaryInfo> data) {
        if (data == null) {
            list_zjqk = data;
        } else {
            list_zjqk.clear();
            list_zjqk.addAll(data);
        }
        rv_single_syqk.setVisibility(View.VISIBLE);
        rv_muliple_syqk.setVisibility(View.GONE);
        rv_single_syqk.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(data)));
    }

    /**
     * Uses the grid's checked position rather than the tapped position, and stores both the id and
     * the display name on the record. A name equal to the fixed string hides the detail sections
     * and any other name shows them.
     */
    @Override
    public void setSingleLisenerSYQK() {
        rv_single_syqk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPostion = rv_single_syqk.getCheckedItemPosition();
                submit.setSyqk(list_zjqk.get(checkPostion).getObj_id() + "");
                submit.setCookieCN(list_zjqk.get(checkPostion).getName() + "");

                if (list_zjqk.get(checkPostion).getName().equals("无灶具")) {
                    hideUse();
                } else {
                    showUser();
                }
            }
        });
    }

    /**
     * showUser and hideUse keep llUser's visibility and the show flag in step, because checkData
     * and onResume read only the flag.
     */
    private void showUser() {
        llUser.setVisibility(View.VISIBLE);
        show = true;
    }

    private void hideUse() {
        llUser.setVisibility(View.GONE);
        show = false;
    }

    /**
     * One flag per list_zjqk entry, sized only in setMutipleAdapterSYQK.
     */
    private List<Boolean> listSYQK = new ArrayList<>();

    /**
     * A missing key in the checked-position array reads as false, so the flag at the tapped
     * position always ends up equal to the grid's current check state.
     */
    @Override
    public void setMutipleLisenerSYQK() {
        rv_muliple_syqk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray array = rv_muliple_syqk.getCheckedItemPositions();
                boolean isChecked = array.get(position);
                if (isChecked) {
                    listSYQK.set(position, true);
                } else {
                    listSYQK.set(position, false);
                }
                submitSetSYQK();
            }
        });
    }

    /**
     * Scratch string for submitSetSYQK, rebuilt from empty on every call.
     */
    String syqk = "";

    /**
     * Joins the ids of all flagged entries. An empty flag list leaves syqk on the record
     * untouched, while all-false flags store "", which checkData treats as nothing chosen.
     */
    private void submitSetSYQK() {
        syqk = "";
        if (listSYQK.size() > 0) {
            for (int j = 0; j < listSYQK.size(); j++) {
                if (listSYQK.get(j)) {
                    syqk = syqk + list_zjqk.get(j).getObj_id() + ",";
                }
            }
            if (syqk.length() > 0) {
                submit.setSyqk(syqk.substring(0, syqk.length() - 1));
            } else {
                submit.setSyqk(syqk);
            }
        }
    }

    /**
     * Flags are created only when the list is still empty, so a repeated callback keeps the
     * current picks; the count comes from the first data passed in.
     */
    @Override
    public void setMutipleAdapterSYQK(List<DictionaryInfo> data) {
        if (data == null) {
            list_zjqk = data;
        } else {
            list_zjqk.clear();
            list_zjqk.addAll(data);
        }
        if (listSYQK.size() <= 0) {
            for (int i = 0; i < data.size(); i++) {
                listSYQK.add(false);
            }
        }
        rv_single_syqk.setVisibility(View.GONE);
        rv_muliple_syqk.setVisibility(View.VISIBLE);
        rv_muliple_syqk.setAdapter(new MutipleAdapter(getActivity(), initData(data)));
    }

    /**
     * Refills list_azfs in place and shows the single-choice grid; positions follow list_azfs
     * order.
     */
    @Override
    public void setSingleAdapterAZFS(List<DictionaryInfo> data) {
        if (data == null) {
            list_azfs = data;
        } else {
            list_azfs.clear();
            list_azfs.addAll(data);
        }
        rv_single_azfs.setVisibility(View.VISIBLE);
        rv_muliple_azfs.setVisibility(View.GONE);
        rv_single_azfs.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(data)));

    }

    /**
     * Single-choice mode stores exactly one id, the one at the grid's checked position.
     */
    @Override
    public void setSingleLisenerAZFS() {
        rv_single_azfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPostion = rv_single_azfs.getCheckedItemPosition();
                submit.setAzfs(list_azfs.get(checkPostion).getObj_id() + "");
            }
        });

    }

    /**
     * One flag per list_azfs entry; setDefult and the multi-choice listener write to it, and
     * checkData and submitSetAZFS read it.
     */
    private List<Boolean> listAZFS = new ArrayList<Boolean>();

    /**
     * Sizes the flags from data before copying the list, unlike the SYQK version; both orders give
     * one false flag per entry on the first call.
     */
    @Override
    public void setMutipleAdapterAZFS(List<DictionaryInfo> data) {
        if (listAZFS.size() <= 0) {
            for (int i = 0; i < data.size(); i++) {
                listAZFS.add(false);
            }
        }
        if (data == null) {
            list_azfs = data;
        } else {
            list_azfs.clear();
            list_azfs.addAll(data);
        }

        rv_single_azfs.setVisibility(View.GONE);
        rv_muliple_azfs.setVisibility(View.VISIBLE);
        rv_muliple_azfs.setAdapter(new MutipleAdapter(getActivity(), initData(data)));

    }

    /**
     * Mirrors the grid's check state at the tapped position into listAZFS, then recomputes azfs on
     * the record.
     */
    @Override
    public void setMutipleLisenerAZFS() {
        rv_muliple_azfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray array = rv_muliple_azfs.getCheckedItemPositions();
                boolean isChecked = array.get(position);
                if (isChecked) {
                    listAZFS.set(position, true);
                } else {
                    listAZFS.set(position, false);
                }
                submitSetAZFS();
            }
        });
    }

    String azfs2 = "";

    /**
     * Same join as submitSetSYQK: ids "2" and "6" flagged give "2,6", and no flags set stores "".
     */
    private void submitSetAZFS() {
        azfs2 = "";
        if (listAZFS.size() > 0) {
            for (int j = 0; j < listAZFS.size(); j++) {
                if (listAZFS.get(j)) {
                    azfs2 = azfs2 + list_azfs.get(j).getObj_id() + ",";
                }
            }
            if (azfs2.length() > 0) {
                submit.setAzfs(azfs2.substring(0, azfs2.length() - 1));
            } else {
                submit.setAzfs(azfs2);
            }
        }

    }

    /**
     * Refills list_ljfs in place and shows the single-choice grid for ljfs.
     */
    @Override
    public void setSingleAdapterLJFS(List<DictionaryInfo> data) {
        if (data == null) {
            list_ljfs = data;
        } else {
            list_ljfs.clear();
            list_ljfs.addAll(data);
        }
        rv_single_ljfs.setVisibility(View.VISIBLE);
        rv_muliple_ljfs.setVisibility(View.GONE);
        rv_single_ljfs.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(data)));

    }

    /**
     * Stores the id of the entry at the grid's checked position as ljfs.
     */
    @Override
    public void setSingleLisenerLJFS() {
        rv_single_ljfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPostion = rv_single_ljfs.getCheckedItemPosition();
                submit.setLjfs(list_ljfs.get(checkPostion).getObj_id() + "");
            }
        });

    }

    /**
     * One flag per list_ljfs entry; it stays empty in single-choice mode, which setDefult's bound
     * check allows for.
     */
    private List<Boolean> listLJFS = new ArrayList<Boolean>();

    /**
     * Sizes the flags only on the first load, then refills list_ljfs and shows the multi-choice
     * grid.
     */
    @Override
    public void setMutipleAdapterLJFS(List<DictionaryInfo> data) {
        if (listLJFS.size() <= 0) {
            for (int i = 0; i < data.size(); i++) {
                listLJFS.add(false);
            }
        }
        if (data == null) {
            list_ljfs = data;
        } else {
            list_ljfs.clear();
            list_ljfs.addAll(data);
        }


        rv_single_ljfs.setVisibility(View.GONE);
        rv_muliple_ljfs.setVisibility(View.VISIBLE);
        rv_muliple_ljfs.setAdapter(new MutipleAdapter(getActivity(), initData(data)));

    }

    /**
     * Mirrors the tapped position's check state into listLJFS and recomputes ljfs.
     */
    @Override
    public void setMutipleLisenerLJFS() {
        rv_muliple_ljfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray array = rv_muliple_ljfs.getCheckedItemPositions();
                boolean isChecked = array.get(position);
                if (isChecked) {
                    listLJFS.set(position, true);
                } else {
                    listLJFS.set(position, false);
                }
                submitSetLJFS();
            }
        });
    }

    String ljfs2 = "";

    /**
     * Joins the flagged ljfs ids with commas without a trailing comma; an empty flag list leaves
     * the record unchanged.
     */
    private void submitSetLJFS() {
        ljfs2 = "";
        if (listLJFS.size() > 0) {
            for (int j = 0; j < listLJFS.size(); j++) {
                if (listLJFS.get(j)) {
                    ljfs2 = ljfs2 + list_ljfs.get(j).getObj_id() + ",";
                }
            }
            if (ljfs2.length() > 0) {
                submit.setLjfs(ljfs2.substring(0, ljfs2.length() - 1));
            } else {
                submit.setLjfs(ljfs2);
            }
        }

    }

    /**
     * list_syzt is the dictionary for the ljgqk grids; it is refilled in place before the
     * single-choice adapter is built.
     */
    @Override
    public void setSingleAdapterLJGQK(List<DictionaryInfo> data) {
        if (data == null) {
            list_syzt = data;
        } else {
            list_syzt.clear();
            list_syzt.addAll(data);
        }
        rv_single_ljgqk.setVisibility(View.VISIBLE);
        rv_muliple_ljgqk.setVisibility(View.GONE);
        rv_single_ljgqk.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(data)));

    }

    /**
     * Stores the id of the entry at the grid's checked position as ljgqk.
     */
    @Override
    public void setSingleLisenerLJGQK() {
        rv_single_ljgqk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPostion = rv_single_ljgqk.getCheckedItemPosition();
                submit.setLjgqk(list_syzt.get(checkPostion).getObj_id() + "");
            }
        });

    }

    /**
     * One flag per list_syzt entry, written by setDefult and the ljgqk multi-choice listener.
     */
    private List<Boolean> listLJGQK = new ArrayList<Boolean>();

    /**
     * Sizes the flags only on the first load, then shows the multi-choice ljgqk grid.
     */
    @Override
    public void setMutipleAdapterLJGQK(List<DictionaryInfo> data) {
        if (listLJGQK.size() <= 0) {
            for (int i = 0; i < data.size(); i++) {
                listLJGQK.add(false);
            }
        }
        if (data == null) {
            list_syzt = data;
        } else {
            list_syzt.clear();
            list_syzt.addAll(data);
        }
        rv_single_ljgqk.setVisibility(View.GONE);
        rv_muliple_ljgqk.setVisibility(View.VISIBLE);
        rv_muliple_ljgqk.setAdapter(new MutipleAdapter(getActivity(), initData(data)));

    }

    /**
     * Mirrors the tapped position's check state into listLJGQK and recomputes ljgqk.
     */
    @Override
    public void setMutipleLisenerLJGQK() {
        rv_muliple_ljgqk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray array = rv_muliple_ljgqk.getCheckedItemPositions();
                boolean isChecked = array.get(position);
                if (isChecked) {
                    listLJGQK.set(position, true);
                } else {
                    listLJGQK.set(position, false);
                }
                submitSetLJGQK();
            }
        });

    }

    String ljgqk2 = "";

    /**
     * Builds ljgqk from list_syzt ids whose flags are set; the result is "" when every flag is
     * false.
     */
    private void submitSetLJGQK() {
        ljgqk2 = "";
        if (listLJGQK.size() > 0) {
            for (int j = 0; j < listLJGQK.size(); j++) {
                if (listLJGQK.get(j)) {
                    ljgqk2 = ljgqk2 + list_syzt.get(j).getObj_id() + ",";
                }
            }
            if (ljgqk2.length() > 0) {
                submit.setLjgqk(ljgqk2.substring(0, ljgqk2.length() - 1));
            } else {
                submit.setLjgqk(ljgqk2);
            }
        }

    }

    /**
     * Refills list_zjyh in place and shows the single-choice ZJYH grid.
     */
    @Override
    public void setSingleAdapterZJYH(List<DictionaryInfo> data) {
        if (data == null) {
            list_zjyh = data;
        } else {
            list_zjyh.clear();
            list_zjyh.addAll(data);
        }

        rv_single_zjyh.setVisibility(View.VISIBLE);
        rv_muliple_zjyh.setVisibility(View.GONE);
        rv_single_zjyh.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_lv_single_choice, initData(data)));

    }

    /**
     * Stores the id of the entry at the grid's checked position as zjyh.
     */
    @Override
    public void setSingleLisenerZJYH() {
        rv_single_zjyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkPostion = rv_single_zjyh.getCheckedItemPosition();
                submit.setZjyh(list_zjyh.get(checkPostion).getObj_id() + "");
            }
        });

    }

    /**
     * One flag per list_zjyh entry. setDefult writes to it without a bound check, so it must
     * already be sized when a saved record is restored.
     */
    private List<Boolean> listZJYH = new ArrayList<Boolean>();

    /**
     * Copies the data before sizing the flags, and sizes them only on the first call.
     */
    @Override
    public void setMutipleAdapterZJYH(List<DictionaryInfo> data) {

        if (data == null) {
            list_zjyh = data;
        } else {
            list_zjyh.clear();
            list_zjyh.addAll(data);
        }
        if (listZJYH.size() <= 0) {
            for (int i = 0; i < data.size(); i++) {
                listZJYH.add(false);
            }
        }


        rv_single_zjyh.setVisibility(View.GONE);
        rv_muliple_zjyh.setVisibility(View.VISIBLE);
        rv_muliple_zjyh.setAdapter(new MutipleAdapter(getActivity(), initData(data)));

    }

    /**
     * Mirrors the tapped position's check state into listZJYH and recomputes zjyh.
     */
    @Override
    public void setMutipleLisenerZJYH() {
        rv_muliple_zjyh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SparseBooleanArray array = rv_muliple_zjyh.getCheckedItemPositions();
                boolean isChecked = array.get(position);
                if (isChecked) {
                    listZJYH.set(position, true);
                } else {
                    listZJYH.set(position, false);
                }
                submitSetZJYH();
            }
        });
    }

    String zjyh2 = "";

    /**
     * Joins the flagged list_zjyh ids into zjyh; with no flags set it stores "", which checkData
     * rejects while msb is on.
     */
    private void submitSetZJYH() {
        zjyh2 = "";
        if (listZJYH.size() > 0) {
            for (int j = 0; j < listZJYH.size(); j++) {
                if (listZJYH.get(j)) {
                    zjyh2 = zjyh2 + list_zjyh.get(j).getObj_id() + ",";
                }
            }
            if (zjyh2.length() > 0) {
                submit.setZjyh(zjyh2.substring(0, zjyh2.length() - 1));
            } else {
                submit.setZjyh(zjyh2);
            }
        }

    }

    /**
     * 初始化数据
     */
    private ArrayList<String> initData(List<DictionaryInfo> lists) {
        // Collects only the names, in dictionary order, so grid position i in every adapter refers
        // to entry i of the same list.
        ArrayList<String> mTestData = new ArrayList<String>();
        for (int i = 0; i < lists.size(); i++) {
            mTestData.add(lists.get(i).getName());
        }
        return mTestData;
    }


    /**
     * Request code passed to requestPermission when the storage read permission is missing.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;


    /**
     * Without the storage read permission, it only asks for it, and the selector is not opened on
     * this call. Otherwise it opens the selector with ysListPathZJYH as preselected paths. The
     * count defaults to 9; text "3" gives 3, while "abc" throws NumberFormatException, which is
     * caught, so 9 stays.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= 16 &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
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
            selector.origin(ysListPathZJYH);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * Shows an explanation dialog first when the platform says a rationale is due, and requests
     * the permission only when the positive button is pressed; cancelling does nothing more.
     * Otherwise it requests the permission at once.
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
     * On RESULT_OK the selector's "select_result" list replaces ysListPathZJYH, is stored on the
     * record as the originals, and is sent for compression. Other request codes and cancelled
     * results leave everything unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                ysListPathZJYH.clear();
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");

                    ysListPathZJYH.add(p);
                }
                submit.setListsZJYHOriginal(ysListPathZJYH);

                compImage(ysListPathZJYH);
                adapterImage.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses which list ImageHandler appends a new photo to: "1" for ysListPath, "2" for
     * ysListPath2, and anything else for ysListPathZJYH.
     */
    private String type = "";

    /**
     * A tap at a position equal to the list size is taken as the cell after the last photo and
     * opens the camera; any other position opens ShowImageActivity on the whole list, starting at
     * the tapped index. Each case first sets type so the handler knows where a new photo belongs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_image:
                type = "1";
                if (position == ysListPath.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
            case R.id.gv_image2:
                type = "2";
                if (position == ysListPath2.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath2);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
            case R.id.my_image:
                type = "";
                if (position == ysListPathZJYH.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPathZJYH);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only my_image items can be removed. Removing one recompresses the remaining paths so the
     * cache tracks the new list. Returning true consumes the long press, so no item click follows
     * it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            case R.id.my_image:
                if (position == ysListPathZJYH.size()) {
                } else {
                    ysListPathZJYH.remove(position);
                    compImage(ysListPathZJYH);
                    adapterImage.notifyDataSetChanged();
                }
                break;
        }

        return true;
    }
    /**
     * Created when the fragment is constructed, so it runs on that thread's looper; both camera
     * results and compImage's posted results run there, which keeps list edits off the worker
     * thread.
     */
    private ImageHandler handlerImage = new ImageHandler();
    class ImageHandler extends Handler {
        /**
         * Any other message code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 carries the path of a newly taken photo in obj. For the first or second
            // grid it is appended to that grid's list. Otherwise it is appended to the hazard list,
            // the cache is recompressed, and the list is stored on the submit record as the ZJYH
            // originals.
            switch (msg.what) {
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
                    ysListPathZJYH.add((String) msg.obj);
                    compImage(ysListPathZJYH);
                    submit.setListsZJYHOriginal(ysListPathZJYH);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Run counter for compImage. Each call takes the next number, and only the run whose number
     * still matches when its result arrives may replace the cache. For example, if calls 1 and 2
     * overlap and run 1 finishes last, 1 differs from 2, so run 1's files are deleted.
     */
    private int compGeneration;

    // 压缩图片，输出到原图所在目录，并将压缩后的路径存入缓存列表
    private void compImage(List<String> mlistPath) {
        // Takes a snapshot so the worker never iterates a list the UI thread may be changing, for
        // example during a long-press removal.
        final List<String> paths = new ArrayList<>(mlistPath);
        final int generation = ++compGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> newCache = new ArrayList<>();

                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The decoder rounds the sample size down to a power of two, so 5 acts as 4: a
                    // 4000x3000 photo decodes to about 1000x750 before it is re-encoded.
                    int inSampleSize = 5;
                    options.inSampleSize = inSampleSize;
                    int mQuality = 100;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // Files that cannot be decoded are skipped, so the cache can end up shorter
                    // than the original list.
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy is written next to the source as "zjyhtp_", the record's client
                    // number, "_", the current time in milliseconds twice, and the source file's
                    // extension. For example, "a.jpg" becomes "zjyhtp_<client>_<ms><ms>.jpg".
                    File file2 = new File(file.getParent()+ "/zjyhtp_" + submit.getClientNo()
                            + "_" + System.currentTimeMillis()
                            + System.currentTimeMillis()
                            + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));



                    bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                    // A path is added to the new cache only after its bytes are fully written; a
                    // write failure is logged and that photo gets no compressed copy.
                    try {
                        FileOutputStream fos = new FileOutputStream(file2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        newCache.add(file2.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("liuy", "run: getPath = " + file2.getPath());
                    Log.i("liuy", "run: getName = " + file2.getName());
                }
                // The result is applied on the handler's thread so that the generation check and
                // the cache swap do not race with UI-thread edits.
                handlerImage.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer call has started since this run began, so this run's files are
                        // removed and the cache is left for the newer run to replace.
                        if (generation != compGeneration) {
                            for (String path : newCache) {
                                new File(path).delete();
                            }
                            return;
                        }
                        // Compressed copies from the previous run are deleted from disk before the
                        // cache takes the new ones. This way each call leaves exactly one
                        // compressed file per source path, not an ever-growing set.
                        for (int i=0;i<ysListPathZJYHCache.size();i++){
                            File file = new File(ysListPathZJYHCache.get(i));//判断文件是否存在
                            if (file != null && file.isFile()) {
                                file.delete();//删除压缩后文件
                            }
                        }
                        // The cache list is cleared and refilled in place, and the same list
                        // object is then handed to the record.
                        ysListPathZJYHCache.clear();
                        ysListPathZJYHCache.addAll(newCache);
                        submit.setListsZJYH(ysListPathZJYHCache);
                    }
                });

            }
        }).start();

    }




    /**
     * Passes the compressed cache paths to deleteImage before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        deleteImage(ysListPathZJYHCache);
        super.onDestroy();
    }
}
