/*
 * Builds a hazard report from a picked type, typed address and description, a chosen time and a
 * set of photos, and posts it as one multipart form. Each photo path arrives through ImageHandler
 * and is appended to lists. Every add or remove starts compImage, which rebuilds listsCopy on a
 * worker thread by re-encoding every photo in lists. The submit button does not upload directly:
 * it hands handlerDw to startDW, and whatever message reaches MyHandler runs sendData. sendData
 * uploads listsCopy together with the Longitude and Latitude values. Network results go through
 * showTost to MyHandrer on the main thread. listsCopy is shared by the workers and the upload,
 * which both lock on that list.
 */
package com.galbemex.syoa.activity.danger;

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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.adapter.danger.HiddenDangerAdapter;
import com.galbemex.syoa.constants.NetConfig;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * 隐患上报
 */
public class HiddenDangerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code handed to the image selector in pickImage, so a returned selection can be
     * matched to this request.
     */
    private static final int REQUEST_IMAGE = 2; //选择图片请求码
    /**
     * Request code used when pickImage asks for READ_EXTERNAL_STORAGE through requestPermission.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    @ViewInject(R.id.tv_title)
    private TextView tvTitile; //标题
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack; //返回
    @ViewInject(R.id.tv_type)
    private TextView tvType; //类型
    @ViewInject(R.id.tv_time)
    private TextView tvTime; //时间
    @ViewInject(R.id.et_memo)
    private EditText etMemo; //隐患描述
    @ViewInject(R.id.gv_photo)
    private GridView gvPhote; //图片展示
    @ViewInject(R.id.btn_submit)
    private Button btnSub;//上报按钮
    @ViewInject(R.id.ll_time)
    private LinearLayout llTime; //时间控件
    @ViewInject(R.id.ll_type)
    private LinearLayout llType; //类型控件
    @ViewInject(R.id.et_addr)
    private EditText etAddr; //文体输入地点
    @ViewInject(R.id.vMasker)
    View vMasker; //选择类型弹框空白处背景
    private HiddenDangerAdapter adapter; //展示的适配器
    /**
     * Original photo paths in display order; the adapter holds this same instance, so in-place
     * edits show after notifyDataSetChanged, and the grid cell just past its end is the add-photo
     * cell.
     */
    private ArrayList<String> lists = new ArrayList<String>(); //展示的图片数据源
    /**
     * Paths of the compressed copies that are actually uploaded; compImage rebuilds it completely,
     * and it is also the lock object, so the instance must never be replaced.
     */
    private ArrayList<String> listsCopy = new ArrayList<String>(); //提交的图片数据源
    /**
     * Hazard type labels, filled in onResume; the index of the chosen label, not its text, is sent
     * to the server.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();
    private OptionsPickerView pvOptions; //类型控件
    /**
     * Index into options1Items of the chosen type, 0 until the picker confirms a choice; the
     * item-click handlers have parameters of the same name that hide it inside them.
     */
    private int position; //类型控件点击位置
    private String planId = "";//传递过来的巡检计划id
    /**
     * Passed to startDW on submit; any message it receives triggers sendData.
     */
    private MyHandler handlerDw = new MyHandler(); //定位的handler
    private Dialog myDialog; //提交时的加载等待
    /**
     * Base client; each submit derives a client with longer timeouts from it.
     */
    private final OkHttpClient client = new OkHttpClient(); //提交图片的okhttp
    /**
     * Created on the main thread with the activity, so its handleMessage runs on the main thread
     * and can show toasts and finish the activity.
     */
    MyHandrer handrer = new MyHandrer();
    private UserInfoSF userInfoSF; //sf工具类
    /**
     * mChoiceMode, mShowCamera and mRequestNum are read only by pickImage to configure the
     * selector.
     */
    private RadioGroup mChoiceMode;
    private RadioGroup mShowCamera;
    private EditText mRequestNum;
    private ArrayList<String> mSelectPath; //图库返回图片的集合
    /**
     * Passed to showCameraAction; a message with what 0 and a String path in obj appends that
     * photo.
     */
    private ImageHandler handlerImage = new ImageHandler(); //拍照图片返回的handler


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields are filled by the injection that follows, so the layout must be
        // set first and no annotated field may be used before it.
        setContentView(R.layout.activity_rescue);
        // 注入视图
        x.view().inject(this);
        //初始化文件存储路径
        createCameraTempFile(savedInstanceState);
        //初始化sf
        userInfoSF = new UserInfoSF(HiddenDangerActivity.this);
        //初始化图库
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
        //接收值
        getIntentData();
        tvTitile.setText("隐患上报");
        setAdapter();
        setListener();
        // This replaces the llTime listener set in setListener with one that opens the time
        // picker, which is why onClick has no case for the time row.
        showPickerView();
        tvTime.setText(getTime(new Date())); //设置当前时间
        ibBack.setOnClickListener(this);

    }

    /**
     * 接收传过来的值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Left null when the caller passes no "planId" extra.
        planId = intent.getStringExtra("planId");
    }

    private void setListener() {
        gvPhote.setOnItemClickListener(this);
        gvPhote.setOnItemLongClickListener(this);
        llTime.setOnClickListener(this);
        llType.setOnClickListener(this);
        btnSub.setOnClickListener(this);
    }

    private void setAdapter() {
        adapter = new HiddenDangerAdapter(HiddenDangerActivity.this, lists);
        gvPhote.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_type:
                choseType();
                break;
            case R.id.btn_submit:
                // Validation and upload wait until location handling posts to handlerDw, so a tap
                // shows no feedback until then.
                startDW(handlerDw); //启动定位
                break;
        }
    }

    /**
     * 上报
     */
    private void sendData() {
        // Checks run in order type, address, photos; the first that fails shows a toast and
        // nothing is sent. Photos are checked in listsCopy, so it is empty while the first
        // compression is still running or when no photo decoded.
        if (tvType.getText().toString().trim().equals("")) {
            Toast.makeText(HiddenDangerActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
        } else if (etAddr.getText().toString().trim().equals("")) {
            Toast.makeText(HiddenDangerActivity.this, "请选择地点", Toast.LENGTH_SHORT).show();
        } else if (listsCopy == null || listsCopy.size() == 0) {
            Toast.makeText(HiddenDangerActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
        } else {
            //显示等待框
            myDialog = LoadingDialog.createLoadingDialog(HiddenDangerActivity.this, "正在加载...");
            myDialog.show();
            //服务器地址
            String requestUrl = "http://portal.example:7001/DSSZZL/taskServlet?" + "option=addHidddenDanger" + "&companyId=" + userInfoSF.getCompanyId() + "&version=" + NetConfig.BASE_VERSION;
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM); //新建提交;
            if (listsCopy != null) {
                //拼接图片文件
                synchronized (listsCopy) {
                for (int i = 0; i < listsCopy.size(); i++) {
                    File f = new File(listsCopy.get(i));
                    if (f != null) {
                        builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
                    }
                }
                }
            }
            //拼接参数
            builder.addFormDataPart("reportperson", userInfoSF.getObj_id()); //上报id
            // Sent as the list index, for example 2 for the third label added in onResume.
            builder.addFormDataPart("dangertype", "" + position); //类型
            builder.addFormDataPart("addr", "" + etAddr.getText().toString().trim()); //地点
            builder.addFormDataPart("memo", "" + etMemo.getText().toString().trim()); //描述
            builder.addFormDataPart("longitude", "" + Longitude); //经度
            builder.addFormDataPart("latitude", "" + Latitude);//纬度
            builder.addFormDataPart("planId", planId);//巡检计划Id
            builder.addFormDataPart("dealperson", "");//处理人
            // planId is sent twice, as planId and as linepatrol.
            builder.addFormDataPart("linepatrol", planId);//巡检计划objId
            // tvTime is set to the current time in onCreate, so this fallback to now applies only
            // if the text was cleared.
            if (tvTime.getText().toString().trim().equals("")) { //判断上报时间是否为空
                builder.addFormDataPart("reporttime", "" + getTime(new Date()));
            } else {
                builder.addFormDataPart("reporttime", "" + tvTime.getText().toString().trim());
            }
            MultipartBody requestBody = builder.build(); //构建提交数据结构
            Request request = new Request.Builder().url(requestUrl).post(requestBody).build();//构建提交的请求对象
            // Derived client with 200-second connect and read timeouts; it shares the base
            // client's pool rather than building a new one.
            OkHttpClient httpClient = client.newBuilder().connectTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS).build();
            // Both callbacks run on an OkHttp background thread, so results are posted with
            // showTost instead of showing toasts directly.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    Log.i("HiddenDanger", "onResponse: file");
                    // Any IOException, including a refused connection, is reported with the same
                    // code 0 message.
                    showTost(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (myDialog.isShowing()) {
                        myDialog.dismiss();
                    }
                    try {
                        String str = response.body().string();
                        Log.i("HiddenDanger", "onResponse: " + str);
                        JSONObject jsonObject = new JSONObject(str);
                        // STATE 1 maps to result 1 (success) and 0 to result 2 (failure); any
                        // other value shows nothing. A missing STATE or a body that is not JSON
                        // throws a JSONException, which is only printed, so the user sees no
                        // message.
                        int b = jsonObject.getInt("STATE");
                        switch (b) {
                            case 0:
                                showTost(2);//提交失败
                                break;
                            case 1:
                                showTost(1); //提交成功
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    //提交状态的显示
    private void showTost(int result) {
        // The result code goes in arg2 while what stays 0, because MyHandrer switches on arg2.
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = result;
        handrer.sendMessage(msg);
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; receiving any message is the signal to submit.
            sendData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from duplicating entries. The add order fixes the
        // indexes sent as dangertype: 0 for the first label through 5 for the last.
        options1Items.clear();
        options1Items.add("管道裸露");
        options1Items.add("管道锈蚀");
        options1Items.add("安全距离不足");
        options1Items.add("管道被占压");
        options1Items.add("埋深不够");
        options1Items.add("私拉乱接");
    }

    /**
     * 类型选择控件
     */
    private void choseType() {
        //条件选择器
        pvOptions = new OptionsPickerView(HiddenDangerActivity.this);
        //设置选择器数据
        pvOptions.setPicker(options1Items);
        pvOptions.setTitle("请选择");
        // A new picker is built on every tap and always opens at the first entry, not at the
        // previous choice.
        pvOptions.setSelectOptions(0);
        //设置是否为循环滚动
        pvOptions.setCyclic(false, true, true);
        //确定监听事件
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                tvType.setText(options1Items.get(options1).toString());
                // The label is shown while its index is kept for upload.
                position = options1;
                vMasker.setVisibility(View.GONE);
            }
        });
        //弹出控件
        pvOptions.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("HiddenDanger", "onItemClick: " + position);
        // The grid shows one cell more than lists has entries. With three photos, cells 0 to 2
        // open the viewer at that index and cell 3 starts the camera.
        if (position == lists.size()) {
            Log.d("HiddenDanger", "onItemClick: 增加");
            showCameraAction(handlerImage);//启动拍照

        } else { //查看图片
            Intent intent = new Intent(HiddenDangerActivity.this, ShowImageActivity.class);
            // The viewer receives the whole list plus the tapped index, so it can page between
            // photos.
            intent.putStringArrayListExtra("image", lists);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * 从相册读取
     */
    private void pickImage() {
        // 先判断是否有权限。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // 申请READ_EXTERNAL_STORAGE权限
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {


            //是否显示相机
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;
            //最大选择图片数量


            int maxNum = 9;
            // The limit defaults to 9 and is replaced by the number typed into mRequestNum; text
            // such as "abc" throws NumberFormatException and leaves 9.
            if (!TextUtils.isEmpty(mRequestNum.getText())) {
                try {
                    maxNum = Integer.valueOf(mRequestNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            //选择模式
            // 默认选择图片最多9张
            MultiImageSelector selector = MultiImageSelector.create(HiddenDangerActivity.this);
            // 是否显示相机
            selector.showCamera(showCamera);
            // 选择的最大数目
            selector.count(maxNum);
            //选择类型
            if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
                //选择图片的模式--单选
                selector.single();
            } else {
                //选择图片的模式--多选
                selector.multi();
            }
            //设置默认选中的列表
            selector.origin(lists);
            //开启选择页面，返回的是选择的图片
            selector.start(HiddenDangerActivity.this, REQUEST_IMAGE);
        }
    }

    /**
     * 权限申请
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, a dialog explains it first; OK then asks for
        // the permission, and Cancel drops the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(HiddenDangerActivity.this, new String[]{permission}, requestCode);
                        }

                                }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * 图片压缩，结果存入listsCopy
     * @param lists 原始图片路径
     */
    private volatile int compGen;
    private void compImage(final List<String> lists) {
        // Snapshot of the list, so later UI-thread edits to lists cannot change what this worker
        // iterates.
        final List<String> paths = new ArrayList<String>(lists);
        final int gen = ++compGen;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (listsCopy) {
                if (gen != compGen) {
                    return;
                }
                // Files from the previous run are deleted before the list is rebuilt, so one
                // compressed copy per current photo remains.
                for (int i = 0; i < listsCopy.size(); i++) { //清空压缩后的图片
                    File f = new File(listsCopy.get(i));
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
                listsCopy.clear();
                for (int i = 0; i < paths.size(); i++) { //图片压缩操作
                    File file = new File(paths.get(i)); //压缩原始地址
                    // BitmapFactory rounds inSampleSize down to a power of two, so 5 acts as 4: a
                    // 4000x3000 photo decodes at 1000x750.
                    int inSampleSize = 5; //压缩倍数
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize; //图片压缩
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // Skipped photos leave listsCopy shorter than lists.
                    if (bitmap == null) { //无法解码的图片跳过
                        continue;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy is written beside the original with a "pic_" prefix on its name. It
                    // is JPEG at quality 100, so the size saving comes from the subsampling above.
                    File f = new File(file.getParent() + "/pic_" + file.getName());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //质量压缩方法
                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(f);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is recorded only after its write completes; a failed write is
                        // printed and leaves that photo out of the upload.
                        listsCopy.add(f.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                }
            }
        }).start();
    }

    TimePickerView pvTime;

    private void showPickerView() {
        //年月日时分秒 的显示
        pvTime = new TimePickerView(HiddenDangerActivity.this, TimePickerView.Type.ALL);
        // The picker starts at the current time; a confirmed choice overwrites tvTime in the same
        // format used for the default.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tvTime.setText(getTime(date));
            }
        });
        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出时间选择控件
                pvTime.show();
            }
        });
    }

    /**
     * 时间转字符串
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter per call, using the default locale and time zone; HH is the 24-hour
        // field, so 2:05:09 PM appears as 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 上报结果的提示
     */
    class MyHandrer extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg2 carries the result code from showTost: 0 connection failure, 1 success, 2
            // server-reported failure.
            switch (msg.arg2) {
                case 0://连接失败
                    Toast.makeText(HiddenDangerActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                case 1: //提交成功
                    Toast.makeText(HiddenDangerActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // On success listsCopy is handed to deleteImage before the activity finishes.
                    deleteImage(listsCopy);
                    finish();
                    break;
                case 2: //提交失败
                    Toast.makeText(HiddenDangerActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 删除压缩后的图片
     */
    @Override
    protected void onDestroy() {
        // On the success path this runs a second time, after the call in MyHandrer, since that
        // path finishes the activity.
        deleteImage(listsCopy);
        super.onDestroy();
    }

    /**
     * 删除当前要提交的图片
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        Log.d("HiddenDanger", "onItemLongClick: " + position);
        // A long press on the add cell does nothing. Removing a photo starts a fresh compression
        // of the remaining list, and returning true consumes the press so no item click follows.
        if (position != lists.size()) {
            lists.remove(position);
            compImage(lists); //删除后重新压缩
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    //拍照数据回调
    class ImageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The grid refreshes at once while compression runs in the background, so a new photo
            // is visible before its copy is in listsCopy.
            switch (msg.what) {
                case 0: //拍照
                    lists.add((String) msg.obj); // 返回的数据源
                    compImage(lists); //重新压缩
                    adapter.notifyDataSetChanged(); //刷新界面
                    break;
            }
        }
    }
}
