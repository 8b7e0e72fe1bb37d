/*
 * Loads one work order named by the "pgdbh" extra, lets the user attach photos and scan or type a
 * meter number, then uploads everything as a multipart form. On create, getData queries the order
 * and MyHandler2 handles the reply on the main thread: it fills the text fields and tqType, and
 * closes the loading dialog. Photo paths enter ysListPath from the image selector result or from
 * ImageHandler. Each change starts compImage, which on a worker thread rebuilds ysListPath2 with
 * compressed copies while holding that list's lock. sendData posts ysListPath2 with OkHttp, and
 * its callback reports an outcome code through showTost to MyHandrer, which shows a toast and may
 * finish.
 */
package com.galbemex.syoa.activity.task;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.common.BaseHander;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click, grid item click and grid long-click listener for its own views, dispatching
 * on the view id.
 */
public class ListAerateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tq_name)
    private TextView tvName;
    @ViewInject(R.id.tq_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tq_address)
    private TextView tvAddr;
    @ViewInject(R.id.tq_model)
    private TextView tvModel;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    @ViewInject(R.id.tq_type)
    private TextView tvType;
    @ViewInject(R.id.et_num)
    private EditText etNum;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.ll_image)
    private LinearLayout llImage;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    /**
     * Built over the same ysListPath instance, so the grid shows the original picked paths, not
     * the compressed copies.
     */
    private ShowImageAdapter adapterImage;
    private Dialog myDialog;
    /**
     * pgdbh and state come from the launching intent; clientno is filled from the order reply and
     * sent back in the upload form.
     */
    private String pgdbh, state, metertype, clientno;
    /**
     * Filled by MyHandler2 from the order reply; tqType stays null until a successful reply
     * arrives, which onClick uses to refuse an early submit.
     */
    private String name, phone, model,addr, tqType, data;


    private Dialog dialogCustum, dialogCustum2;
    private UserInfoSF userInfoSF;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;
    private String result;
    private MyHandler mHandler = new MyHandler();
    /**
     * ysListPath holds the paths shown in the grid; ysListPath2 holds the compressed copies and is
     * changed only inside synchronized blocks on itself.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * Generation counter for compImage runs; volatile so worker threads read the newest value.
     * Example: two quick edits start runs with gen 1 and 2; if run 1 gets the lock after compGen
     * became 2, it returns without touching ysListPath2.
     */
    private volatile int compGen;
    /**
     * Request code handed to requestPermission when pickImage lacks storage read permission.
     */
    private int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Base client; sendData derives a client with longer timeouts from it through newBuilder for
     * each upload.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * MSG text of the last upload reply, written on the OkHttp thread and shown by MyHandrer for
     * outcome code 2.
     */
    String msglists = "";
    MyHandrer handrer = new MyHandrer();
    private MyHandler2 mHandler2;
    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main thread.
     */
    private ImageHandler handlerImage = new ImageHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_aerate);
        // Injection must run before anything below, because getItem and setListener read the
        // injected view fields.
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createCameraTempFile(savedInstanceState);
        tvTitle.setText("确认通气");
        userInfoSF = new UserInfoSF(this);
        // Must exist before getItem, since getData hands mHandler2 to HttpClient as the reply
        // target.
        mHandler2 = new MyHandler2(this);
        getItem();
        setListener();
        initView();
        setAdpter();
    }

    private void setAdpter() {
        adapterImage = new ShowImageAdapter(this,ysListPath);
        my_image.setAdapter(adapterImage);
    }

    /**
     * These three controls are read only by pickImage, for camera option, selection mode and
     * maximum count.
     */
    private void initView() {
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }

    /**
     * 获取上个页面传递过来的参数
     */
    private void getItem() {
        // Reads the order key and state, starts the order query, then shows a loading dialog that
        // MyHandler2 closes when it handles a reply.
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        state = intent.getStringExtra("state");
        getData();
        Log.d("dbg", "getItem: " + state);
        // Only state "0" leaves the submit button usable; any other value disables it and swaps in
        // the grey background.
        if (!state.equals("0")) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(this,R.drawable.button_unonclick));
        }
        dialogCustum2 = LoadingDialog.createLoadingDialog(this,"正在努力加载中...");
        dialogCustum2.show();
    }

    /**
     * 获取网络数据，请求结果放到handler中
     */
    private void getData() {
        // Query parameters: the order key, type "TQ" and a fixed companyId "001"; the reply is
        // delivered to mHandler2.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        //TQ 确认通气
        paramMap.put("type",  "TQ");
        Log.d("dbg", "sendData: " + paramMap);
        paramMap.put("companyId",  "001");
        //创建网络请求工具类
        HttpClient client = new HttpClient(this, mHandler2, "http://oa-server.example:7001/DSSZZL/taskServlet?", paramMap);
        //调用httpclient中的方法，在方法中发送网络请求
        client.getRequestToArray();

    }

    /**
     * 设置点击事件为当前页面，实现监听
     */
    private void setListener() {
        btnSend.setOnClickListener(this);
        iv.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llImage.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both the send button and the image start TestScanActivity with request code 99; its
        // answer comes back in onActivityResult.
        switch (view.getId()) {
            case R.id.btn_send:
            case R.id.iv:
                //点击扫码
                Log.d("dbg", "onClick: 点击执行");
                Intent intent = new Intent(this, TestScanActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.btn_submit:
                // tqType is set only after the order query succeeds (metertype). Before that it is
                // null and submitting is refused. When tqType is "1", the meter number must be
                // exactly 11 characters.
                if (tqType == null) {
                    Toast.makeText(this,"工单信息尚未加载",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: with tqType "1", a 10-character entry is refused; other meter types
                // skip the length check.
                if (tqType.equals("1")) {
                    if (etNum.getText().toString().length() != 11) {
                        Toast.makeText(this,"请输入正确的表身号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Counts the compressed copies, not the grid entries, so a photo that failed to
                // decode or write does not count.
                if (ysListPath2.size() <= 0) {
                    Toast.makeText(this,"请选择图片",Toast.LENGTH_SHORT).show();
                } else {
                    // The upload starts only from the positive button; cancelling just closes the
                    // dialog.
                    MyDialog.Builder builder = new MyDialog.Builder(this);
                    builder.setMessage("确认通气");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendData();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_image:
                showCameraAction(handlerImage);
                break;
            case R.id.ll_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
        }
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // 版本，请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // On API 16 and above without read permission, this asks for it and returns without
            // opening the selector; the user has to trigger the pick again.
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // 是否显示照相
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
            // 最大选择图片数量
            int maxNum = 9;
            // The count defaults to 9; text that fails to parse, such as "abc", throws
            // NumberFormatException and the 9 is kept.
            if (!TextUtils.isEmpty(mRequestNum.getText())) {
                try {
                    maxNum = Integer.valueOf(mRequestNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(showCamera);
            selector.count(maxNum);
            if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
                selector.single();
            } else {
                selector.multi();
            }
            // Passes the previous selection so those images start out selected; the result returns
            // to onActivityResult under REQUEST_IMAGE.
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);
        }

    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, the request is sent only after the user presses
        // OK; the cancel button sends nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ListAerateActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * 上传到网络
     */
    private void sendData() {
        // Shows an upload dialog, builds a multipart form of compressed photos plus order fields,
        // and posts it asynchronously.
        myDialog = LoadingDialog.createLoadingDialog(this, "正在上传...");
        myDialog.show();
        String url = "http://oa-server.example:7001/DSSZZL/taskServlet?option=aerateReceipt"
                + "&companyId=" + userInfoSF.getCompanyId()
                + "&version=100010101";
        // 文件类型参数
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Holding the lock keeps compImage from clearing or refilling the list while the file
        // parts are added.
        synchronized (ysListPath2) {
            for (int i = 0; i < ysListPath2.size(); i++) {
                File f = new File(ysListPath2.get(i));
                if (f != null) {
                    // Each photo's form field name and file name are both the compressed file's
                    // name.
                    builder.addFormDataPart("" + f.getName(), f.getName(),
                            RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        //上传别的参数
        builder.addFormDataPart("person",  userInfoSF.getObj_id());
        // tqType is non-null here because onClick returns early while it is null.
        builder.addFormDataPart("metertype", tqType);
        builder.addFormDataPart("meterno", etNum.getText().toString() + "");
        builder.addFormDataPart("clientno",  clientno);
        builder.addFormDataPart("companyId", "001");
        MultipartBody requestBody = builder.build();//创建请求参数
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // Connect and read timeouts of 200 seconds each apply to this upload only; the shared
        // client keeps its own settings.
        final Call call = client.newBuilder().connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS).build().newCall(request);
        // Both callbacks run on an OkHttp worker thread, so results go through showTost to the
        // main-thread handler instead of touching views here.
        call.enqueue(new Callback() {//执行请求
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Log.i("dbg", "onResponse: file");
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    Log.i("通气收到的结果", "onResponse: " + object.toString());
                    msglists = object.optString("MSG");
                    // STATE 0 maps to outcome 2, which shows the server MSG, and 1 maps to outcome
                    // 1 (success); any other value shows nothing. A missing STATE or bad JSON
                    // lands in the catch and also shows nothing.
                    int state = object.getInt("STATE");
                    switch (state) {
                        case 0:
                            showTost(2);
                            break;
                        case 1:
                            showTost(1);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Packs the outcome into arg2 with what 0; MyHandrer switches only on arg2. Example: a network
     * failure sends 0 and shows the upload failure toast.
     */
    private void showTost(int arg) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = arg;
        handrer.sendMessage(msg);
    }

    /**
     * 删除图片
     */
    private void deleteImage() {
        // Deletes the compressed files on a worker thread under the list lock, so it cannot run at
        // the same time as a compImage run; the list entries themselves stay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ysListPath2) {
                    for (int i = 0; i < ysListPath2.size(); i++) {
                        File f = new File(ysListPath2.get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 扫码及选择图片返回的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TestScanActivity answers with result code 98 and puts the scanned text in the "re"
        // extra.
        if (resultCode == 98&&requestCode==99) {
            result = data.getStringExtra("re");
            showdata();
        }
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // A successful pick replaces the whole grid list with "select_result" and
                // recompresses all of it.
                ysListPath.clear();
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    ysListPath.add(p);
                }
                compImage(ysListPath);
                adapterImage.notifyDataSetChanged();
            }
        }
    }

    private void showdata() {
        // String concatenation turns a missing scan value into the text "null".
        etNum.setText(""+result);
    }


    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long l) {
        switch (gridView.getId()) {
            case R.id.my_image:
                // A position equal to the list size is one past the last path, which this code
                // treats as a request to add a photo; other positions open the viewer at that
                // index.
                if (position == ysListPath.size()) {
                    Log.d("dbg", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(this, ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.my_image:
                // Long-pressing a photo removes it and recompresses the remaining list; returning
                // true consumes the event so the click handler does not also fire.
                if (position != ysListPath.size()) {
                    ysListPath.remove(position);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    /**
     * 展示数据
     */
    private void insertData() {
        tvAddr.setText(addr);
        // Only "0" shows the first label; any other value, including an empty string from a
        // missing field, shows the second.
        if (tqType.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
        tvName.setText(name);
        tvPhone.setText(phone);
        tvModel.setText(model);
    }

    /**
     * Closes dialogCustum on every message and, for what 1, shows a success toast and finishes.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            // Null messages and empty-string payloads skip all handling, including the success
            // branch.
            if (msg == null || "".equals(msg.obj)) {
            } else {
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        Toast.makeText(ListAerateActivity.this,"通气成功",Toast.LENGTH_SHORT).show();
                        finishithis();
                        break;
                }
            }
        }
    }


    private void finishithis() {
        finish();
    }


    /**
     * 压缩图片
     * @param lists
     */
    private void compImage(final List<String> lists) {
        // Copies the list so later edits to ysListPath do not change the paths this run works on.
        final List<String> paths = new ArrayList<>(lists);
        final int gen = ++compGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ysListPath2) {
                    // A newer call has already been made, so this run quits and leaves ysListPath2
                    // to the newer one.
                    if (gen != compGen) {
                        return;
                    }
                    // Deletes every copy from the previous run before rebuilding, so ysListPath2
                    // always matches the latest list.
                    for (int i = 0; i < ysListPath2.size(); i++) {
                        File f = new File(ysListPath2.get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                    ysListPath2.clear();
                    for (int i = 0; i < paths.size(); i++) {
                        //拍照获取到的文件
                        File file = new File(paths.get(i));
                        Bitmap photo = null;
                        // The decoder rounds inSampleSize down to a power of two, so 10 acts as 8:
                        // a 4000x3000 photo decodes to about 500x375.
                        int inSampleSize = 10;
                        //创建一个图片跑配置信息
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        // If the file is missing or cannot be decoded, that image is skipped.
                        photo = BitmapFactory.decodeFile(file.getPath(), options);
                        if (photo == null) {
                            continue;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The copy is written beside the original with a "tq_" prefix, as JPEG at
                        // quality 100.
                        final File f = new File(file.getParent() + "/tq_" + file.getName());
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(f);
                            fos.write(baos.toByteArray());
                            fos.flush();
                            fos.close();
                            // A path is added only after its file is fully written; a failed write
                            // leaves no entry for that photo.
                            ysListPath2.add(f.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Removes the compressed copies when the screen is destroyed, whether or not they were
        // uploaded.
        deleteImage();
        super.onDestroy();
    }

    /**
     * 照相完事异步压缩图片使用的handler
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Handles the order query reply; it always closes the loading dialog and fills the order
     * fields only when what is 1 and CONTENT parsed.
     */
    class MyHandler2 extends BaseHander {

        public MyHandler2(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum2.isShowing()) {
                dialogCustum2.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
            } else {
                JSONObject jsonObject = null;
                ResponseParser parser;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // msg.what 1 is the success path. If the cast or the CONTENT lookup failed above,
                // jsonObject is still null here and the reply is ignored.
                switch (msg.what) {
                    case 1:
                        if (jsonObject == null) {
                            break;
                        }
                        // optString yields an empty string for missing keys, so after a successful
                        // reply none of these fields is null.
                        name = jsonObject.optString("clientname");
                        phone = jsonObject.optString("tel1");
                        clientno = jsonObject.optString("clientno");
                        data = jsonObject.optString("applytime");
                        model = jsonObject.optString("metermodel");
                        addr = jsonObject.optString("addr");
                        // An absent metertype makes tqType empty rather than null, so submitting
                        // is allowed and the 11-character check is skipped.
                        tqType = jsonObject.optString("metertype");
                        insertData();
                        break;
                }
            }
        }
    }

    /**
     * Turns upload outcome codes into toasts: 0 failure, 1 success, 2 the server's MSG text.
     */
    class MyHandrer extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2){
                case 0:
                    Toast.makeText(ListAerateActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ListAerateActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                    // Deletes the compressed copies before leaving; onDestroy will run deleteImage
                    // again on the same paths.
                    deleteImage();
                    finish();
                    break;
                case 2:
                    Toast.makeText(ListAerateActivity.this,msglists,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
