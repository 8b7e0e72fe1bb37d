/*
 * Drives a meter-exchange form: it loads one work order by pgdbh, offers meter type and model
 * pickers, collects photos, and posts the readings and photos as one multipart upload. onCreate
 * starts two HttpClient requests. Their replies come back through MyHandlerStop3, which fills the
 * order details including clientno, and through MyHandler2, which fills the picker lists and
 * defaults. Every photo change rebuilds compressed copies in ysListPath2 on a worker thread,
 * counted by compPending. Submit is refused until clientno is loaded, no compression is running
 * and at least one copy exists. A successful upload deletes the copies and passes the form values
 * and the returned money to ExchengeFinishiShowActivity.
 */
package com.galbemex.syoa.activity.task;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExchengeFinishiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Opens the scanner; the scanned text comes back through onActivityResult into the new meter
     * number field.
     */
    @ViewInject(R.id.btn_code)
    private Button btnCode;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.hb_addr)
    private TextView tvAddr;
    @ViewInject(R.id.hb_model)
    private TextView tvMode;
    @ViewInject(R.id.hb_type)
    private TextView tvType;
    @ViewInject(R.id.hb_name)
    private TextView tvName;
    @ViewInject(R.id.hb_phone)
    private TextView tvPhone;
    /**
     * Receives the scan result in showdata.
     */
    @ViewInject(R.id.et_new_no)
    private EditText etNo;
    @ViewInject(R.id.btn_model)
    private Button btnModel;
    @ViewInject(R.id.btn_type)
    private Button btnType;
    /**
     * Hidden after each picker selection.
     */
    @ViewInject(R.id.vMasker)
    View vMasker;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.et_old_end)
    private EditText etOldCurread;//原表止度
    @ViewInject(R.id.et_new_start)
    private EditText etNewreadno;//新表起度
    /**
     * Bound to the same view id as etNo, so text written by a scan through etNo is what this field
     * checks on submit and uploads as newmeterno.
     */
    @ViewInject(R.id.et_new_no)
    private EditText etNewmeterno;//新表表身号
    /**
     * Shows only the type label; the uploaded type is the index held in position, not this text.
     */
    @ViewInject(R.id.et_newmetertype)
    private TextView etNewmetertype;//新表表类型
    /**
     * Shows the model label; the uploaded model is the string held in positionModel.
     */
    @ViewInject(R.id.et_newmetermodel)
    private TextView tvNewmetermodel;//新表表型号
    /**
     * Disabled in getIntentData when the order's state extra is not "0".
     */
    @ViewInject(R.id.btn_send_old)
    private Button btnSend;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.ll_image)
    private LinearLayout llImage;
    @ViewInject(R.id.my_image)
    private GridView my_image;

    /**
     * Both pickers are rebuilt on every tap, so they always show the current lists.
     */
    private OptionsPickerView pvOptions;
    private MyHandler mHandler;
    private MyHandler2 mHandler2;
    private MyHandler3 mHandler3;
    /**
     * Receives the reply to the order query sent by getIntentData.
     */
    private MyHandlerStop3 mHandler4;
    private OptionsPickerView pvOptions2;
    private Dialog dialogCustum;
    /**
     * Meter type names from the listMeterTypeAndModel reply, in server order; showDefault searches
     * it.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Meter model names; MyHandler2 clears and refills this list, while MyHandler3 replaces it
     * with a new list object.
     */
    private ArrayList<String> options1Items2 = new ArrayList<>();
    private UserInfoSF userInfoSF;
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;
    /**
     * Original photo paths shown in the grid; changed in place by clear, add and remove, and each
     * change is followed by compImage and a grid refresh.
     */
    private ArrayList<String> ysListPath = new ArrayList<>();
    /**
     * Compressed copies that get uploaded. compImage's worker rebuilds it while holding this
     * list's monitor, and submit and getMoney read it.
     */
    private ArrayList<String> ysListPath2 = new ArrayList<>();
    /**
     * Number of compImage workers not yet finished. It is raised in compImage and lowered through
     * handrer, both on the main thread, so only the main thread touches it.
     */
    private int compPending = 0;
    /**
     * Generation of the newest compImage request; volatile because workers read it from their own
     * threads.
     */
    private volatile int compGen;
    private ShowImageAdapter adapterImage;
    /**
     * Given to showCameraAction; a message with what 0 and a path in obj appends that photo.
     */
    private ImageHandler handlerImage = new ImageHandler();
    private String addr;
    private String type;
    private String model;
    private String money;
    private Dialog myDialog1;
    private Dialog myDialog2;
    private String clientno;
    /**
     * Index of the chosen type, sent as newmetertype; it stays 0 until the type picker or
     * showDefault sets it.
     */
    private int position = 0;
    private Dialog myDialog;
    /**
     * Chosen model name; until a model is picked it is null and is sent as the text "null".
     */
    private String positionModel;
    /**
     * Base client; getMoney derives a client with longer timeouts from it for each upload.
     */
    private final OkHttpClient client = new OkHttpClient();//上传图片

    /**
     * Views must be injected before any field is used, and the handlers must exist before
     * getIntentData and getType, because those requests report to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchenge_finishi);
        x.view().inject(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createCameraTempFile(savedInstanceState);
        tvTitle.setText("换表");
        userInfoSF = new UserInfoSF(this);
        mHandler = new MyHandler(this);
        mHandler2 = new MyHandler2(this);
        mHandler3 = new MyHandler3(this);
        mHandler4 = new MyHandlerStop3(this);
        getIntentData();
        setListener();
        getType();
        setAdapter();

    }

    private String name;
    private String phone;
    private String time;
    private String pgdbh;

    private void setAdapter() {
        adapterImage = new ShowImageAdapter(this, ysListPath);
        my_image.setAdapter(adapterImage);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * A missing state extra would fail at the equals call, since the code only guards the submit
     * button on a value other than "0". myDialog1 stays up until MyHandlerStop3 dismisses it.
     */
    @TargetApi(21)
    private void getIntentData() {
        Intent intent = getIntent();

        pgdbh = intent.getStringExtra("pgdbh");
        String state = intent.getStringExtra("state");
        if (!state.equals("0")) {
            btnSend.setEnabled(false);
            btnSend.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unonclick));
        }
        myDialog1 = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        myDialog1.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryPgdBydbh");
        paramMap.put("pgdbh", pgdbh);
        paramMap.put("type", "HB");
        paramMap.put("companyId", "001");
        Log.d("liuy", "sendData: " + paramMap);
        HttpClient http = new HttpClient(this, mHandler4, "http://oa.example:7001/DSSZZL/taskServlet?", paramMap);
        http.getRequestToArray();


    }

    private void setListener() {
        btnCode.setOnClickListener(this);
        btnType.setOnClickListener(this);
        btnModel.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        etNewmetertype.setOnClickListener(this);
        tvNewmetermodel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        my_image.setOnItemClickListener(this);
        my_image.setOnItemLongClickListener(this);
        llImage.setOnClickListener(this);
    }

    /**
     * The submit branch checks its fields in order and stops at the first failure with a toast, so
     * only one problem is reported per tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code://扫描
                Intent intent = new Intent(this, TestScanActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.btn_model://型号选择
                showPickerModel(options1Items2);
                break;
            case R.id.btn_type://规格选择
                showPickerType(options1Items);
                break;
            case R.id.btn_send_old://提交
                if (etOldCurread.getText().toString().equals("")) {
                    Toast.makeText(this, "原气表止度 不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etNewreadno.getText().toString().equals("")) {
                    Toast.makeText(this, "新气表起度 不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etNewmeterno.getText().toString().equals("")) {
                    Toast.makeText(this, "新表表身号 不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etNewmetertype.getText().toString().equals("")) {
                    Toast.makeText(this, "新表表类型 不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tvNewmetermodel.getText().toString().equals("")) {
                    Toast.makeText(this, "新表表型号 不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Still null when the order reply has not arrived or carried no CONTENT.
                if (clientno == null) {
                    Toast.makeText(this, "工单信息尚未加载", Toast.LENGTH_SHORT).show();
                    return;
                }
                // While compression is running, ysListPath2 may be half rebuilt, so uploading now
                // could send an incomplete set.
                if (compPending > 0) {
                    Toast.makeText(this, "图片处理中，请稍候！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Empty when no photo was chosen or when none of the chosen photos could be
                // decoded.
                if (ysListPath2.size() <= 0) {
                    Toast.makeText(this, "请选择照片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload starts only from the positive button; cancel just closes the dialog.
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("确定提交？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getMoney();
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
                break;
            case R.id.ib_back:
                finish();
                break;
            // Opens the dialer with the shown number; it does not place the call.
            case R.id.ll_phone:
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

    /**
     * The grid position equal to the number of paths, one past the last photo, is treated as the
     * add cell.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.my_image:
                if (position == ysListPath.size()) {
                    Log.d("liuy", "onItemClick: 增加");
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

    /**
     * Returning true consumes the long press, so onItemClick does not also fire for the same
     * touch.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.my_image:
                // A long press on the add cell does nothing.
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
     * Appends instead of replacing, so camera shots add to photos already chosen.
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
     * 压缩图片到传送服务器形式
     */
    private void compImage(final List<String> lists) {
        // Snapshot taken on the main thread, because ysListPath keeps changing there while the
        // worker reads the list.
        final List<String> paths = new ArrayList<>(lists);
        // For example, two quick changes produce generations 1 and 2. If worker 1 gets the lock
        // after compGen is already 2, it skips its rebuild, so only the latest list is compressed.
        final int gen = ++compGen;
        // Raised before the thread starts, so a submit tapped right after a photo change is
        // already blocked.
        compPending++;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Before rebuilding, delete the compressed copies from the previous run so that
                // ysListPath2 holds only copies of the current ysListPath. This runs on a
                // background thread, so a submit tapped before compression finishes is refused
                // until it completes.
                synchronized (ysListPath2) {
                // A superseded worker leaves ysListPath2 untouched and only lowers compPending.
                if (gen == compGen) {
                for (int i = 0; i < ysListPath2.size(); i++) {//删除上一次压缩生成的图片

                    File f = new File(ysListPath2.get(i));
                    if (f != null) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                }
                ysListPath2.clear();

                for (int i = 0; i < paths.size(); i++) {

                    File file = new File(paths.get(i));
                    Bitmap bitmap = null;
                    // The decoder rounds inSampleSize down to a power of two, so 3 acts as 2. A
                    // 4000x3000 photo is decoded as 2000x1500.
                    int inSampleSize = 3;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;

                    // A file that BitmapFactory cannot decode is skipped, because a null result
                    // cannot be compressed.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap == null) {
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy sits next to the original with a tb_ prefix, so photo.jpg becomes
                    // tb_photo.jpg in the same folder.
                    File f = new File(file.getParent() + "/tb_" + file.getName());
                    // JPEG at quality 100, so the size saving comes from the smaller decoded
                    // dimensions.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // Added only after a complete write; if writing fails the photo is simply
                        // left out of the upload.
                        ysListPath2.add(f.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
                }
                // Posted on every run, including skipped ones, so compPending returns to zero only
                // after all started workers have finished.
                handrer.post(new Runnable() {
                    @Override
                    public void run() {
                        compPending--;
                    }
                });
            }
        }).start();

    }


    /**
     * Reply goes to MyHandler3, which replaces the model list.
     */
    private void getModel() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "listMeterModel");
        paramMap.put("companyId", "001");
        HttpClient http = new HttpClient(this, mHandler3, "http://oa.example:7001/DSSZZL/getParams?", paramMap);
        http.getRequestToArray();
    }

    /**
     * Sends the user id with the request. The reply in MyHandler2 dismisses myDialog2, fills both
     * picker lists and applies defaults.
     */
    private void getType() {
        myDialog2 = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        myDialog2.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "listMeterTypeAndModel");
        paramMap.put("companyId", "001");
        paramMap.put("userid", userInfoSF.getObj_id());
        HttpClient http = new HttpClient(this, mHandler2, "http://oa.example:7001/DSSZZL/getParams?", paramMap);
        http.getRequestToArray();
    }

    //型号选择
    private void showPickerModel(final ArrayList<String> options1Items2) {
        // Only the first wheel is used; its index picks the model name, which is both shown and
        // sent.
        pvOptions2 = new OptionsPickerView(this);
        pvOptions2.setPicker(options1Items2);
        pvOptions2.setTitle("请选择");
        pvOptions2.setSelectOptions(0);
        pvOptions2.setCyclic(false, true, true);
        pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2,
                                        int options3) {
                tvNewmetermodel.setText(options1Items2.get(options1).toString());
                positionModel=options1Items2.get(options1).toString();
                vMasker.setVisibility(View.GONE);
            }
        });
        pvOptions2.show();
    }

    //规格选择
    private void showPickerType(final ArrayList<String> options1Items) {
        // The chosen index becomes position and is sent as newmetertype.
        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(options1Items);
        pvOptions.setTitle("请选择");
        pvOptions.setSelectOptions(0);
        pvOptions.setCyclic(false, true, true);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2,
                                        int options3) {
                // The label comes from the index, not from the list text. Choosing the third entry
                // sets position 2 and shows 智能表.
                if (options1 == 0) {
                    etNewmetertype.setText("普通表");
                } else {
                    etNewmetertype.setText("智能表");
                }
                position = options1;
                vMasker.setVisibility(View.GONE);
            }
        });
        pvOptions.show();
    }


    /**
     * Runs only from the confirm dialog, after every submit check has passed.
     */
    private void getMoney() {
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        // Unlike the other requests, the company id here comes from UserInfoSF.
        String url = "http://oa.example:7001/DSSZZL/taskServlet?option=changeMeterReceipt&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // One file part per compressed copy, with the file name used as both field name and file
        // name.
        for (int i = 0; i < ysListPath2.size(); i++) {
            File f = new File(ysListPath2.get(i));
            if (f != null) {
                builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
            }
        }
        builder.addFormDataPart("pgdbh", pgdbh);
        builder.addFormDataPart("oldcurrread", etOldCurread.getText().toString().trim());
        builder.addFormDataPart("newreadno", etNewreadno.getText().toString().trim());
        builder.addFormDataPart("newmeterno", etNewmeterno.getText().toString().trim());
        builder.addFormDataPart("clientno", clientno);
        // Sends the type index, for example "1" for the second entry.
        builder.addFormDataPart("newmetertype", position + "");
        builder.addFormDataPart("newmetermodel", positionModel + "");
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // newBuilder shares the base client's connection pool and applies 200-second connect and
        // read timeouts to this call only.
        client.newBuilder().connectTimeout(200L, TimeUnit.SECONDS).readTimeout(200L, TimeUnit.SECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                showTost(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                try {
                    // The body can be read only once, so it is parsed straight into one
                    // JSONObject.
                    JSONObject object = new JSONObject(response.body().string());
                    Log.i("liuy", "onResponse: " + object.toString());
                    // STATE 1 reads CONTENT.money and reports success; STATE 0 reports failure;
                    // any other value shows nothing.
                    int state = object.optInt("STATE");
                    switch (state) {
                        case 0:
                            showTost(2);
                            break;
                        case 1:
                            money = object.getJSONObject("CONTENT").optString("money");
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
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run there; compImage relies on this too.
     */
    MyHandrer handrer = new MyHandrer();

    /**
     * The code travels in arg2: 0 means request failure, 1 success and 2 server rejection.
     */
    private void showTost(int a) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = a;
        handrer.sendMessage(msg);
    }

    /**
     * Switches on arg2, not what, because showTost always sets what to 0.
     */
    class MyHandrer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case 0:
                    // Shown for any IOException from the call, not only timeouts.
                    Toast.makeText(ExchengeFinishiActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ExchengeFinishiActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // The copies are deleted before the summary screen opens; the originals in
                    // ysListPath are not touched.
                    deleteImage();
                    showMoney();
                    break;
                case 2:
                    Toast.makeText(ExchengeFinishiActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Deletes only the tb_ copies listed in ysListPath2, on a worker thread so file I/O stays off
     * the main thread.
     */
    private void deleteImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < ysListPath2.size(); i++) {
                    File f = new File(ysListPath2.get(i));
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the scanner; result code 98 carries the text in the re extra.
        if (requestCode == 99 && resultCode == 98) {
            re = data.getStringExtra("re");
            showdata();
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // A gallery result replaces the whole photo list, unlike the camera path, which
            // appends.
            ysListPath.clear();
            mSelectPath = data.getStringArrayListExtra("select_result");

            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {

                sb.append(p);
                sb.append("\n");
                ysListPath.add(p);
            }
            // Recompresses the new selection; the previous copies are deleted first inside
            // compImage.
            compImage(ysListPath);
            adapterImage.notifyDataSetChanged();
        }

    }

    private String re;

    private void showdata() {
        Log.d("liuy", "showdata: " + re);
        // If the extra was missing, string concatenation shows the text "null".
        etNo.setText("" + re);
    }

    /**
     * Handles the type and model list reply from getType.
     */
    class MyHandler2 extends BaseHander {
        public MyHandler2(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the empty check, so the loading dialog closes even when nothing
            // usable came back.
            if (myDialog2.isShowing()) {
                myDialog2.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {

                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // Cleared first, so a repeated reply does not duplicate entries.
                    options1Items.clear();
                    options1Items2.clear();
                    try {
                        JSONObject jsonObject = parser.getDataJsonObject("CONTENT");
                        JSONArray type = jsonObject.getJSONArray("meterType");
                        for (int i = 0; i < type.length(); i++) {
                            JSONObject jsonObject1 = type.getJSONObject(i);
                            options1Items.add(jsonObject1.optString("name"));
                        }
                        JSONArray model = jsonObject.getJSONArray("meterModel");
                        for (int i = 0; i < model.length(); i++) {
                            JSONObject jsonObject2 = model.getJSONObject(i);
                            options1Items2.add(jsonObject2.optString("name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs only after both lists are filled, because defaults are looked up by
                    // name in them.
                    showDefault();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Replaces options1Items2 with a new list. If CONTENT could not be read as an array, the
     * result is an empty list.
     */
    class MyHandler3 extends BaseHander {
        public MyHandler3(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONArray jsonArray = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonArray = parser.getDataJsonArray("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    options1Items2 = new ArrayList<>();
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            options1Items2.add( jsonObject.optString("name"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * On what 0 it shows the server's message; on what 1 it reports success and closes the screen.
     */
    class MyHandler extends BaseHander {
        public MyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (dialogCustum.isShowing()) {
                dialogCustum.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(ExchengeFinishiActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ExchengeFinishiActivity.this, "换表成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the order query from getIntentData and fills the header fields.
     */
    class MyHandlerStop3 extends BaseHander {
        public MyHandlerStop3(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myDialog1.isShowing()) {
                myDialog1.dismiss();
            }
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                jsonObject = parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    // Without CONTENT nothing is filled, clientno stays null, and submit keeps
                    // refusing.
                    if (jsonObject == null) {
                        break;
                    }
                    name = jsonObject.optString("clientname");
                    phone = jsonObject.optString("tel1");
                    time = jsonObject.optString("applytime");
                    model = jsonObject.optString("metermodel");
                    addr = jsonObject.optString("addr");
                    type = jsonObject.optString("metertype");
                    // Once set, clientno lets submit pass its order check, and it is sent with the
                    // upload.
                    clientno = jsonObject.optString("clientno");
                    insertData();
                    break;
            }
        }
    }

    /**
     * type "0" shows 普通表; any other value, including empty, shows 智能表.
     */
    private void insertData() {
        tvAddr.setText(addr);
        if (type.equals("0")) {
            tvType.setText("普通表");
        } else {
            tvType.setText("智能表");
        }

        tvName.setText(name);
        tvPhone.setText(phone);
        tvMode.setText(model);
    }

    /**
     * Passes the form values and order details to the summary screen, then finishes, so back does
     * not return to the submitted form.
     */
    private void showMoney() {
        Intent intent = new Intent(this, ExchengeFinishiShowActivity.class);
        intent.putExtra("old", etOldCurread.getText().toString());
        intent.putExtra("start", etNewreadno.getText().toString());
        intent.putExtra("newno", etNewmeterno.getText().toString());
        intent.putExtra("newtype", etNewmetertype.getText().toString());
        intent.putExtra("newmodel", tvNewmetermodel.getText().toString());
        intent.putExtra("name", name);
        intent.putExtra("addr", addr);
        intent.putExtra("phone", phone);
        intent.putExtra("model", model);
        intent.putExtra("type", type);
        intent.putExtra("money", money);
        startActivity(intent);
        finish();
    }

    /**
     * Preselects 普通表 and J2.5 when the server lists them. If a name is missing, its field stays
     * empty and the submit check asks for a choice.
     */
    private void showDefault() {
        for (int i = 0; i < options1Items.size(); i++) {
            if (options1Items.get(i).equals("普通表")) {
                // Stores the list index, so the uploaded type matches the entry's position in
                // options1Items.
                position=i;
                etNewmetertype.setText("普通表");
                break;
            }
        }
        for (int i = 0; i < options1Items2.size(); i++) {
            if (options1Items2.get(i).equals("J2.5")) {
                positionModel="J2.5";
                tvNewmetermodel.setText("J2.5");
                break;
            }
        }

    }
}
