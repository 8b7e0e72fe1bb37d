/*
 * Lets the user attach photos and a memo to a hazard and post them as a multipart form to one of
 * two server endpoints. Picked paths live in ysListPathQHY, which backs the grid, and every change
 * to that list starts compImage. compImage re-encodes each photo as a downsampled JPEG copy on a
 * background thread and hands the copies back through ButtnHandler into ysListPathQHY_Cache. Only
 * the cache is uploaded, so submit stops until at least one copy has arrived. compGeneration tags
 * each compression run so that results from a superseded run, or one ending after onDestroy, go to
 * deleteImage instead of the cache.
 */
package com.galbemex.syoa.main.danger.activity;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.adapter.danger.HiddenDangerAdapter;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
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

public class DealDangerSubmitActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    /**
     * Not injected: initView looks these up with findViewById, and pickImage reads them to
     * configure the selector.
     */
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.memo)
    private EditText etMemo;
    @ViewInject(R.id.gv_image)
    private GridView gvImage;
    /**
     * Parsed from the "json" extra in getIntentData; stays null if that parse throws.
     */
    private JSONObject object;
    private HiddenDangerAdapter adapter;
    @ViewInject(R.id.button)
    private Button button;
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;
    /**
     * Paths of the photos shown in the grid; the click handlers treat a position equal to its size
     * as the trailing add cell.
     */
    private ArrayList<String> ysListPathQHY = new ArrayList<>();//图片路径
    /**
     * Paths of the compressed copies written by compImage. These are the files uploaded by submit
     * and the files handed to deleteImage on replacement, success or destroy. It is only touched
     * on the main thread, from compImage's caller side and from ButtnHandler.
     */
    private ArrayList<String> ysListPathQHY_Cache = new ArrayList<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Written on the OkHttp callback thread before showTost(2) is sent, so MyHandrer reads the
     * server's message when it shows it.
     */
    String msglists = "";
    /**
     * Created during construction on the main thread, so its messages, and those of the other two
     * handlers, are handled there.
     */
    MyHandrer handrer = new MyHandrer();
    private String type = "";
    private String dangerid;
    private UserInfoSF userInfoSF;
    private Dialog myDialog;
    private ButtnHandler handlerButton = new ButtnHandler();
    private ImageHandler handlerImage = new ImageHandler();
    /**
     * Incremented for every compression run and again in onDestroy; a run's result counts only if
     * this still equals the number that run was given.
     */
    private int compGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_danger_submit);
        // Fills the @ViewInject fields; it must follow setContentView and precede every call below
        // that touches those views.
        x.view().inject(this);
        createCameraTempFile(savedInstanceState);
        userInfoSF = new UserInfoSF(this);
        getIntentData();
        initView();
        setLisetner();
        setAdapter();
    }

    private void setAdapter() {
        // The adapter gets the same list instance, so in-place edits to ysListPathQHY plus
        // notifyDataSetChanged refresh the grid.
        adapter = new HiddenDangerAdapter(this, ysListPathQHY);
        gvImage.setAdapter(adapter);
    }

    private void setLisetner() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The add cell opens the camera with handlerImage as the target, whose message 0
                // carries the new path; other cells open the full-screen viewer at the tapped
                // index.
                if (i == ysListPathQHY.size()) {
                    showCameraAction(handlerImage);
                } else {
                    Intent intent = new Intent(DealDangerSubmitActivity.this, ShowImageActivity.class);
                    intent.putStringArrayListExtra("image", ysListPathQHY);
                    intent.putExtra("position", i);
                    startActivity(intent);
                }
            }
        });
        gvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Set to the inactive look before the list changes; ButtnHandler sets the active
                // look when a current compression run reports back.
                button.setBackground(ContextCompat.getDrawable(DealDangerSubmitActivity.this, R.drawable.button_unonclick));
                if (position != ysListPathQHY.size()) {
                    ysListPathQHY.remove(position);
                    // compImage discards the whole cache, so all remaining photos are re-encoded;
                    // removing index 1 of three re-encodes the other two.
                    compImage(ysListPathQHY);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Checks run in order: empty memo first, then an empty cache. While a compression run is still
     * working, the cache is empty, so a tap then shows the pick-image prompt even though photos
     * are listed.
     */
    private void submit() {
        if (etMemo.getText().toString().equals("")) {
            Toast.makeText(this, "请输入备注", Toast.LENGTH_SHORT).show();
        } else if (ysListPathQHY_Cache.size() <= 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            myDialog = LoadingDialog.createLoadingDialog(this, "正在上传...");
            myDialog.show();
            String url = "";
            // A type of "1" uses the security-danger option; any other value, including the ""
            // default, uses the ordinary one.
            if (type.equals("1")) {
                url = "http://api-server.example:7001/DSSZZL/taskServlet?option=dealSecurityDanger&companyId="
                        + userInfoSF.getCompanyId() + "&version=100010101";
            } else {
                url = "http://api-server.example:7001/DSSZZL/taskServlet?option=dealOrdinaryDanger&companyId="
                        + userInfoSF.getCompanyId() + "&version=100010101";
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Each cached file becomes one form part whose field name and file name are both the
            // file's name, followed by the userid, dangerid and dealmemo text parts.
            for (int i = 0; i < ysListPathQHY_Cache.size(); i++) {
                File f = new File(ysListPathQHY_Cache.get(i));
                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
            builder.addFormDataPart("userid", userInfoSF.getObj_id());
            builder.addFormDataPart("dangerid", dangerid);
            builder.addFormDataPart("dealmemo", "" + etMemo.getText().toString());
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // Derives a client from the shared one with 200-second connect and read timeouts for
            // the upload.
            OkHttpClient okHttpClient = client.newBuilder().connectTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .build();
            // OkHttp runs these callbacks on a background thread, so toasts and finish are routed
            // through showTost to handrer.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    Log.i("liuy", "onResponse: file");
                    showTost(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    // STATE 1 sends code 1 (success, delete copies, finish) and STATE 0 sends code
                    // 2 (show MSG). Other STATE values, and bodies that fail to parse, show
                    // nothing.
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        Log.i("通气收到的结果", "onResponse: " + object.toString());
                        msglists = object.optString("MSG");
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
    }

    /**
     * Packs a result code into arg2 for MyHandrer: 0 for failure, 1 for success, 2 for the
     * server's MSG text.
     */
    private void showTost(int code) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = code;
        handrer.sendMessage(msg);
    }

    private void initView() {
        tvTitle.setText("隐患处理");
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }

    /**
     * The JSON is parsed first, so if it throws, dangerid stays null and type keeps "", which
     * sends submit to the ordinary endpoint.
     */
    private void getIntentData() {
        Intent i = getIntent();
        try {
            object = new JSONObject(i.getStringExtra("json"));
            dangerid = i.getStringExtra("dangerid");
            type = i.getStringExtra("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * start pick image task.
     */
    private void pickImage() {
        // READ_EXTERNAL_STORAGE is only checked from Jelly Bean up. When it is missing, a request
        // is made and this call returns, so the picker opens only on a later call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int readSDPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readSDPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        // just choice photo
        boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
        // Defaults to 9. Numeric text in mRequestNum overrides it, so "3" gives 3, while "abc"
        // hits the caught exception and keeps 9.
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
        selector.origin(ysListPathQHY);
        selector.start(this, REQUEST_IMAGE);
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * When a rationale should be shown, the system request is made only after the dialog's OK
     * button; cancel requests nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DealDangerSubmitActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // The inactive look is set before the result code is checked.
            button.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
            if (resultCode == RESULT_OK) {
                // The selector's result replaces the whole list rather than appending to it.
                ysListPathQHY.clear();
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    ysListPathQHY.add(p);
                }
                adapter.notifyDataSetChanged();
                // Called after the grid refresh, with the new list, so the old copies are deleted
                // and the new selection is re-encoded.
                compImage(ysListPathQHY);
            }
        }
    }

    /**
     * Snapshots the list and the old cache on the calling thread, then empties the cache at once
     * so submit can't send copies of a replaced selection.
     */
    private void compImage(List<String> lists) {
        final List<String> paths = new ArrayList<>(lists);
        final List<String> oldCache = new ArrayList<>(ysListPathQHY_Cache);
        ysListPathQHY_Cache.clear();
        // If two edits quickly start runs 4 and 5, run 4's result arrives while compGeneration is
        // 5, so its files go to deleteImage.
        final int generation = ++compGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes the previous run's copies from disk; their paths were already cleared
                // from the cache.
                for (int i = 0; i < oldCache.size(); i++) {
                    File f = new File(oldCache.get(i));
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
                final ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
                    // 4000x3000 photo decodes at 1000x750.
                    int inSampleSize = 5;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // Files that fail to decode are skipped, so the result can be shorter than the
                    // path list.
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy goes beside the original, named from a "dealpicture__" prefix, two
                    // timestamps and the original's extension.
                    File f = new File(file.getParent() + "/dealpicture_" + "_" + System.currentTimeMillis()
                            + System.currentTimeMillis() + file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()));
                    // Quality 100, so the size drop comes from downsampling alone.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        result.add(f.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The run's generation travels in arg1 so ButtnHandler can tell whether the result
                // is still current.
                handlerButton.obtainMessage(0, generation, 0, result).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Bumped before the cleanup so any run still in progress is seen as stale when it reports,
        // and its files are then handed to deleteImage.
        compGeneration++;
        deleteImage(ysListPathQHY_Cache);
        super.onDestroy();
    }

    /**
     * Handles compression results: a stale run's files go to deleteImage, while a current run's
     * paths are appended to the cache and the button gets the active look.
     */
    class ButtnHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ArrayList<String> result = (ArrayList<String>) msg.obj;
                    if (msg.arg1 != compGeneration) {
                        deleteImage(result);
                        break;
                    }
                    ysListPathQHY_Cache.addAll(result);
                    button.setBackground(ContextCompat.getDrawable(DealDangerSubmitActivity.this, R.drawable.button_onclick));
                    break;
            }
        }
    }

    /**
     * Shows the upload outcome chosen by showTost. Only success deletes the compressed copies and
     * closes the screen; failure and server messages leave them for a retry.
     */
    class MyHandrer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:
                    Toast.makeText(DealDangerSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(DealDangerSubmitActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    deleteImage(ysListPathQHY_Cache);
                    finish();
                    break;
                case 2:
                    Toast.makeText(DealDangerSubmitActivity.this, msglists, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Handles a camera result: the path is appended to the existing list rather than replacing it,
     * then the whole list is recompressed.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //接收图片
                    String imagePath = (String) msg.obj;
                    ysListPathQHY.add(imagePath);
                    button.setBackground(ContextCompat.getDrawable(DealDangerSubmitActivity.this, R.drawable.button_unonclick));
                    compImage(ysListPathQHY);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
