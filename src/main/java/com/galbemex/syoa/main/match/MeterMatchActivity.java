/*
 * Shows a customer record passed in through intent extras, collects a meter number (typed, or
 * returned by a scanning screen) and one or more photos, and uploads them as one multipart POST.
 * Every change to the photo selection in ysListPath, which also feeds the grid, calls compImage,
 * and compImage rebuilds ysListPath2 on a background thread as downscaled JPEG copies written
 * beside the originals. Submitting requires a non-empty ysListPath2 and, for the one meter type
 * checked, an 11-character number. The OkHttp callback reports back through showTost and MyHandrer
 * on the main thread. The compressed copies are deleted on success and in onDestroy.
 */
package com.galbemex.syoa.main.match;

import android.Manifest;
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
import com.galbemex.syoa.activity.task.TestScanActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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

/**
 * The activity is its own click, item-click and item-long-click listener; each callback dispatches
 * on view id, so a view wired in setListener needs a matching case.
 */
public class MeterMatchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        @ViewInject(R.id.btn_send)
        private Button btnSend;
        @ViewInject(R.id.tq_name)
        private EditText tvName;
        @ViewInject(R.id.tv_title)
        private TextView tvTitle;
        @ViewInject(R.id.tq_phone)
        private TextView tvPhone;
        @ViewInject(R.id.tq_tel)
        private EditText tvTel;
        @ViewInject(R.id.tq_type)
        private TextView tvType;
        @ViewInject(R.id.tq_address)
        private EditText tvAddr;
        @ViewInject(R.id.tq_model)
        private TextView tvModel;
        @ViewInject(R.id.btn_submit)
        private Button btnSubmit;
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.ib_back)
        private ImageButton ibBack;
        @ViewInject(R.id.ll_phone)
        private LinearLayout llPhone;
        @ViewInject(R.id.ll_image)
        private LinearLayout llImage;
        @ViewInject(R.id.my_image)
        private GridView my_image;
        @ViewInject(R.id.et_num)
        private EditText etNum;
    private UserInfoSF userInfoSF;
    /**
     * Built while the activity is constructed, so it is bound to the main thread; MyHandler below
     * describes how it reacts.
     */
    private MyHandler mHandler = new MyHandler();
    private ShowImageAdapter adapterImage;
    /**
     * Original paths of the chosen photos shown by the grid; the list is only cleared, added to or
     * removed from and never reassigned, because setAdpter gives this instance to the adapter.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Paths of the compressed tq_ copies that are actually uploaded; background threads write it,
     * so every access synchronizes on the list itself.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    private String clientno, name, metertype, addr, model, data,phone;
    private Dialog dialogCustum,dialogCustum2;
    private String tqType;
    private int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private Dialog myDialog;
    /**
     * Base client; sendData derives a client with longer timeouts from it for each upload.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Held by compImage for its whole run and by deleteImage, so a delete never interleaves with a
     * rebuild of the compressed copies.
     */
    private final Object compLock = new Object();
    /**
     * Server MSG text, written on the OkHttp thread before showTost posts code 2, then read by
     * MyHandrer when that message is handled.
     */
    String msglists = "";
    MyHandrer handrer = new MyHandrer();

    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private static final int REQUEST_IMAGE = 1;
    /**
     * Previous selector result, passed back through origin so that images already chosen stay
     * selected.
     */
    private ArrayList<String> mSelectPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_match);
        // Fills the annotated view fields, which stay null until this runs, so it must come before
        // getItem and setListener.
        x.view().inject(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createCameraTempFile(savedInstanceState);
        tvTitle.setText("户表匹配");

        // Supplies the company and user ids that sendData posts.
        userInfoSF = new UserInfoSF(this);
        getItem();
        setListener();
        initView();
        setAdpter();
    }

    private void setAdpter() {
        adapterImage = new ShowImageAdapter(this, ysListPath);
        my_image.setAdapter(adapterImage);
    }

    private void initView() {
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }

    /**
     * The clientno extra goes into tvPhone, and sendData later posts it back as clientno; a
     * missing extra leaves its field blank.
     */
    private void getItem() {
        Intent intent = getIntent();
        tvName.setText(intent.getStringExtra("clientname"));
        tvType.setText(intent.getStringExtra("metertype"));
        tvAddr.setText(intent.getStringExtra("addr"));
        tvPhone.setText(intent.getStringExtra("clientno"));
        tvTel.setText(intent.getStringExtra("tel"));
    }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
            case R.id.iv:
                Log.d("devlog", "onClick: 点击执行");
                Intent intent = new Intent(this, TestScanActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.btn_submit:
                // Only the smart-meter type, matched by exact text, needs an 11-character meter
                // number; other types skip this check.
                if (tvType.getText().toString().equals("智能表") && etNum.getText().toString().length() != 11) {
                    Toast.makeText(this, "请输入正确的表身号", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Checks the compressed copies, not the selection: compImage fills ysListPath2
                // asynchronously, so right after picking, or if no photo decoded, this can still
                // be empty.
                if (ysListPath2.size() <= 0) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("确认通气");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The upload starts only after the user confirms.
                        sendData();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_image:

                // Inherited camera action; the new photo path comes back to ImageHandler.
                showCameraAction(handlerImage);

                break;
            case R.id.ll_phone:
                Intent i = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                i.setAction("android.intent.action.DIAL");
                i.setData(Uri.parse("tel:" + tvTel.getText().toString().trim()));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the multi-image selector configured by the radio groups and count field, or asks for
     * storage read permission first when it is missing.
     */
    private void pickImage() {
        // Whether permission is required or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Show camera or not
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;

            // Image request size, default 9
            int requestSize = 9;
            String requestNum = mRequestNum.getText().toString();
            if (!TextUtils.isEmpty(requestNum)) {
                try {
                    // A non-numeric count keeps the default of 9.
                    requestSize = Integer.valueOf(requestNum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(showCamera);
            selector.count(requestSize);
            // Image select mode
            if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
                selector.single();
            } else {
                selector.multi();
            }
            selector.origin(mSelectPath);
            // The chosen paths come back in onActivityResult under REQUEST_IMAGE.
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * Show permission rationale.
     * <p>
     * If user once denied permission, tell the user why the app need this permission.
     *
     * @param permission  the permission to use.
     * @param rationale   why this permission is needed.
     * @param requestCode the request code for this request.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The outcome of either request arrives in the permission result callback; cancelling the
        // rationale dialog requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MeterMatchActivity.this,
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
     * Builds one multipart form from every compressed copy, the form fields and the stored account
     * ids, then posts it asynchronously. Both callbacks run on an OkHttp worker thread, so all
     * user feedback goes through showTost.
     */
    private void sendData() {
        myDialog = LoadingDialog.createLoadingDialog(this, "正在匹配...");
        myDialog.show();
        String url = "http://meter.example:7001/DSSZZL/userServlet?option=meterMacth&system=ANDROID&version=100010101";
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Locking stops a running compImage from changing the list during iteration; each part is
        // named after its file name.
        synchronized (ysListPath2) {
        for (int i = 0; i < ysListPath2.size(); i++) {
            File f = new File(ysListPath2.get(i));
            if (f != null) {
                builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
            }
        }
        }
        builder.addFormDataPart("ssgs", userInfoSF.getCompanyId());
        builder.addFormDataPart("userid", userInfoSF.getObj_id());
        // clientno is read from tvPhone, which getItem filled from the clientno extra.
        builder.addFormDataPart("clientno", tvPhone.getText().toString());
        builder.addFormDataPart("meterno", etNum.getText().toString());
        builder.addFormDataPart("tel", tvTel.getText().toString());
        builder.addFormDataPart("name", tvName.getText().toString());
        builder.addFormDataPart("addr", tvAddr.getText().toString());
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // newBuilder keeps the base client's settings and changes only the timeouts, allowing 200
        // seconds each to connect and read while several photos upload.
        client.newBuilder()
                .connectTimeout(200, TimeUnit.SECONDS)
                .readTimeout(200, TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                Log.i("devlog", "onResponse: file");
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    // string() reads the whole body. A body that is not JSON, or has no integer
                    // STATE, throws JSONException, which is only logged, so the user sees only the
                    // dialog close.
                    JSONObject object = new JSONObject(response.body().string());
                    Log.i("通气收到的结果", "onResponse: "+object.toString());
                    // Stored before showTost so that MyHandrer finds the text when it handles code
                    // 2.
                    msglists=object.optString("MSG");
                    // STATE 1 maps to code 1 (success) and STATE 0 to code 2 (show the server
                    // MSG); any other value shows nothing.
                    switch (object.getInt("STATE")) {
                        case 1:
                            showTost(1);
                            break;
                        case 0:
                            showTost(2);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Moves a result to the main thread: what is always 0 and the code travels in arg2, which is
     * the only field MyHandrer reads; 0 means the request failed, 1 success, 2 server message.
     */
    private void showTost(int code) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2=code;
        handrer.sendMessage(msg);
    }

    /**
     * Deletes every compressed copy on a new thread, first waiting on compLock for any running
     * compImage. The paths stay in ysListPath2 afterwards.
     */
    private void deleteImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (compLock) {
                synchronized (ysListPath2) {
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File f = new File(ysListPath2.get(i));
                    if (f != null) {
                        // Skips paths whose file is already gone or was never written, for example
                        // on the second pass from onDestroy after a success.
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
                }
                }
            }
        }).start();
    }

    private String result;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the scan screen; it signals success with the custom result code 98 and
        // puts the number in the re extra.
        if (resultCode == 98 && requestCode == 99) {
            result = data.getStringExtra("re");
            showdata();
        }
        // The selector's list replaces the whole selection, so picking 3 images after 2 leaves 3
        // in the grid, and all compressed copies are rebuilt from them.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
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

    private void showdata() {
        // String concatenation writes a null result as the text null.
        etNum.setText("" + result);
    }

    /**
     * The grid's position equal to ysListPath.size() is the add cell. Long-pressing a photo
     * removes it and rebuilds the copies: with 3 photos, a long press on position 1 leaves 2, and
     * one on position 3 is ignored. Returning true consumes the gesture, so onItemClick does not
     * also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                if (position != ysListPath.size()) {
                    ysListPath.remove(position);
                    compImage(ysListPath);
                    adapterImage.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * For messages sent to mHandler: closes dialogCustum if it is showing and tries to read
     * CONTENT from a ResponseParser in obj, only logging any failure. For what 1 it shows a
     * success toast and closes the activity.
     */
    class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (null != msg && !"".equals(msg.obj)) {
                try {
                    ResponseParser parser = (ResponseParser) msg.obj;
                    parser.getDataJsonObject("CONTENT");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 1:

                        Toast.makeText(MeterMatchActivity.this,"通气成功",Toast.LENGTH_SHORT).show();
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
     * The add cell at position ysListPath.size() starts the camera action; any other position
     * opens the full-screen viewer with the whole path list and the tapped index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.my_image:
                if (position == ysListPath.size()) {
                    Log.d("devlog", "onItemClick: 增加");
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(MeterMatchActivity.this, ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds ysListPath2 from the given paths on a new thread, holding compLock throughout so
     * that overlapping calls and deleteImage run one after another. Old copies are deleted and the
     * list cleared first, then each decodable source is written as tq_ plus its name next to the
     * original. Sources that fail to decode or write are skipped, so ysListPath2 can be shorter
     * than the selection.
     */
    private void compImage(final List<String> lists) {
        // A snapshot, so the main thread can keep changing ysListPath while this thread iterates.
        final List<String> paths = new ArrayList<>(lists);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (compLock) {
                synchronized (ysListPath2) {
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File f = new File(ysListPath2.get(i));
                    if (f != null) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
                ysListPath2.clear();
                }
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    // The decoder rounds inSampleSize down to a power of two, 8 here, so a
                    // 4000x3000 photo decodes at 500x375; this sampling is what shrinks the
                    // upload.
                    int inSampleSize = 10;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // Null when the file is missing or is not a decodable image.
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // A copy with the same name in that directory is overwritten.
                    File f = new File(file.getParent() + "/tq_" + file.getName());
                    // Quality 100 adds no further loss, so all of the size reduction comes from
                    // the sampling above.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // Each copy is published under the list lock once written, so sendData and
                        // the submit check see the copies appear one by one.
                        synchronized (ysListPath2) {
                            ysListPath2.add(f.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        }).start();
    }

    /**
     * Turns showTost codes into feedback on the main thread: a failure toast, a success toast
     * followed by cleanup and finish, or the server's MSG text.
     */
    class MyHandrer extends Handler {
        public MyHandrer() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:
                    Toast.makeText(MeterMatchActivity.this, "匹配失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //删除缓存图片
                    Toast.makeText(MeterMatchActivity.this, "匹配成功", Toast.LENGTH_SHORT).show();
                    // Copies are deleted before finishing; onDestroy runs deleteImage again, and
                    // compLock serializes the two passes.
                    deleteImage();
                    finish();
                    break;
                case 2:
                    Toast.makeText(MeterMatchActivity.this,msglists,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    /**
     * Removes the compressed copies however the screen closes; the delete thread may outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        deleteImage();
        super.onDestroy();
    }

    /**
     * Handler given to showCameraAction; a what 0 message carries a new photo path in obj, which
     * is appended to the selection, and the copies are rebuilt. Other what values are ignored.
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
     * Created during construction like the other handlers, so it is bound to the main thread
     * before any click passes it to showCameraAction.
     */
    private ImageHandler handlerImage = new ImageHandler();
}
