/*
 * Runs the visit-outcome step of an inspection flow. The user picks one of five outcomes in a
 * single-choice list; any choice but the first reveals a memo and photo area and requires photos
 * before saving or finishing. Arguments supply the step index, meter book number, a stateSql flag
 * and a shared SubmitAllInfo that collects the outcome, memo and photo paths. Picked photo paths
 * live in ysListPath and feed the grid. Every change to that list queues compImage on a single
 * worker thread, which rebuilds compressed copies in ysListPath2 and hands them to submit. Next
 * either moves the host to step index+1 or asks it to submit everything, and Save passes submit to
 * the presenter.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.main.checksecurity.adapter.SecurityBaseInfoAdapter;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.ISecurityBaseInfoPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.SecurityBaseInfoPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.ISecurityBaseInfoView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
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
 * 安检基本信息界面
 */

public class SecurityBaseInfoFragment extends BaseFragment implements View.OnClickListener, ISecurityBaseInfoView, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Built in onCreateView with this fragment as its view, and used later to save submit.
     */
    private ISecurityBaseInfoPersenter persenter;
    private ShowImageAdapter adapterImage;//图片管理适配器
    /**
     * Filled by initView. A row's position becomes the state string, so the order matters:
     * position 0 ("正常入户") is the only outcome that needs no photos.
     */
    private List<String> lists = new ArrayList<>();//单选框的内容管理器
    private ArrayAdapter adpterArray;//单选框的适配器
    @ViewInject(R.id.ll_iamge)
    private LinearLayout llImage;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.et_memo)
    private EditText etMemo;
    /**
     * This step's position in the host; the next step is index + 1.
     */
    private int index;
    private SecurityBaseInfoAdapter adapter;
    private IShowFragment listener;
    @ViewInject(R.id.btn_save)
    private Button btnSave;
    @ViewInject(R.id.btn_next)
    private Button btnNext;
    private ArrayList<String> mSelectPath;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private static final int REQUEST_IMAGE = 1;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Changed only in place (clear, add, remove) and never reassigned, with each change followed
     * by notifyDataSetChanged on the grid adapter built from it.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();//原始地址管理器
    /**
     * Rebuilt only inside the compression job while holding a lock on this list. Next and Save
     * read its size to decide whether photos exist.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();//压缩地址管理器
    private String meterBookNo;
    /**
     * "1" means a saved record exists, so showDefalt restores the checked row and photo lists from
     * submit.
     */
    private String stateSql;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    private SubmitAllInfo submit;
    /**
     * Last checked row, -1 until the user taps a row.
     */
    private int pos = -1;//点击的state
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * Handed to showCameraAction; a message with what 0 carries one new photo path.
     */
    private ImageHandler handler = new ImageHandler();

    public SecurityBaseInfoFragment() {
        // Required empty public constructor
    }

    public static SecurityBaseInfoFragment newInstence(int index, SubmitAllInfo submit, String meterBookNo, String stateSql) {
        SecurityBaseInfoFragment fragment = new SecurityBaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("meterBookNo", meterBookNo);
        bundle.putString("stateSql", stateSql);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_security_base_info, null);
        // Injection must run before any @ViewInject field is touched.
        x.view().inject(this, view);
        //防止被异常销毁
        createCameraTempFile(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            meterBookNo = bundle.getString("meterBookNo");
            stateSql = bundle.getString("stateSql");
            submit = (SubmitAllInfo) bundle.getSerializable("submit");
        }
        // initView fills lists and listener before the presenter is asked to show the view and
        // attach item listeners. showDefalt runs last so the list exists when a row is checked.
        persenter = new SecurityBaseInfoPersenterImpl(this);
        //初始化界面
        mChoiceMode = (RadioGroup) view.findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) view.findViewById(R.id.show_camera);
        mRequestNum = (EditText) view.findViewById(R.id.request_num);
        initView();
        setListetner();
        setAdapter();
        persenter.showView();
        persenter.setItemListern();
        showDefalt();


        return view;
    }

    //显示界面的默认值
    private void showDefalt() {
        // For a saved record the state string is parsed as the row index; for example, state "2"
        // checks "拒绝安检". Photos are reloaded only for a non-zero state, since outcome 0 carries
        // none.
        if (stateSql.equals("1")) {
            lv.setItemChecked(Integer.parseInt(submit.getState()), true);
            //重新拉取图片的数据
            if (!submit.getState().equals("0")) {
                // Clearing first keeps a re-created view from duplicating paths.
                ysListPath.clear();
                ysListPath2.clear();
                ysListPath.addAll(submit.getListsRHOriginal());
                ysListPath2.addAll(submit.getListsRH());
            }
        } else {//若第一次进来或者未保存
            // New or unsaved record: row 0 is checked, and a null state defaults to "0" so
            // onResume can read it.
            lv.setItemChecked(0, true);

            if (submit.getState() == null) {
                submit.setState("0");
            }
        }
        Log.i("点击的state", "showDefalt: ");
    }


    /**
     * 设置图片的适配器
     */
    private void setAdapter() {
        adapterImage = new ShowImageAdapter(getActivity(), ysListPath);
        my_image.setAdapter(adapterImage);

    }

    /**
     * 设置各个控件的点击事件
     */
    private void setListetner() {
        btnNext.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        llImage.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The host activity must implement IShowFragment, or this cast throws ClassCastException.
        listener = (IShowFragment) getActivity();
        // Cleared first so re-creating the view does not double the five labels.
        lists.clear();
        lists.add("正常入户");
        lists.add("到访不遇");
        lists.add("拒绝安检");
        lists.add("查无此户");
        lists.add("重复户");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (submit.getState() == null || submit.getState() == "") {
                    Toast.makeText(getActivity(), "请选择入户情况", Toast.LENGTH_SHORT).show();
                } else {
                    // The label reads "下一步" only while outcome 0 is chosen. In that case the state
                    // is fixed to "0" and the flow moves on. Otherwise the label reads "完成", and
                    // the memo is stored and all data submitted.
                    if (btnNext.getText().equals("下一步")) {
                        submit.setState("0");
                        Log.i("liuy", "onClick: " + submit.getState());
                        listener.showFragment(index + 1);
                    } else {
                        submit.setStateMemo(etMemo.getText().toString());
                        // ysListPath2 is filled asynchronously, so right after photos are added it
                        // can still be empty and the "请选择图片" toast shows.
                        if (ysListPath2.size() > 0) {
                            if (submit.getListsRH() != null) {
                                listener.submitAllData();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.btn_save:
                // Needs the same photo check as finishing. After a successful save the presenter
                // calls back onSaveSuccess.
                submit.setStateMemo(etMemo.getText().toString());
                if (ysListPath2.size() > 0) {
                    if (submit.getListsRH() != null) {
                        persenter.saveData(submit, meterBookNo);
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_iamge://图片的点击事件
                showCameraAction(handler);//拍照选择图片
                break;
            default:
                break;
        }
    }

    /**
     * 单选下拉框的适配器
     */
    @Override
    public void setSingleAdapter() {
        // Rows use a single-choice item layout, so the list can report one checked position.
        adpterArray = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_single_choice, lists);
        lv.setAdapter(adpterArray);
    }

    /**
     * 多选下拉框的适配器
     */
    @Override
    public void setMultipleAdapter() {

    }

    /**
     * 为listview item设置点击事件
     */
    @Override
    public void setItemListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = lv.getCheckedItemPosition();
                pos = item;
                // The tapped position becomes the state, e.g. tapping "查无此户" stores "3". Row 0
                // hides the photo/memo area and Save; any other row shows them and relabels Next
                // to "完成".
                submit.setState(position + "");
                if (item == 0) {
                    ll.setVisibility(View.GONE);
                    btnNext.setText("下一步");
                    btnSave.setVisibility(View.GONE);
                } else {
                    ll.setVisibility(View.VISIBLE);
                    btnNext.setText("完成");
                    btnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 保存成功的回调方法
     */
    @Override
    public void onSaveSuccess() {
        Toast.makeText(getActivity(), "缓存成功", Toast.LENGTH_SHORT).show();
        // Closes the host activity, which leaves the whole inspection flow.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();

            Log.i("点击的state", "onResume: " + submit.getState());
        // Re-applies the same layout choice as a row click when the view returns, based on the
        // state kept in submit.
        if (!submit.getState().toString().equals("0")) {
            ll.setVisibility(View.VISIBLE);
            btnNext.setText("完成");
            btnSave.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
            btnNext.setText("下一步");
            btnSave.setVisibility(View.GONE);
        }

    }

    private void pickImage() {
        if (Build.VERSION.SDK_INT >= 16 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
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
            selector.origin(ysListPath);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Replaces, rather than extends, the shown photos with the "select_result" paths, then
        // recompresses all of them.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            ysListPath.clear();
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
                ysListPath.add(p);
            }
            compImage(ysListPath);
            submit.setListsRHOriginal(ysListPath);
            adapterImage.notifyDataSetChanged();
        }
    }


    /**
     * A single thread runs compression jobs one at a time in queue order, so the last queued job
     * decides the final ysListPath2.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();
    //压缩图片
    private void compImage(final List<String> lists) {

        // A snapshot copy, so later UI-thread edits to the caller's list do not disturb this job.
        final List<String> paths = new ArrayList<>(lists);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ysListPath2) {
                // 删除之前的压缩图
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File deletefile = new File(ysListPath2.get(i));
                    if (deletefile != null && deletefile.isFile()) {
                        deletefile.delete();
                    }
                }
                ysListPath2.clear();
                for (int i = 0; i < paths.size(); i++) {
                    File f = new File(paths.get(i));
                    Bitmap bm = null;
                    // Each side shrinks by about this factor (the decoder may round it to 4), so a
                    // 4000×3000 photo decodes to roughly 1000×750.
                    int inSampleSize = 5;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    bm = BitmapFactory.decodeFile(f.getPath(), options);
                    // Undecodable files are skipped, so ysListPath2 can be shorter than
                    // ysListPath.
                    if (bm == null) {
                        continue;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy is written next to the original as "rhqktp_" + client number + "_"
                    // + the millisecond clock twice + the original extension. For example,
                    // photo.jpg for client 123 becomes rhqktp_123_<ms><ms>.jpg.
                    File fileNew = new File(f.getParent() + "/rhqktp_" + submit.getClientNo() + "_" + System.currentTimeMillis() +
                            System.currentTimeMillis() + f.getName().substring(f.getName().lastIndexOf("."), f.getName().length()));
                    // Quality 100 whatever the extension, so only the downsampling reduces the
                    // size.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(fileNew);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is added only after its file is written; write errors are logged
                        // and that photo is left out.
                        ysListPath2.add(fileNew.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Publishes the rebuilt list to submit once per run, after all photos are
                // processed.
                submit.setListsRH(ysListPath2);
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cell at position size, one past the last photo, is treated as the add button. Any
        // other cell opens a full-size viewer at that index.
        if (position == ysListPath.size()) {//添加图片
            Log.d("liuy", "onItemClick: 增加");
            showCameraAction(handler);

        } else {//查看大图
            Intent intent = new Intent(getActivity(),
                    ShowImageActivity.class);
            intent.putStringArrayListExtra("image", ysListPath);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-pressing the add cell does nothing. Otherwise the photo is removed and the
        // remaining ones are recompressed, which also deletes the removed photo's old copy.
        if (position == ysListPath.size()) {//添加图片
        } else {
                ysListPath.remove(position);
                submit.setListsRHOriginal(ysListPath);
                compImage(ysListPath);
                adapterImage.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Created when the fragment is constructed, so messages are handled on that thread's looper.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Appends the new photo instead of replacing the list, then recompresses all
                    // of them.
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    submit.setListsRHOriginal(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // The compressed copies are deleted first. Shutting the executor then refuses new jobs but
        // lets queued ones finish.
        deleteImage(ysListPath2);
        compExecutor.shutdown();

        super.onDestroy();
    }

}
