/*
 * Screen for completing a meter-restore work order: it loads the order's client details, collects
 * a meter reading, a scanned meter code and photos, then uploads them in one multipart POST. The
 * order number and state arrive in the launching Intent, and the details come back through an
 * HttpClient call to MyHandlerRemove2, which also sets clientno, the last value submission needs.
 * Chosen photos live in ysListPath for display, while a background thread writes recompressed
 * copies into ysListPath2, and only those copies are uploaded. Upload callbacks run off the UI
 * thread and report back through MyHandrer, which shows the result and, on success, deletes the
 * copies and closes the screen.
 */
package com.galbemex.syoa.activity.task;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.constants.NetConfig;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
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

public class RemoveFinishActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //基本控件组件
    @ViewInject(R.id.ib_back)
    private ImageButton ibBackRemove;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.fcb_name)
    private TextView tvName;
    @ViewInject(R.id.fcb_model)
    private TextView tvModel;
    @ViewInject(R.id.fcb_addr)
    private TextView tvAddr;
    @ViewInject(R.id.fcb_phone)
    private TextView tvPhone;
    @ViewInject(R.id.fcb_type)
    private TextView tvType;
    @ViewInject(R.id.et_start)
    private EditText etStart;
    @ViewInject(R.id.btn_move_submit)
    private Button btnSubmit;
    @ViewInject(R.id.btn_code)
    private Button btnCode;
    /**
     * Loading dialog opened when the user confirms submission; both upload callbacks dismiss it,
     * so it must exist before sendData starts the request.
     */
    private Dialog dialogCustum;

    private UserInfoSF userInfoSF;

    /**
     * Filled from the order-details response; clientno stays null until that response parses, and
     * the submit check relies on that.
     */
    private String name, phone, time, model, addr, type, clientno;
    private String pgdbh;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    @ViewInject(R.id.ll_image)
    private LinearLayout llImage;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    private ShowImageAdapter adapterImage;
    @ViewInject(R.id.tv_code)
    private EditText tvCode;

    /**
     * 请求相册
     */
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;

    private MyHandlerMove mHandler = new MyHandlerMove();
    private MyHandlerRemove2 mHandler2 = new MyHandlerRemove2();
    /**
     * Original image paths shown in the grid; the adapter holds this same list, so changes need
     * only notifyDataSetChanged.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Recompressed copies that are uploaded and later deleted; it is also the lock shared by
     * compImage, sendData and deleteImage.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * Generation counter for compImage: each call increments it, and an older compression thread
     * that sees a newer value gives up.
     */
    private volatile int compGen;
    private Dialog myDialog;
    private String meterno;
    private int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Base OkHttp client; sendData derives a longer-timeout client from it with newBuilder.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Server "MSG" text stored by the upload callback and shown by MyHandrer for STATE 0.
     */
    String msgs= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before anything touches the annotated views, since getIntentData
        // already disables btnSubmit.
        setContentView(R.layout.activity_remove_finish);
        x.view().inject(this);
        createCameraTempFile(savedInstanceState);
        tvTitle.setText("复拆表");
        userInfoSF = new UserInfoSF(this);
        setOnclickListen();
        getIntentData();
        initView();
        setAdpter();
    }

    /**
     * The adapter is bound to ysListPath itself rather than a copy, so every add, remove or clear
     * elsewhere shows up after notifyDataSetChanged.
     */
    private void setAdpter() {
        adapterImage = new ShowImageAdapter(this, ysListPath);
        my_image.setAdapter(adapterImage);
    }

    /**
     * These radio groups and the count field feed pickImage's selector options.
     */
    private void initView() {
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);

        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);

        mRequestNum = (EditText) findViewById(R.id.request_num);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void getIntentData() {
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        String state = intent.getStringExtra("state");
        Log.d("liuy", "getItem: " + state);
        // Any state other than "0" leaves the screen read-only by disabling and greying the submit
        // button.
        if (!state.equals("0")) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", "FCB");
        new HttpClient(this, mHandler2, "http://oa.example:7001/DSSZZL/taskServlet?", paramMap).getRequestToArray();
    }

    private void setOnclickListen() {
        ibBackRemove.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llImage.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Request code 99 pairs with the scan result handled in onActivityResult; the phone row
        // dials whatever number insetData placed in tvPhone.
        switch (v.getId()) {
            case R.id.btn_code:
                Intent intent = new Intent(RemoveFinishActivity.this, TestScanActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.ll_image:
                showCameraAction(handlerImage);
                break;
            case R.id.ll_phone:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);//拨号
                i.setData(Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
            case R.id.btn_move_submit:
                //提交
                if (etStart.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入气表起度", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checks the compressed list, not the displayed one, so while compression is still
                // running a user who has picked photos can still be told to choose images.
                if (ysListPath2.size() <= 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks submission until the details response has set clientno, which sendData
                // sends as a form field.
                if (clientno == null) {
                    Toast.makeText(this, "工单信息尚未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("确认提交？");
                builder.setTitle("提示");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // sendData shows its own loading dialog, so confirming stacks two; both
                        // are dismissed when the upload ends.
                        dialogCustum = LoadingDialog.createLoadingDialog(RemoveFinishActivity.this, "正在努力加载...");
                        dialogCustum.show();
                        sendData();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Builds one multipart form: each compressed image becomes a part named by its file name,
     * followed by person, removeid, clientno, the meter reading and the scanned meter code.
     */
    private void sendData() {

        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        String url = "http://oa.example:7001/DSSZZL/taskServlet?" + "option=restoreMeter&companyId="
                +userInfoSF.getCompanyId()+"&version="+ NetConfig.BASE_VERSION;
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Holding the lock makes this wait for any running compression thread, so the parts
        // reflect a finished ysListPath2.
        synchronized (ysListPath2) {
        for (int i = 0; i < ysListPath2.size(); i++) {
            File f = new File(ysListPath2.get(i));

            if (f != null) {
                builder.addFormDataPart(f.getName(), f.getName(),
                        RequestBody.create(MediaType.parse("image/png"), f));
            }
        }
        }
        builder.addFormDataPart("person", userInfoSF.getObj_id());
        builder.addFormDataPart("removeid", pgdbh);
        builder.addFormDataPart("clientno", clientno);


        builder.addFormDataPart("currread_fcb", etStart.getText().toString().trim());
        builder.addFormDataPart("meterno", tvCode.getText().toString());

        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url(url)//地址
                .post(requestBody)//添加请求体
                .build();
        // 200-second connect and read timeouts allow for large photo uploads.
        OkHttpClient okHttpClient2 = client.newBuilder().connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build();
        // The callback runs on OkHttp's worker thread, so results go through showTost to reach the
        // UI thread.
        okHttpClient2.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                dialogCustum.dismiss();
                Log.i("liuy", "onResponse: file");
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                dialogCustum.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body().string());
                    msgs = object.optString("MSG");
                    // STATE 0 shows the server's MSG, STATE 1 counts as success; any other state
                    // or a JSON error shows nothing, with the dialogs already closed.
                    switch (object.getInt("STATE")) {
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
     * what is always 0; arg2 carries the outcome code: 0 failure, 1 success, 2 server message.
     */
    private void showTost(int a) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = a;
        handrer.sendMessage(msg);
    }

    MyHandrer handrer = new MyHandrer();

    /**
     * Runs on the thread that created the activity, so the toasts and finish are safe to issue
     * from network results.
     */
    class MyHandrer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:  //上传失败
                    Toast.makeText(RemoveFinishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:  //上传成功
                    Toast.makeText(RemoveFinishActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // On success the compressed copies are removed before the screen closes, since
                    // they are no longer needed.
                    deleteImage();
                    finish();
                    break;
                case 2:  //返回信息
                    Toast.makeText(RemoveFinishActivity.this, msgs, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

    //删除压缩的图片
    private void deleteImage() {
        // Deletion runs on its own thread under the ysListPath2 lock, so it waits for any
        // compression in progress; only regular files are deleted.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                // The grid's cell at position ysListPath.size(), one past the last image, is
                // treated as the add-photo cell; any other cell opens the image viewer at that
                // index.
                if (position == ysListPath.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(RemoveFinishActivity.this, ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                // Long-pressing an image removes it from the display list and recompresses the
                // whole remaining list, rather than deleting one copy; the add cell is ignored and
                // the press is always consumed.
                if (position != ysListPath.size()) {
                    ysListPath.remove(position);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码
        if (requestCode == 99 && resultCode == 98) {
            // Result code 98 from the scan screen carries the code in extra "re"; this becomes the
            // meterno field on upload.
            tvCode.setText(data.getStringExtra("re"));
        }
        //相册
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // A gallery result replaces, rather than adds to, the current selection, then
            // recompresses everything.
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

    /**
     * Handles the order-details reply; a failed cast or a missing CONTENT leaves jsonObject null,
     * so the fields, including clientno, stay unset.
     */
    class MyHandlerRemove2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //无论成功与否得到数据都解析数据
                switch (msg.what) {
                    case 1:  //复拆表详情
                        // Only what 1 is treated as a successful details reply.
                        if (jsonObject != null) {
                            name = jsonObject.optString("clientname");
                            phone = jsonObject.optString("tel1");
                            time = jsonObject.optString("applytime");
                            model = jsonObject.optString("metermodel");
                            addr = jsonObject.optString("addr");
                            type = jsonObject.optString("metertype");
                            clientno = jsonObject.optString("clientno");
                            insetData();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Closes the loading dialog first, then reports restore success (what 1, which also finishes)
     * or failure (what 0).
     */
    class MyHandlerMove extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:  //复拆表失败
                        Toast.makeText(RemoveFinishActivity.this, "复拆表失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:  //复拆表成功
                        Toast.makeText(RemoveFinishActivity.this, "复拆表成功", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
            }
        }
    }

    private void insetData() {
        tvName.setText(name);
        tvModel.setText(model);
        tvAddr.setText(addr);
        tvPhone.setText(phone);

        // Meter type "0" shows as a normal meter and every other value, including an empty string
        // for a missing key, as a smart meter.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
    }

    /**
     * 图片压缩处理
     */
    private ImageHandler handlerImage = new ImageHandler();

    /**
     * A message with what 0 carries one new image path in obj; it is appended and the full list is
     * recompressed.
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

    @Override
    protected void onDestroy() {

        // Clears compressed copies left behind when the screen closes without a successful upload.
        deleteImage(ysListPath2);
        super.onDestroy();
    }

    /**
     * Compression runs on a background thread while ysListPath2 is read on the UI thread by the
     * submit check and sendData; until the thread finishes, the submit check may see an empty or
     * partial ysListPath2, and sendData waits for the thread.
     */
    private void compImage(List<String> lists) {
        // Copies the list so the worker reads a snapshot the UI thread can keep changing.
        final List<String> paths = new ArrayList<>(lists);
        // Example: two quick selections give gen 1 and 2; if thread 1 gets the lock only after
        // compGen became 2, it returns and thread 2 does the work.
        final int gen = ++compGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ysListPath2) {
                if (gen != compGen) {
                    return;
                }

                // Old copies are deleted and the list cleared so each run rebuilds ysListPath2
                // from scratch and matches the snapshot.
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File f = new File(ysListPath2.get(i));
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
                ysListPath2.clear();
                //压缩图片
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    // BitmapFactory rounds a non-power-of-two sample size down, so 3 acts as 2: a
                    // 4000x3000 photo decodes at about 2000x1500.
                    int inSampleSize = 3;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    Bitmap bitmap = null;
                    // A path that does not decode (missing file, non-image) is skipped and the
                    // remaining files in the list are still processed.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy sits beside the original with an "fcb_" prefix, so originals shown
                    // in the grid are never overwritten.
                    File f2 = new File(file.getParent() + "/fcb_" + file.getName());
                    // Quality 100 keeps full JPEG quality; the size reduction comes only from the
                    // sampled decode.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is recorded only after its file is written, so a failed write
                        // leaves that image out of the upload.
                        ysListPath2.add(f2.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        }).start();
    }


    /**
     * 多图选择的主要代码
     */
    private void pickImage() {
        // Check whether the app has permission to read the external storage.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Without read permission the method asks for it and returns; the picker is not opened
            // in that call.
            int hasReadExternalStoragePermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                // If read external storage permission is not granted, request the permission and show relative tips.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        // Pick images from MultiImageSelector.
        boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;

        // Defaults to nine images; an unparsable count keeps nine.
        int maxNum = 9;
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

        // The current compressed copies are passed as the selector's starting selection.
        selector.origin(ysListPath2);
        selector.start(this, REQUEST_IMAGE);
    }

    /**
     * Requests given permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // A rationale dialog appears only when the platform says the user has refused before;
        // cancelling it makes no request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(RemoveFinishActivity.this, new
                                    String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


}
