/*
 * Collects the gas-meter page of a multi-page safety check into a shared SubmitAllInfo that
 * arrives through the fragment arguments, and validates it before the host moves to the next page.
 * Text watchers, radio buttons, the date picker and the problem-type grids each write their value
 * into that object as the user edits. Photos picked or taken are listed in ysListPath and then
 * re-encoded on a single background thread, with the output paths kept in ysListPath2. The
 * presenter is asked for the problem-type dictionary and calls back with either a single- or
 * multi-choice grid. Saved values are restored only when the state strings in the arguments allow
 * it.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.checksecurity.adapter.MutipleAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.SecurityGasMaterAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.entity.DictionaryInfo;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.ISecurityGasMeaterPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.SecurityGasMeaterPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.ISecurityGasMeterView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
import com.galbemex.syoa.main.other.MySwitchButton;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SecurityGasMeterFragment extends BaseFragment implements View.OnClickListener, ISecurityGasMeterView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.button)
    private Button btnNex;
    @ViewInject(R.id.et_clientno)
    private EditText etClientNo;
    @ViewInject(R.id.et_num)
    private EditText etNum;
    @ViewInject(R.id.memo)
    private EditText etMemo;
    @ViewInject(R.id.et_produtiondate)
    private TextView productionData;
    @ViewInject(R.id.toggle_btn)
    private MySwitchButton msb;
    @ViewInject(R.id.ll_grid)
    private LinearLayout llGrid;
    @ViewInject(R.id.layout_time)
    private LinearLayout layout_time;
    @ViewInject(R.id.ll_iamge)
    private LinearLayout llImage;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    @ViewInject(R.id.rv_single)
    private GridView rv_single;
    @ViewInject(R.id.rv_muliple)
    private GridView rv_muliple;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    /**
     * Host activity cast in initView; CheckData calls it with index + 1 to show the next page.
     */
    private IShowFragment listener;
    private int index;
    private ISecurityGasMeaterPersenter persenter;
    /**
     * Dictionary items from the presenter. Positions in this list match grid positions and
     * mutipleLists entries, and the Rqbyhms string is built from their obj_id values.
     */
    private List<DictionaryInfo> lists = new ArrayList<>();
    private static final int REQUEST_IMAGE = 1;
    /**
     * Paths of the original images shown in my_image; the adapter holds this same list, so it must
     * be changed in place and then followed by notifyDataSetChanged.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Paths of the re-encoded copies written by compImage; CheckData needs at least one, and these
     * files are deleted on the next compression and in onDestroy.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    private SecurityGasMaterAdapter adapter;
    private ShowImageAdapter adapterImage;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private ArrayList<String> mSelectPath;
    private SubmitAllInfo submit;
    private String meterType;
    private String stateSql;
    private String stateCommit;
    @ViewInject(R.id.tv_meterType)
    private TextView tvMeterType;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    TimePickerView pvTime;
    private String tv_time = "";
    /**
     * One worker thread, so compression runs queue up and finish in the order they were submitted.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();

    // 输入变化时同步到提交数据
    private TextWatcher twClientNo = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the setText calls in setDefault, so submit holds
            // the untrimmed text until CheckData stores the trimmed value.
            submit.setMeterNo(etClientNo.getText().toString());
        }
    };

    private TextWatcher twNum = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            submit.setGasNum(etNum.getText().toString());
        }
    };

    private TextWatcher twGas = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            submit.setGasMemo(etMemo.getText().toString());
        }
    };

    /**
     * Packs every value into the arguments Bundle; onCreateView reads them back under the same
     * keys, so a key renamed in one place must be renamed in the other.
     */
    public static SecurityGasMeterFragment newInstance(int index, String meterType, SubmitAllInfo submit, String stateSql, String stateCommit) {
        SecurityGasMeterFragment fragment = new SecurityGasMeterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("meterType", meterType);
        bundle.putString("stateCommit", stateCommit);
        bundle.putString("stateSql", stateSql);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_gas_meter, null);
        x.view().inject(this, view);
        createCameraTempFile(savedInstanceState);
        // Arguments must be present, because every value below, including submit, comes from them.
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        meterType = bundle.getString("meterType");
        stateCommit = bundle.getString("stateCommit");
        stateSql = bundle.getString("stateSql");
        submit = (SubmitAllInfo) bundle.getSerializable("submit");
        // The meter type from the arguments overrides whatever the shared submit object held.
        this.submit.setMeterType(meterType);
        mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
        mRequestNum = (EditText) view.findViewById(R.id.request_num);
        // initView creates the presenter and requests the dictionary before the grids are
        // restored, and submit is set before setLisenter adds watchers that write into it.
        initView();
        showTime();
        setLisenter();
        setAdapter();
        // Defaults Azwz to "户外表" before setDefault runs, so the saved location can be restored
        // from a non-null value.
        if (null == submit.getAzwz())
            submit.setAzwz("户外表");
        setDefault();
        return view;
    }

    //当state == 1 再读数据
    private void setDefault() {
        // Saved values are restored into the views only when stateSql is "1" and both
        // submit.getState() and stateCommit are "0"; in every other case only the meter type label
        // and the location radio are set.
        if (stateSql.equals("1")) {
            if (submit.getState().equals("0") && stateCommit.equals("0")) {
                this.productionData.setText(this.submit.getProdutionDate() == null ? "" : this.submit.getProdutionDate());
                tv_time = this.productionData.getText().toString();
                this.etClientNo.setText(this.submit.getMeterNo() == null ? "" : this.submit.getMeterNo());
                this.etNum.setText(this.submit.getGasNum() == null ? "" : this.submit.getGasNum());
                if (null != submit.getAzwz()) {
                    if (this.submit.getAzwz().equals("户内表"))
                        this.rb2.setChecked(true);
                    else
                        this.rb1.setChecked(true);
                }
                if (this.submit.isGasSwitch()) {
                    this.msb.setChecked(true);
                    msbChecked = true;
                    // Rqbyhms is a comma-joined list of obj_id values; for example "a,c" checks
                    // positions 0 and 2 when lists holds ids a, b, c. It assumes lists and
                    // mutipleLists are already filled with one entry per item.
                    String[] str = this.submit.getRqbyhms().split(",");
                    for (int i = 0; i < str.length; i++) {
                        int j = 0;
                        for (; j < lists.size(); j++) {
                            if (str[i].equals(lists.get(j).getObj_id())) {
                                rv_muliple.setItemChecked(j, true);
                                rv_single.setItemChecked(j, true);
                                mutipleLists.set(j, true);
                                break;
                            }
                        }
                    }
                    // Replaces the image lists with the saved originals and compressed copies, so
                    // the grid shows the saved photos without running compImage again.
                    ysListPath.clear();
                    ysListPath2.clear();
                    ysListPath.addAll(this.submit.getListsRQBOriginal());
                    ysListPath2.addAll(this.submit.getListsRQB());
                    adapterImage.notifyDataSetChanged();
                    this.etMemo.setText(this.submit.getGasMemo() == null ? "" : this.submit.getGasMemo());
                } else {
                    this.msb.setChecked(false);
                    msbChecked = false;
                }
            } else {
                // The label shows "普通表" when meterType is "0" and "智能表" for any other value.
                if (meterType.equals("0"))
                    this.tvMeterType.setText("普通表");
                else
                    this.tvMeterType.setText("智能表");
                if (null == this.submit.getAzwz()) {
                    this.submit.setAzwz("户外表");
                } else if (this.submit.getAzwz().equals("户内表")) {
                    this.rb2.setChecked(true);
                } else {
                    this.rb1.setChecked(true);
                }
            }
        } else {
            if (this.meterType.equals("0"))
                this.tvMeterType.setText("普通表");
            else
                this.tvMeterType.setText("智能表");
            if (null == this.submit.getAzwz()) {
                this.submit.setAzwz("户外表");
            } else if (this.submit.getAzwz().equals("户内表")) {
                this.rb2.setChecked(true);
            } else {
                this.rb1.setChecked(true);
            }
        }
    }

    private void setAdapter() {
        // Both image-grid handlers add to or remove from ysListPath, so the adapter must be
        // created on this list object.
        adapterImage = new ShowImageAdapter(getActivity(), ysListPath);
        my_image.setAdapter(adapterImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        //屏幕切换后，保证页面状态不改变
        if (msbChecked) {
            msb.setChecked(true);
        } else {
            msb.setChecked(false);
        }
        showView(msbChecked);
        // tv_time keeps the last picked or restored date, so the label is not left blank after the
        // view is rebuilt.
        this.productionData.setText(tv_time);
    }

    private void initView() {
        // The host activity must implement IShowFragment or this cast throws ClassCastException.
        listener = (IShowFragment) getActivity();
        persenter = new SecurityGasMeaterPersenterImpl(this);
        // The presenter replies through setSingleAdatper or setMultipleAdatper and their listener
        // setters.
        persenter.getGasMeaterList();
    }

    private void setLisenter() {
        btnNex.setOnClickListener(this);
        llImage.setOnClickListener(this);
        msb.setOnCheckedChangeListener(new MySwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MySwitchButton buttonView, boolean isChecked) {
                Log.i("liuy", "onCheckedChanged: " + isChecked);
                // Every switch change goes through showView, which also stores the state in
                // submit.
                showView(isChecked);
            }
        });
        // Both the row and the date text open the same picker.
        layout_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
        productionData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });
        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
        this.etClientNo.addTextChangedListener(twClientNo);
        this.etNum.addTextChangedListener(twNum);
        this.etMemo.addTextChangedListener(twGas);
    }

    private void showTime() {
// 时间选择器
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker opens on the current day, with year, month and day wheels that do not wrap
        // around.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The formatted date goes to the label, to tv_time for onResume, and to submit.
                productionData.setText(getTime(date));
                tv_time = getTime(date);
                submit.setProdutionDate(getTime(date));
            }
        });
    }

    /**
     * Formats as a four-digit year, two-digit month and two-digit day joined by hyphens; a new
     * formatter is built on each call.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private boolean msbChecked = false;

    /**
     * Checked shows llGrid and ll and sets the gas switch in submit; unchecked hides both layouts
     * and clears it. The flag is also kept in msbChecked for onResume.
     */
    public void showView(boolean isChecked) {
        if (isChecked) {
            this.msbChecked = true;
            llGrid.setVisibility(View.VISIBLE);
            ll.setVisibility(View.VISIBLE);
            this.submit.setGasSwitch(true);
        } else {
            this.msbChecked = false;
            llGrid.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            this.submit.setGasSwitch(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The radio buttons write Azwz at once, but CheckData sets it again from rb1 before it
        // validates.
        switch (v.getId()) {
            case R.id.button:
                CheckData();
                break;
            case R.id.ll_iamge:
                showCameraAction(handlerImage);
                break;
            case R.id.rb1:
                this.submit.setAzwz("户外表");
                break;
            case R.id.rb2:
                this.submit.setAzwz("户内表");
                break;
        }
    }

    private void CheckData() {
        // Any state other than rb1 checked, including neither radio checked, counts as "户内表".
        if (rb1.isChecked()) {
            this.submit.setAzwz("户外表");
        } else {
            this.submit.setAzwz("户内表");
        }
        // Only "户内表" requires a meter number, a reading and a production date; "户外表" skips
        // straight to the memo.
        if (this.submit.getAzwz().equals("户内表")) {
            if (this.etClientNo.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), "请输入表具编号", Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.submit.setMeterNo(this.etClientNo.getText().toString().trim());
            }
            if (this.etNum.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), "请输入当前表度数", Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.submit.setGasNum(this.etNum.getText().toString().trim());
            }
            if (this.productionData.getText().toString().trim().equals("")) {
                Toast.makeText(getActivity(), "请输入表出厂日期", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (this.etMemo.getText().toString().trim().equals(""))
            this.submit.setGasMemo("");
        else
            this.submit.setGasMemo(this.etMemo.getText().toString().trim());
        // With the switch on, a problem type and at least one compressed image are required before
        // the page can advance.
        if (this.msb.isChecked()) {
            rqbyhms = "";
            // mutipleLists is empty in single-choice mode, so this rebuild is skipped and the
            // value set by the single-choice listener is checked below instead.
            if (mutipleLists.size() > 0) {

                for (int i = 0; i < mutipleLists.size(); i++) {
                    if (mutipleLists.get(i)) {
                        rqbyhms += lists.get(i).getObj_id() + ",";
                    }
                }
                // Flags [true, false, true] over ids a, b, c give "a,c,", and the trailing comma
                // is cut to store "a,c".
                if (rqbyhms.length() > 0) {
                    this.submit.setRqbyhms(rqbyhms.substring(0, rqbyhms.length() - 1));
                } else {
                    Toast.makeText(getActivity(), "请选择问题表类型", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (null == this.submit.getRqbyhms() || this.submit.getRqbyhms().equals("")) {
                Toast.makeText(getActivity(), "请选择问题表类型", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // ysListPath2 is filled by the background compression, so it counts only the
                // copies that have finished being written.
                if (ysListPath2.size() > 0) {
                } else {
                    Toast.makeText(getActivity(), "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        Log.i("liuy", "燃气表: 编号 = " + this.submit.getMeterNo());
        Log.i("liuy", "燃气表: 表类型 = " + this.submit.getMeterType());
        Log.i("liuy", "燃气表: 安装位置 = " + this.submit.getAzwz());
        if (this.submit.getRqbyhms() != null)
            Log.i("liuy", "燃气表: 燃气表问题 = " + this.submit.getRqbyhms());
        if (null != this.submit.getListsRQB()) {
            for (int i = 0; i < this.submit.getListsRQB().size(); i++) {
                Log.i("liuy", "燃气表: 燃气表问题图片= " + this.submit.getListsRQB().get(i));
            }
        }
        if (null != this.submit.getListsRQBOriginal()) {
            for (int i = 0; i < this.submit.getListsRQBOriginal().size(); i++) {
                Log.i("liuy", "燃气表: 燃气表问题图片原来= " + this.submit.getListsRQBOriginal().get(i));
            }
        }
        // Reached only when every check above passes; each failure shows a toast and returns
        // without changing the page.
        listener.showFragment(index + 1);
    }

    /**
     * Builds the grid labels from the item names, in the same order as lists, so a grid position
     * maps back to lists by index.
     */
    private ArrayList<String> initData() {
        ArrayList<String> mTestData = new ArrayList<>();
        for (int i = 0; i < this.lists.size(); i++) {
            mTestData.add(this.lists.get(i).getName());
        }
        return mTestData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position equal to the number of images, one past the last photo, is the add cell and
        // opens the camera; any lower position opens the viewer at that image.
        if (position == ysListPath.size()) {
            Log.d("liuy", "onItemClick: 增加");
            showCameraAction(handlerImage);
        } else {
            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
            intent.putStringArrayListExtra("image", ysListPath);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public void setSingleAdatper(List<DictionaryInfo> lists) {
        // A non-null result is copied into the existing list object rather than replacing it, so
        // code already holding that list sees the new items.
        if (lists == null) {
            this.lists = lists;
        } else {
            this.lists.clear();
            this.lists.addAll(lists);
        }
        rv_single.setVisibility(View.VISIBLE);
        rv_muliple.setVisibility(View.GONE);
        rv_single.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, initData()));
    }

    private List<Boolean> mutipleLists = new ArrayList<>();

    @Override
    public void setMultipleAdatper(List<DictionaryInfo> lists) {
        if (lists == null) {
            this.lists = lists;
        } else {
            this.lists.clear();
            this.lists.addAll(lists);
        }
        // Flags are created only on the first call, one false per item, so a later rebuild of the
        // grid keeps earlier selections.
        if (mutipleLists.size() <= 0) {
            for (int i = 0; i < lists.size(); i++) {
                mutipleLists.add(false);
            }
        }
        rv_single.setVisibility(View.GONE);
        rv_muliple.setVisibility(View.VISIBLE);
        rv_muliple.setAdapter(new MutipleAdapter(getActivity(), initData()));
    }

    @Override
    public void setSingleLisenter() {
        rv_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single choice replaces the whole Rqbyhms with the obj_id of the checked
                // item.
                int Index = rv_single.getCheckedItemPosition();
                submit.setRqbyhms(lists.get(Index).getObj_id());
            }
        });
    }

    @Override
    public void setMultipleLisenter() {
        rv_muliple.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's checked state for the clicked position is copied into mutipleLists,
                // and submitSet then rebuilds Rqbyhms from every flag.
                SparseBooleanArray SparseBooleanArray = rv_muliple.getCheckedItemPositions();
                boolean isChecked = SparseBooleanArray.get(position);
                if (isChecked) {
                    mutipleLists.set(position, true);
                } else {
                    mutipleLists.set(position, false);
                }
                submitSet();
            }
        });
    }

    String rqbyhms = "";
    String rqbyhms2 = "";

    /**
     * Joins the obj_id of each flagged item with commas and drops the trailing comma; with nothing
     * flagged it stores an empty string, which CheckData treats as missing.
     */
    private void submitSet() {
        rqbyhms2 = "";
        for (int i = 0; i < mutipleLists.size(); i++) {
            if (mutipleLists.get(i)) {
                rqbyhms2 += lists.get(i).getObj_id() + ",";
            }
        }
        if (rqbyhms2.length() > 0) {
            this.submit.setRqbyhms(rqbyhms2.substring(0, rqbyhms2.length() - 1));
        } else {
            this.submit.setRqbyhms(rqbyhms2);
        }
    }

    //获取图片
    private void pickImage() {
        // On API 16 and above the storage read permission must be granted first; otherwise it is
        // requested and the picker is not opened on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;

            // Allows up to 9 images unless request_num holds a valid integer: "3" gives 3, while
            // "abc" throws NumberFormatException, which is caught, so the limit stays 9.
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
            // The current paths are passed in so the picker starts with them selected, and its
            // result then replaces the whole list in onActivityResult.
            selector.origin(ysListPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, a dialog explains it first and
        // requests the permission only on OK; cancel leaves it denied.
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
        // Only a successful REQUEST_IMAGE result is handled; a cancelled pick leaves the images as
        // they were.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                ysListPath.clear();
                // The "select_result" extra holds the full new selection, which is why ysListPath
                // is cleared first.
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    ysListPath.add(p);
                }
                Log.i("ysListPath", "onActivityResult: " + ysListPath.size());
                this.submit.setListsRQBOriginal(ysListPath);
                // The originals are set at once, while the compressed list is updated later by the
                // worker thread.
                compImage(ysListPath);
                adapterImage.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the add cell does nothing; on an image it removes it and compresses the
        // remaining set again.
        if (position != ysListPath.size()) {
            ysListPath.remove(position);
            this.submit.setListsRQBOriginal(ysListPath);
            compImage(ysListPath);
            adapterImage.notifyDataSetChanged();
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * Runs on a single background thread, one call after another, using a copy of the paths
     * taken at call time. It first deletes the previously compressed files and then writes one
     * new file per source path.
     */
    private void compImage(final List<String> lists) {
        final List<String> sources = new ArrayList<>(lists);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Earlier copies are deleted first, so each run leaves one output file per image
                // that could be decoded.
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File oldFile = new File(ysListPath2.get(i));
                    if (oldFile != null && oldFile.isFile()) {
                        oldFile.delete();
                    }
                }
                ysListPath2.clear();
                for (int i = 0; i < sources.size(); i++) {
                    final File file = new File(sources.get(i));
                    int inSampleSize = 5; // 数字越大，显示内容就越低清晰（设置  inSampleSize  的值为 2 的指数倍时，图片会边长压缩到原来的  1/inSampleSize）
                    // The decoder rounds inSampleSize down to a power of two, so 5 works as 4: a
                    // 4000 by 3000 photo decodes at about 1000 by 750.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    Bitmap bitmap = null;
                    // decodeFile returns null for a file it cannot decode, and such a file is
                    // skipped.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy goes beside the source, named with the client number, the current
                    // milliseconds and the source extension; for example "/dir/a.jpg" with client
                    // C1 gives "/dir/rqbtp_C1_<millis>.jpg".
                    File newFile = new File(file.getParent() + "/rqbtp_" + submit.getClientNo() + "_" + System.currentTimeMillis() +
                            file.getName().substring(
                                    file.getName().lastIndexOf("."),
                                    file.getName().length()));
                    // The downscaled bitmap is encoded as JPEG at quality 100 into memory before
                    // being written, so the saving in size comes from the smaller pixel size.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  // 第一个参数是压缩的图片格式；第二个参数是压缩质量；第三个参数是压缩后图片放在哪个输出流当中
                    try {
                        FileOutputStream fos = new FileOutputStream(newFile);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is recorded only after its file has been written; a write that
                        // throws leaves that image out of the list.
                        ysListPath2.add(newFile.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.i("ysListPath", "onActivityResult:ysListPath2 " + ysListPath2.size());
                // submit receives the compressed paths only after the whole batch is done.
                submit.setListsRQB(ysListPath2);
            }
        });

    }

    @Override
    public void onDestroy() {
        // The compressed copies are deleted when the fragment is destroyed; shutdown then stops
        // the executor from accepting more work, though tasks already queued still run.
        deleteImage(ysListPath2);
        compExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Receives the result of a camera shot started through showCameraAction.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 0 carries the new photo path in obj; it is added to the existing
                // images, not used to replace them.
                case 0: // 拍照返回
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    // This sets the RQB original list, as onActivityResult and onItemLongClick do.
                    submit.setListsRQBOriginal(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * A Handler built with no Looper argument runs on the looper of the thread that creates the
     * fragment.
     */
    private ImageHandler handlerImage = new ImageHandler();

}
