/*
 * Shows a meter-stop work order, collects the final reading and at least one photo, and uploads
 * them. On start it queries the order by its number and fills in the client fields; the client
 * number in that reply is required before submitting. Photos that are picked or taken go into
 * ysListPath, and every change to that list re-runs compression on one background thread, which
 * rebuilds ysListPath2 with compressed copies. Submitting posts those copies and the reading as a
 * multipart form. On a success state it opens StopFinishShowActivity with the returned fee figures
 * and finishes. Compressed copies are deleted after a successful upload and on destroy.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
 * Handles clicks on the back button, submit button, phone row and add-photo row, plus taps and
 * long presses on the photo grid; setLisenter wires all of these.
 */
public class StopFinishActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tb_name)
    private TextView tvName;
    @ViewInject(R.id.tb_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tb_type)
    private TextView tvType;
    @ViewInject(R.id.tb_model)
    private TextView tvMode;
    @ViewInject(R.id.tb_add)
    private TextView tvAddr;
    @ViewInject(R.id.et_currread)
    private EditText etCurread;
    @ViewInject(R.id.btn_send_stop)
    private Button btnSend;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.my_image)
    private GridView my_image; //展示照片
    @ViewInject(R.id.ll_image)
    private LinearLayout llImage; //添加图片

    private UserInfoSF userInfoSF;
    private String name;
    private String phone;
    private String time;
    private String model;
    private String addr;
    private String type;
    private String pgdbh;
    private String start;
    private String yue;
    private String money;
    private String fillee;
    private String currread;
    private MyHandlerStop mHandler = new MyHandlerStop();
    private MyHandlerStop2 mHandler2 = new MyHandlerStop2();
    private Dialog dialogCustum;
    private Dialog myDialog;
    /**
     * Null until the order query succeeds; submit is refused while it is null.
     */
    private String clientno;
    private ShowImageAdapter adapterImage; //照片适配器
    /**
     * Paths shown in the grid; only the main thread edits it, and each edit is followed by
     * compImage.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Compressed copies built from ysListPath on compExecutor; it is also the lock for every
     * access, and its entries are what imageCount counts and sendData uploads.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * Single thread, so compression runs queue up and never overlap.
     */
    private final ExecutorService compExecutor = Executors.newSingleThreadExecutor();
    private ArrayList<String> mSelectPath; //用于加载照片

    /**
     * Request code that onActivityResult matches for the selector result.
     */
    private static final int REQUEST_IMAGE = 1;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;

    private int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Base client; sendData derives a copy from it with longer timeouts.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Created along with the activity, so its messages are handled on the main thread and it can
     * show toasts posted from OkHttp callbacks.
     */
    MyHandrer handrer = new MyHandrer();
    private StopFinishActivity.ImageHandler handlerImage = new StopFinishActivity.ImageHandler(); //拍照最终生成图片

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_finish);
        // Fills the @ViewInject fields; must run before any of them is touched below.
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createCameraTempFile(savedInstanceState);
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("停表");
        Intent intent = getIntent();
        pgdbh = intent.getStringExtra("pgdbh");
        String state = intent.getStringExtra("state");
        // Any state other than "0" leaves the form viewable but disables and greys out the submit
        // button.
        if (!state.equals("0")) { //不等于0执行
            btnSend.setEnabled(false);
            btnSend.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }
        // Starts the async order query; its result lands in MyHandlerStop2.
        getData();
        setLisenter();
        initView();
        // Must run before any photo arrives, because ImageHandler and onActivityResult notify
        // adapterImage.
        setAdatper();
    }

    private void setAdatper() {
        // The adapter is given ysListPath itself, so later edits to that list only need
        // notifyDataSetChanged.
        adapterImage = new ShowImageAdapter(StopFinishActivity.this, ysListPath);
        my_image.setAdapter(adapterImage);
    }

    private void initView() {
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }


    private void getData() {
        dialogCustum = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        dialogCustum.show();
        // Queries the order by pgdbh with type TB; the loading dialog stays up until
        // MyHandlerStop2 dismisses it.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", "TB");
        paramMap.put("companyId", "001");
        Log.d("stopfinish", "sendData: " + paramMap);
        String url = "http://server.example:7001/DSSZZL/taskServlet?";
        // Results go to mHandler2, the MyHandlerStop2 instance.
        new HttpClient(this, mHandler2, url, paramMap).getRequestToArray();
    }


    private void setLisenter() {
        ibBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llImage.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_stop:
                // Checks run in order: a reading is entered, at least one compressed photo is
                // ready, and the order is loaded; only then is confirmation asked.
                currread = etCurread.getText().toString();
                // Only an empty string is rejected; text made of spaces passes.
                if (currread.equals("")) {
                   Toast.makeText(this, "请输入止度", Toast.LENGTH_SHORT).show();
                }else if (imageCount() <= 0) { //必须上传一张图片
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                } else if (clientno == null) {
                    Toast.makeText(this, "工单信息尚未加载", Toast.LENGTH_SHORT).show();
                } else {
                    showDialogs();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_phone:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_DIAL);
                // Dials whatever number the order query put in tvPhone, trimmed.
                i.setData(Uri.parse("tel:" + tvPhone.getText().toString().trim()));
                startActivity(i);
                break;
            case R.id.ll_image:
                showCameraAction(handlerImage);
                break;
        }
    }

    /**
     * Counts compressed copies, not selected photos: it waits while a compression run holds the
     * lock, and photos that failed to decode or write are not counted, so picking two photos where
     * one file is unreadable gives 1.
     */
    private int imageCount() {
        synchronized (ysListPath2) {
            return ysListPath2.size();
        }
    }

    /**
     * The upload starts only from the positive button; cancel just closes the dialog.
     */
    private void showDialogs() {
        final MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setMessage("确定提交？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendData();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void sendData() {
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        String url = "http://server.example:7001/DSSZZL/taskServlet?" + "option=stopMeterReceipt&" +
                "companyId=" + userInfoSF.getCompanyId() +
                "&version=100010101";

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Locked so compImage cannot rebuild the list mid-loop; each copy becomes its own part,
        // with the field and file name both set to the file name, e.g. tb_a.jpg.
        synchronized (ysListPath2) {
            for (int i = 0; i < ysListPath2.size(); i++) {
                File f = new File(ysListPath2.get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create
                            (MediaType.parse("image/png"), f));
                }
            }
        }
        // Text fields: the user id, the reading, the order number and the client number from the
        // query.
        builder.addFormDataPart("person", userInfoSF.getObj_id());
        builder.addFormDataPart("stopcurrread",currread);
        builder.addFormDataPart("stopid",pgdbh);
        builder.addFormDataPart("clientno",clientno);

        MultipartBody requestBody = builder.build();

        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // newBuilder shares the base client's pool but sets 200-second connect and read timeouts
        // for this upload.
        client
                .newBuilder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Log.i("stopfinish", "onResponse: file");
                //发送未连接到服务器
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    // CONTENT is read before STATE, so a reply without it throws JSONException and
                    // ends with no toast; any STATE other than 0 or 1 also shows nothing.
                    JSONObject object = new JSONObject(response.body().string());
                    JSONObject jsonObject = object.getJSONObject("CONTENT");
                    int state = object.getInt("STATE");
                    switch (state) {
                        case 0:
                            //发送上传失败
                            showTost(2);
                            break;
                        // Success path: the toast (whose handler also deletes the compressed
                        // copies), then the four fee figures are kept and the result screen opens.
                        case 1:
                            //发送服务器响应
                            showTost(1);
                            start = jsonObject.optString("preread");
                            yue = jsonObject.optString("balance");
                            money = jsonObject.optString("remainFee");
                            fillee = jsonObject.optString("fillFee");
                            showData();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param result arg2：0 链接超时，1 上传成功，2 上传失败
     */
    private void showTost(int result) {
        // Posted rather than toasted directly because the callers run off the main thread; what
        // stays 0 for every outcome.
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = result;
        handrer.sendMessage(msg);
    }

    /**
     * Maps the arg2 code from showTost to a toast; only a successful upload also removes the
     * compressed copies.
     */
    class MyHandrer extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:
                    Toast.makeText(StopFinishActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(StopFinishActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    deleteImage();
                    break;
                case 2:
                    Toast.makeText(StopFinishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Runs on a new thread and takes the ysListPath2 lock, so it waits for any compression in
     * progress; it deletes the files but leaves their paths in the list.
     */
    private void deleteImage() {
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
                // The grid has one cell past the last photo: tapping position == size, e.g. 3 with
                // three photos, adds a photo, while any lower position opens the viewer at that
                // index.
                if (position == ysListPath.size()) {
                    Log.d("stopfinish", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(StopFinishActivity.this, ShowImageActivity.class);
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
                if (position != ysListPath.size()) {
                    // Removing one photo recompresses the whole remaining list rather than
                    // deleting a single copy.
                    ysListPath.remove(position);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                }
                break;
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    /**
     * Reads the fee figures from a CONTENT object and, for what 1, opens the result screen the
     * same way a successful upload does.
     */
    class MyHandlerStop extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        start = jsonObject.optString("preread");
                        yue = jsonObject.optString("balance");
                        money = jsonObject.optString("remainFee");
                        fillee = jsonObject.optString("fillFee");
                        showData();
                        break;
                }
            }
        }
    }

    //显示数据
    private void showData() {
        Intent intent = new Intent(this, StopFinishShowActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("yue", yue);
        intent.putExtra("money", money);
        intent.putExtra("fillee", fillee);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        // Model and type come from the displayed text, so the type passed on is the label chosen
        // by insertData, not the raw code.
        intent.putExtra("model", tvMode.getText().toString());
        intent.putExtra("addr", addr);
        intent.putExtra("type", tvType.getText().toString());
        startActivity(intent);
        // Finishing takes the form off the back stack, so leaving the result screen does not
        // return here.
        finish();
    }

    class MyHandlerStop2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog first, whatever the outcome.
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                JSONObject jsonObject = null;
                try {
                    parser = (ResponseParser) msg.obj;
                    jsonObject = parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        Toast.makeText(StopFinishActivity.this, "停表失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // A failed CONTENT parse leaves jsonObject null; the fields and clientno
                        // then stay unset and submit keeps refusing.
                        if (jsonObject == null) {
                            break;
                        }
                        name = jsonObject.optString("clientname");
                        phone = jsonObject.optString("tel1");
                        time = jsonObject.optString("applytime");
                        model = jsonObject.optString("metermodel");
                        addr = jsonObject.optString("addr");
                        type = jsonObject.optString("metertype");
                        // optString gives an empty string for a missing key, so clientno is
                        // non-null after any what-1 reply that has CONTENT.
                        clientno = jsonObject.optString("clientno");
                        insertData();
                        break;
                }
            }
        }
    }

    private void insertData() {
        tvAddr.setText(addr);
        // metertype "0" shows the ordinary-meter label; any other value, including an empty one,
        // shows the smart-meter label.
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }
        tvName.setText(name);
        tvPhone.setText(phone);
        tvMode.setText(model);
    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // what 0 carries the new photo's path in obj; it is appended and the whole
                    // list is recompressed.
                    ysListPath.add((String) msg.obj);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // A selector result replaces the current photos entirely instead of adding to them.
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

    @Override
    protected void onDestroy() {
        // Queued after any running compression through the lock, so the copies present at that
        // point are removed.
        deleteImage();
        // shutdown still lets queued compression tasks run but accepts no new ones.
        compExecutor.shutdown();
        super.onDestroy();
    }

    private void compImage(final List<String> lists) {
        // Snapshot taken on the caller's thread, since ysListPath may change on the main thread
        // while the task waits in the queue.
        final List<String> paths = new ArrayList<>(lists);
        compExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole run, so imageCount, sendData and deleteImage wait
                // until the list is complete.
                synchronized (ysListPath2) {
                    // Old copies are deleted first, so each run rebuilds ysListPath2 from scratch
                    // for the current selection.
                    for (int i = 0; i < ysListPath2.size(); i++) {
                        File f = new File(ysListPath2.get(i));
                        if (f != null && f.isFile()) {
                            f.delete();
                        }
                    }
                    ysListPath2.clear();
                    for (int i = 0; i < paths.size(); i++) {
                        String uri = paths.get(i);
                        Bitmap bitmap = null;
                        // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as
                        // 2: a 4000x3000 photo decodes to 2000x1500.
                        int inSampleSize = 3;
                        final File file = new File(uri);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = inSampleSize;
                        bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                        // Files that cannot be decoded are skipped and never uploaded.
                        if (bitmap == null) {
                            continue;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        // The copy sits next to its source with a tb_ prefix, e.g. /dcim/a.jpg
                        // becomes /dcim/tb_a.jpg.
                        final File f = new File(file.getParent() + "/tb_" + file.getName());
                        // Re-encoded as JPEG at quality 100, so the size saving comes from the
                        // halved dimensions.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        try {
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(baos.toByteArray());
                            fos.flush();
                            fos.close();
                            // Added only when the write and close succeed, so upload order follows
                            // selection order minus skipped files.
                            ysListPath2.add(f.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i("stopfinish", "run: getPath = " + f.getPath());
                        Log.i("stopfinish", "run: getPath = " + file.getAbsolutePath());
                        Log.i("stopfinish", "run: getName = " + f.getName());
                    }
                }
            }
        });
    }

    private void pickImage() {
        // Storage permission is checked on API 16 and up; without it the method only asks for the
        // permission and does not open the selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
            // Defaults to 9; a non-number in mRequestNum is logged and 9 kept, e.g. "abc" gives 9
            // and "4" gives 4.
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
            // Passes the compressed copies as the already-chosen set.
            selector.origin(ysListPath2);
            // The selection comes back through onActivityResult under REQUEST_IMAGE.
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // Explains first only when the platform says a rationale is due; cancelling that dialog
        // leaves the permission ungranted, with no further request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = new String[]{permission};
                            ActivityCompat.requestPermissions(StopFinishActivity.this, permissions, requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
}
