/*
 * Runs the meter-removal completion screen: it loads the work order named by the launching intent,
 * lets the user add photos, and posts the end reading with compressed photo copies as a multipart
 * form. The work-order query answers through MyHandler3, which fills the customer fields and
 * removeid. Picked images arrive through ImageHandler or onActivityResult, and each change to
 * ysListPath starts compImage, which rebuilds ysListPath2 on a background thread. The upload
 * callback runs off the main thread and hands its outcome to MyHandrer through showTost. On
 * success, MyHandrer deletes the compressed copies and opens the summary screen.
 */
package com.galbemex.syoa.activity.task;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.main.common.BaseHander;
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

public class DismantledFinishedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton back;
    @ViewInject(R.id.cb_addr)
    private TextView tvAddr;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.ll_image)
    private LinearLayout llImage;
    @ViewInject(R.id.cb_phone)
    private TextView tvPhone;
    @ViewInject(R.id.my_image)
    private GridView my_image;
    @ViewInject(R.id.cb_name)
    private TextView tvName;
    @ViewInject(R.id.cb_model)
    private TextView tvModel;
    @ViewInject(R.id.cb_type)
    private TextView tvType;


    @ViewInject(R.id.et_num)
    private EditText etNum;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;
    private Dialog myDialog;
    /**
     * Request code passed to requestPermission when storage read access is missing.
     */
    private int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Original image paths shown in the grid; every edit is followed by compImage and
     * notifyDataSetChanged so the grid and the compressed list follow it.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Compressed copies written by compImage; this is what getData uploads, and code that clears
     * or fills it synchronizes on the list itself.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    private ShowImageAdapter adapterImage;
    private UserInfoSF userInfoSF;

    /**
     * Base client; getData derives a client with longer timeouts from it for each upload.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Created during construction on the main thread, so its messages are handled there and it may
     * touch views.
     */
    MyHandrer handrer = new MyHandrer();
    private ArrayList<String> mSelectPath;
    private static final int REQUEST_IMAGE = 1;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private ImageHandler handlerImage = new ImageHandler();
    /**
     * compLock makes compImage and deleteImage workers run one at a time; compGen counts compImage
     * requests so a worker overtaken by a newer request returns without doing work.
     */
    private final Object compLock = new Object();
    private volatile int compGen;

    /**
     * Null until the work-order query answers; onClick refuses to submit while it is null.
     */
    private String removeid;
    private String clientno;
    private int position;
    private String name;
    private String phone;
    private String time;
    private String addr;
    private String model;
    private String type;
    private MyHandler3 mHandler3;
    private Dialog dialogCustum;
    private String pgdbh;

    /**
     * Fee values from a successful upload response, forwarded by showdata to the summary screen.
     */
    private String PREREAD;
    private String BALANCE;
    private String FILLFEE;
    private String remainFee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished);
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Log.d("liuy", "onCreate: 拆表，开始执行");
        createCameraTempFile(savedInstanceState);
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("拆表");
        // Must exist before getIntentData, which passes it to the HttpClient that starts the
        // work-order query.
        mHandler3 = new MyHandler3(this);
        getIntentData();
        setOnclickListen();
        initView();
        setAdapter();
    }

    private void setAdapter() {
        // Later code mutates ysListPath and then calls notifyDataSetChanged to refresh the grid.
        adapterImage = new ShowImageAdapter(this, ysListPath);
        my_image.setAdapter(adapterImage);
    }

    private void initView() {
        // These controls are read only by pickImage, to configure the image selector.
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void getIntentData() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        clientno = intent.getStringExtra("clientno");
        pgdbh = intent.getStringExtra("pgdbh");
        final String state = intent.getStringExtra("state");
        Log.d("liuy", "getItem: " + state);
        // Any state other than "0" greys out and disables submit, so only a state "0" order can be
        // submitted from this screen.
        if (!state.equals("0")) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }

        // Query for the work order by pgdbh; the response is handled by MyHandler3 under what 1.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("type", "CB");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("companyId", "001");
        HttpClient httpClient = new HttpClient(this, mHandler3, "http://service.example:7001/DSSZZL/taskServlet?", paramMap);
        httpClient.getRequestToArray();
    }

    private void setOnclickListen() {
        back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llImage.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks run in order: empty reading, no compressed copy yet, work order not
                // loaded. Because ysListPath2 is filled asynchronously, submit can be refused for
                // a short time right after choosing photos, until compression finishes.
                if (etNum.getText().toString().equals("")) {
                    Toast.makeText(DismantledFinishedActivity.this, "请输入止度", Toast.LENGTH_SHORT).show();
                } else if (ysListPath2.size() <= 0) {
                    Toast.makeText(DismantledFinishedActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                } else if (removeid == null) {
                    Toast.makeText(DismantledFinishedActivity.this, "工单信息尚未加载", Toast.LENGTH_SHORT).show();
                } else {
                    subMitData();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_phone:
                // DIAL only opens the dialer with the number filled in; the user places the call.
                Intent i = new Intent();
                i.setAction("android.intent.action.DIAL");
                i.setData(Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
            case R.id.ll_image:
                showCameraAction(handlerImage);

                break;
        }
    }


    private void subMitData() {
        getData();
    }

    private void getData() {
        myDialog = LoadingDialog.createLoadingDialog(DismantledFinishedActivity.this, "正在努力加载...");
        myDialog.show();
        final String url = "http://service.example:7001/DSSZZL/taskServlet" + "?" +
                "option=removeMeterReceipt"
                + "&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Held so the compression worker cannot clear or refill the list while its files are added
        // as parts; each file name is used as both field name and file name.
        synchronized (ysListPath2) {
            for (int i = 0; i < ysListPath2.size(); i++) {
                File f = new File(ysListPath2.get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        builder.addFormDataPart("person", userInfoSF.getObj_id());
        // removeid is only set once the work-order query in MyHandler3 has answered, so submitting
        // is refused until then.
        builder.addFormDataPart("removeid", removeid);
        builder.addFormDataPart("removecurrread", etNum.getText().toString());
        builder.addFormDataPart("clientno", clientno);
        //表单
        MultipartBody requestBody = builder.build();
        //请求
        Request request = new Request.Builder().url(url).post(requestBody).build();
        //发送请求获取响应
        OkHttpClient newBuilder = client.newBuilder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).build();
        // Callbacks run on an OkHttp worker thread, so UI work is handed to MyHandrer through
        // showTost.
        newBuilder.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Log.i("liuy", "onResponse: file");
                // Any I/O failure, timeouts included, reports code 0.
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    // CONTENT is read before STATE, so a response without a CONTENT object throws
                    // JSONException and shows no message; a STATE other than 1 or 0 is also
                    // silent.
                    JSONObject object = new JSONObject(response.body().string());
                    JSONObject jsonObject = object.getJSONObject("CONTENT");
                    int state = object.getInt("STATE");
                    switch (state) {
                        // On success the returned fee fields are stored, then MyHandrer case 1
                        // shows them on the summary screen.
                        case 1:
                            PREREAD = jsonObject.optString("preread");
                            BALANCE = jsonObject.optString("balance");
                            FILLFEE = jsonObject.optString("fillFee");
                            remainFee = jsonObject.optString("remainFee");
                            showTost(1);
                            break;
                        case 0:
                            showTost(2);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The result code travels in arg2 with what fixed at 0, because MyHandrer switches on arg2.
     */
    private void showTost(int code) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = code;
        handrer.sendMessage(msg);
    }

    private void deleteImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Taking compLock keeps the deletion from overlapping a compImage worker that is
                // rewriting the same files.
                synchronized (compLock) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity is finished, and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.my_image:

                // The position equal to the list size is treated as the add cell; e.g. with 2
                // images, tapping position 2 adds one, while 0 or 1 opens that image full screen.
                if (i == ysListPath.size()) {
                    Log.d("liuy", "onItemClick: 增加");
                    showCameraAction(handlerImage);

                } else {
                    Intent intent = new Intent(DismantledFinishedActivity.this, ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", i);
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.my_image:
                // Long-pressing the add cell does nothing; long-pressing an image removes it and
                // recompresses the rest. Returning true consumes the press, so no click follows.
                if (i != ysListPath.size()) {
                    ysListPath.remove(i);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    /**
     * Maps arg2 codes from showTost to messages: 0 for an I/O failure, 1 for success, 2 for server
     * STATE 0.
     */
    class MyHandrer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:
                    Toast.makeText(DismantledFinishedActivity.this, "链接超时，上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DismantledFinishedActivity.this, "拆表成功", Toast.LENGTH_SHORT).show();
                    // On success the compressed copies are deleted, and showdata then finishes
                    // this screen.
                    deleteImage();
                    showdata();
                    break;
                case 2:
                    Toast.makeText(DismantledFinishedActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void back() {
        finish();
    }

    private void showdata() {
        // Combines the fee fields from the upload response, customer fields from the work-order
        // query and the typed reading; finish removes this screen from the back stack.
        Intent intent = new Intent(DismantledFinishedActivity.this, DismantledFinishShowActivity.class);
        intent.putExtra("start", PREREAD);
        intent.putExtra("fillfee", FILLFEE);
        intent.putExtra("balance", BALANCE);
        intent.putExtra("remainFee", remainFee);
        intent.putExtra("current", etNum.getText().toString());
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("model", model);
        intent.putExtra("addr", addr);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }


    class MyHandler3 extends BaseHander {

        public MyHandler3(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If CONTENT is missing or not an object, jsonObject stays null and case 1 leaves the
            // fields as they are.
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser response = (ResponseParser) msg.obj;
                    jsonObject = response.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (jsonObject == null) {
                            break;
                        }
                        // optString yields "" for a missing key, so these fields are never null
                        // after a successful query.
                        name = jsonObject.optString("clientname");
                        phone = jsonObject.optString("tel1");
                        time = jsonObject.optString("applytime");
                        model = jsonObject.optString("metermodel");
                        addr = jsonObject.optString("addr");
                        type = jsonObject.optString("metertype");
                        removeid = jsonObject.optString("pgdbh");
                        // clientno from the launching intent is replaced with the server's value,
                        // and the upload then sends that value.
                        clientno=jsonObject.optString("clientno");
                        insetData();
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
        // Type "0" is shown as an ordinary meter; any other value, including "", as a smart meter.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
    }

    /**
     * Dismisses dialogCustum on every message, then toasts a confirmation for what 1.
     */
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                JSONObject jsonObject = null;
                try {
                    ResponseParser response = (ResponseParser) msg.obj;
                    jsonObject = response.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        Toast.makeText(DismantledFinishedActivity.this, "确认成功", Toast.LENGTH_LONG).show();
                        break;

                }
            }
        }
    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries one new image path as a String; it is appended and the whole list
            // recompressed.
            switch (msg.what) {
                case 0:
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    // Deletes previous compressed copies, then writes a downsampled "cb_" JPEG copy of each selected image.
    private void compImage(final List<String> lists) {
        // The worker reads this snapshot, so later edits to ysListPath on the UI thread don't
        // change the list it is processing.
        final List<String> srcs = new ArrayList<>(lists);
        // Example: two quick changes set compGen to 1 then 2; if worker 1 only gets compLock after
        // the second change, it sees 1 != 2 and returns, leaving worker 2 to rebuild the list.
        final int gen = ++compGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (compLock) {
                    if (gen != compGen) {
                        return;
                    }
                    // Old copies are deleted and the list cleared before any new file is written,
                    // so until addAll runs, submit is refused for lack of images.
                    synchronized (ysListPath2) {
                        for (int i = 0; i < ysListPath2.size(); i++) {
                            File f = new File(ysListPath2.get(i));
                            if (f != null && f.isFile()) {
                                f.delete();
                            }
                        }
                        ysListPath2.clear();
                    }
                    List<String> done = new ArrayList<>();
                    for (int i = 0; i < srcs.size(); i++) {
                        File file = new File(srcs.get(i));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 3 shrinks each dimension; BitmapFactory rounds
                        // non-power-of-two values down, so a 4000x3000 photo decodes at about
                        // 2000x1500.
                        options.inSampleSize = 3;
                        // decodeFile returns null when the file can't be decoded; that file is
                        // skipped.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                        if (bitmap == null) {
                            continue;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The copy sits next to the source with a "cb_" prefix, e.g. /dir/a.jpg
                        // becomes /dir/cb_a.jpg; if writing fails, that image is left out of the
                        // upload.
                        File compFile = new File(file.getParent() + "/cb_" + file.getName());
                        // Quality 100 keeps JPEG loss low; the size saving comes from the
                        // downsampling above.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        try {
                            FileOutputStream fos = new FileOutputStream(compFile);
                            fos.write(baos.toByteArray());
                            fos.flush();
                            fos.close();
                            done.add(compFile.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (ysListPath2) {
                        // Added in one step under the list's lock, so getData sees none or all of
                        // this pass.
                        ysListPath2.addAll(done);
                    }
                }
            }
        }).start();
    }


    private void pickImage() {
        // On API 16+ without storage read access, this only asks for permission; the user must
        // trigger picking again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            final boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
            int maxNum = 9;
            // The limit defaults to 9 and stays 9 when the field holds something that isn't an
            // integer.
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
            // Passes the current selection so it starts preselected; the result returns to
            // onActivityResult under REQUEST_IMAGE.
            selector.origin(ysListPath);
            selector.start(DismantledFinishedActivity.this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the system asks for a rationale, a dialog explains first; OK requests the permission
        // and Cancel only closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DismantledFinishedActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // A cancelled pick leaves the list untouched; an accepted one replaces it entirely
            // with "select_result" and recompresses.
            if (resultCode == RESULT_OK) {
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

    @Override
    protected void onDestroy() {
        deleteImage(ysListPath2);
        super.onDestroy();
    }
}
