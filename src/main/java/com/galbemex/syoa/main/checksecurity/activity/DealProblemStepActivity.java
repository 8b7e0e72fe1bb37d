package com.galbemex.syoa.main.checksecurity.activity;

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
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.activity.approval.ShowImageActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.adapter.ShowImageAdapter;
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

public class DealProblemStepActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.gv)
    private GridView gv;
    @ViewInject(R.id.vMasker)
    View vMasker;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.button)
    private Button btnSubmit;
    @ViewInject(R.id.layout_recode)
    private LinearLayout llResult;
    @ViewInject(R.id.tv_recode)
    private TextView tvResult;


    private ArrayList<String> lists = new ArrayList<>();
    private ArrayList<String> listsCopy = new ArrayList<>();
    private ShowImageAdapter adapterImage;
    private static final int REQUEST_IMAGE = 1;
    private ArrayList<String> mSelectPath;
    private RadioGroup mChoiceMode, mShowCamera;
    private EditText mRequestNum;
    private String dangerId;
    private String title;
    private UserInfoSF userInfoSF;
    private OptionsPickerView pvOptions2;
    private ArrayList<String> options1Items2 = new ArrayList<>();
    private int pos=0;
    private int compGeneration;
    private Dialog myDialog;
    private final OkHttpClient client = new OkHttpClient();

    private static final int APPLY_FAIL = 0;
    private static final int APPLY_SUCCESS = 1;
    private static final int APPLY_FALL2 = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_problem_step);
        x.view().inject(this);
        // The injection has to run first, because every later step touches the annotated view
        // fields; intent data is read before initView because initView shows the title.
        createCameraTempFile(savedInstanceState);
        userInfoSF = new UserInfoSF(this);
        getIntentData();
        initView();
        setAdapter();
        setLisenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The options are rebuilt on every resume, and clearing first keeps them from piling up;
        // their order matters because the chosen index itself is sent as doresult.
        options1Items2.clear();
        options1Items2.add("用户拒修");
        options1Items2.add("用户自行处理");
        options1Items2.add("已维修");
        options1Items2.add("转整改");
        options1Items2.add("未处理");
        options1Items2.add("转隐患回访");
        options1Items2.add("处理完成");
        options1Items2.add("已注销");
        options1Items2.add("预约整改");
    }

    /**
     * dangerId identifies the record the upload belongs to, and title fills the header; a missing
     * extra leaves either one null.
     */
    private void getIntentData() {
        Intent i = getIntent();
        dangerId = i.getStringExtra("dangerId");
        title = i.getStringExtra("title");
    }

    private void setLisenter() {
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);
        ibBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llResult.setOnClickListener(this);
    }

    private void setAdapter() {
        // The adapter shares the same lists instance, so later edits to lists only need
        // notifyDataSetChanged to show up in the grid.
        adapterImage = new ShowImageAdapter(this, lists);
        gv.setAdapter(adapterImage);
    }

    private void initView() {
        tvTitle.setText(title);
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position one past the last image is treated as the add cell; with 3 images, position 3
        // starts capture and positions 0 to 2 open the viewer at that image.
        if (position == lists.size()) {
            //增加
            Log.d("DealProblem", "onItemClick: 增加");
            // handlerImage is passed on so that a new path can arrive as a what-0 message, which
            // ImageHandler appends and re-compresses.
            showCameraAction(handlerImage);
        } else {
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putStringArrayListExtra("image", lists);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    private void pickImage() {
        // On API 16 and above, the read-storage permission is checked before the selector opens;
        // without it, the request flow runs instead and nothing is picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean isShow = mShowCamera.getCheckedRadioButtonId() == R.id.show;
            // The default limit is 9 and applies when request_num is empty; text that does not
            // parse, such as "abc", leaves it at 9.
            int maxNum = 9;
            if (!TextUtils.isEmpty(mRequestNum.getText())) {
                try {
                    maxNum = Integer.valueOf(mRequestNum.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(isShow);
            selector.count(maxNum);
            if (mChoiceMode.getCheckedRadioButtonId() == R.id.single) {
                selector.single();
            } else {
                selector.multi();
            }
            // The current paths are passed in as the starting selection, so the result that comes
            // back is the whole new set and not just the additions.
            selector.origin(lists);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the platform says a rationale is due, the request is made only after the dialog's
        // OK button; Cancel closes the dialog without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title).setMessage(rationale).setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(DealProblemStepActivity.this, new String[]{permission},
                            requestCode);
                }
            }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The returned selection replaces the grid contents outright, since the selector
                // was seeded with lists and returns the full set.
                lists.clear();
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    lists.add(p);
                }
                // The upload copies are rebuilt on a background thread, so listsCopy keeps its
                // previous value until that thread posts back.
                compImage(lists);
                adapterImage.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell cannot be removed; returning true consumes the press, so onItemClick does
        // not also fire for it.
        if (position != lists.size()) {
            lists.remove(position);
            compImage(lists);
            adapterImage.notifyDataSetChanged();
        }
        return true;
    }

    private void compImage(final List<String> lists) {
        // Each call takes a new generation number, and only the newest run may publish; if run 1
        // finishes after run 2 started, compGeneration is 2 and run 1's result is dropped.
        final int generation = ++compGeneration;
        // The worker gets a snapshot, so later edits to lists on the main thread cannot change the
        // list while it iterates.
        final List<String> paths = new ArrayList<>(lists);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {

                    File file = new File(paths.get(i));
                    //创建 BitmapFactory.Options 对象
                    //设置一个值 进行采样处理
                    int inSampleSize = 5;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //设置
                    options.inSampleSize = inSampleSize;
                    // Decoding with inSampleSize set loads a reduced-resolution bitmap, which
                    // keeps memory use and upload size down for camera-sized photos.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // A path that cannot be decoded is skipped, so listsCopy can hold fewer
                    // entries than lists.
                    if (bitmap == null) {
                        continue;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The copy sits beside the original with a prefix, for example
                    // /sdcard/DCIM/a.jpg becomes /sdcard/DCIM/dopicture_a.jpg, so the source file
                    // is left untouched.
                    File f2 = new File(file.getParent() + "/dopicture_" + file.getName());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    try {
                        FileOutputStream fos = new FileOutputStream(f2);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                        // A path is recorded only after its write succeeds; a failed write drops
                        // that image from the result.
                        result.add(f2.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Publishing goes through the main-thread handler, so listsCopy is only ever
                // assigned on the UI thread, which is the same thread that reads it in onClick and
                // submit.
                handlerImage.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == compGeneration) {
                            listsCopy = result;
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.layout_recode:
                showPincker();
                break;
            case R.id.button:
                // Submitting needs both a chosen result and at least one compressed image;
                // listsCopy is checked rather than lists, so images whose compression has not
                // finished yet do not count.
                if (tvResult.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择处理结果", Toast.LENGTH_SHORT).show();
                } else if (listsCopy.size() <= 0) {
                    Toast.makeText(this, "请选择处理后的图片", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    private void showPincker() {
        // A new picker is built on each tap and always opens on the first option, whatever was
        // picked before.
        pvOptions2 = new OptionsPickerView(this);
        pvOptions2.setPicker(options1Items2);
        pvOptions2.setTitle("请选择");
        pvOptions2.setSelectOptions(0);
        pvOptions2.setCyclic(false,true,true);
        pvOptions2.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvResult.setText(options1Items2.get(options1).toString());
                // The index is stored as well as the text, because the request sends the index.
                pos=options1;
                vMasker.setVisibility(View.GONE);
            }
        });
        pvOptions2.show();
    }

    private void submit(){

        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        String url = "http://oa-server.example:7001/DSSZZL/homeSecurity?option=handlingProblem&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";

        // Every compressed file becomes its own form part, named after its file name, followed by
        // the person, dangerId and doresult fields.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (listsCopy != null) {
            for (int i = 0; i < listsCopy.size(); i++) {
                File f = new File(listsCopy.get(i));

                if (f != null) {
                    builder.addFormDataPart(f.getName(), f.getName(),
                            RequestBody.create(MediaType.parse("image/png"), f));
                }
            }
        }
        builder.addFormDataPart("person", userInfoSF.getObj_id());
        builder.addFormDataPart("dangerId", dangerId);
        // doresult is the zero-based picker index; choosing the third option sends "2".
        builder.addFormDataPart("doresult", pos + "");
        MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // A derived client with 200-second connect and read timeouts is built for this call only,
        // while the shared client field keeps its own settings.
        OkHttpClient okHttpClient = client.newBuilder()
                .connectTimeout(200, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(200, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        final Call call = okHttpClient.newCall(request);
        // The callbacks run on an OkHttp background thread, so results go through showTost to
        // reach the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(myDialog.isShowing())
                    myDialog.dismiss();
                // Every IOException, not only a timeout, ends up showing the connection-timeout
                // toast.
                showTost(APPLY_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(myDialog.isShowing())
                    myDialog.dismiss();
                try {
                    String res = response.body().string();
                    Log.i("DealProblem","onResponse: "+res);
                    JSONObject jsonObject = new JSONObject(res);
                    // STATE 0 maps to the upload-failed toast and 1 to success; any other value,
                    // or JSON that will not parse, gives the user no message.
                    int state = jsonObject.getInt("STATE");
                    switch (state) {
                        case 0:
                            showTost(APPLY_FALL2);
                            break;
                        case 1:
                            showTost(APPLY_SUCCESS);
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Both handlers are created while the activity is being constructed on the main thread, so
     * they bind to its Looper and their handleMessage runs on the UI thread.
     */
    MyHandrer handrer = new MyHandrer();
    private ImageHandler handlerImage = new ImageHandler();
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private void showTost(int result) {

        // what is always 0; the outcome travels in arg2, and that is the field MyHandrer switches
        // on.
        Message msg = new Message();
        msg.what = 0;
        msg.arg2 = result;
        handrer.sendMessage(msg);
    }
    class MyHandrer extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg2) {
                case APPLY_FALL2:
                    Toast.makeText(DealProblemStepActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case APPLY_SUCCESS:
                    Toast.makeText(DealProblemStepActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // Only on success are the compressed copies removed before the screen closes,
                    // so a failed attempt keeps them for another try.
                    deleteImage();
                    finish();
                    break;
                case APPLY_FAIL:
                    Toast.makeText(DealProblemStepActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 删除图片
     */
    private void deleteImage() {
        // Only the prefixed copies in listsCopy are deleted; the original photos listed in lists
        // are never removed here.
        if (listsCopy != null) {
            for (int i = 0; i < listsCopy.size(); i++) {
                File f = new File(listsCopy.get(i));
                if (f != null && f.isFile()) {
                    f.delete();
                }
            }
        }
    }

    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // msg.obj is expected to be a file path; it is appended and the whole list is
                    // compressed again, so listsCopy ends up covering the new image as well.
                    lists.add((String) msg.obj);
                    compImage(lists);
                    adapterImage.notifyDataSetChanged();
                    break;
            }
        }
    }
}
