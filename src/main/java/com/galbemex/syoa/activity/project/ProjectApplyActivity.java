/*
 * Lets a user fill in a project application, or reload a stored one and resubmit it, and posts it
 * as one JSON string to the project servlet. When the intent extra type equals "exchage",
 * getIntentData starts a load of the stored node content. MyHandler2 parses the reply into a
 * ProjectApplyDetailsInfo, and showData copies it into the form; any other type value starts a
 * blank form. Submitting runs checkNull, then a confirm dialog if approvers are chosen, then
 * sendProject and makeJson, and MyHandler closes the screen on success. The type field is shared
 * state: it tells onActivityResult which image list to extend and tells the date picker which date
 * to set.
 */
package com.galbemex.syoa.activity.project;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.adapter.approval.ApprovalPersonItemAdapter;
import com.galbemex.syoa.adapter.approval.ProjectAdpater;
import com.galbemex.syoa.entity.ApprovalPersonItem;
import com.galbemex.syoa.entity.ProjectApplyDetailsInfo;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.ui.MyDialog;
import com.galbemex.syoa.ui.MyGridView;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.LoadingDialog;
import com.galbemex.syoa.utils.ResponseParser;
import com.galbemex.syoa.utils.imageselect.MultiImageSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the single click and item-click listener for its views; onClick dispatches by view id.
 */
public class ProjectApplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Image paths picked for the ht, ys and tz rows. Each list backs its own ProjectAdpater, so
     * after appending, the matching adapter must be notified.
     */
    private ArrayList<String> htListPath = new ArrayList<>();
    private ArrayList<String> ysListPath = new ArrayList<>();
    private ArrayList<String> tzListPath = new ArrayList<>();
    @ViewInject(R.id.result)
    private TextView mResultText;
    private RadioGroup mChoiceMode;
    private RadioGroup mShowCamera;
    private Dialog mydialog;
    private EditText mRequestNum;
    /**
     * Paths from the latest image selector result. They are passed back as the preselection the
     * next time pickImage runs, whichever row opened it.
     */
    private ArrayList<String> mSelectPath;
    private static final int REQUEST_IMAGE = 2;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.tv_project_money)
    private TextView tvMoney;
    @ViewInject(R.id.ys)
    private TextView YS;
    @ViewInject(R.id.tz)
    private TextView TZ;
    @ViewInject(R.id.ll_photo_ht)
    private LinearLayout llHT;
    @ViewInject(R.id.ll_photo_ys)
    private LinearLayout llYS;
    @ViewInject(R.id.ll_photo_tz)
    private LinearLayout llTZ;
    @ViewInject(R.id.btn_project_submit_pro)
    private Button btnSubmit;
    @ViewInject(R.id.project_etime)
    private TextView tvEtime;
    @ViewInject(R.id.project_stime)
    private TextView tvStime;
    @ViewInject(R.id.tv_project_kind)
    private TextView tvProjectKind;
    @ViewInject(R.id.ll_project_type_project)
    private LinearLayout llProjectType;
    @ViewInject(R.id.gv_tz)
    private ListView gvTZ;
    @ViewInject(R.id.gv_ht)
    private ListView gvHT;
    @ViewInject(R.id.gv_ys)
    private ListView gvYS;
    @ViewInject(R.id.et_project_name)
    private EditText etName;
    @ViewInject(R.id.ll_project_kind)
    private LinearLayout llProjectKind;
    @ViewInject(R.id.ll_stime)
    private LinearLayout llStartTime;
    @ViewInject(R.id.et_project_count)
    private EditText etCount;
    @ViewInject(R.id.et_project_addr)
    private EditText etAddr;
    @ViewInject(R.id.tv_project_type)
    private TextView tvProjectType;
    /**
     * Empty for a new application. In edit mode it is set from the intent, and makeJson sends it
     * as projectid.
     */
    private String projectId = "";
    /**
     * Index into cities2, set by choseKinde or loaded by showData and sent as method; it stays 0
     * if the user never chooses.
     */
    private int methodPosition;
    @ViewInject(R.id.total)
    private EditText etTotal;
    @ViewInject(R.id.iv_allkindmoney)
    private ImageView ivALLkindMoney;
    @ViewInject(R.id.ll_show_allkind_money)
    private LinearLayout llShowKindMony;
    @ViewInject(R.id.wjdj)
    private EditText etWJDJ;
    @ViewInject(R.id.exeprice)
    private EditText etExeprice;
    @ViewInject(R.id.budprice)
    private EditText etBudprice;
    @ViewInject(R.id.ll_allkind_money)
    private LinearLayout llallKindMoney;
    @ViewInject(R.id.ll_etime)
    private LinearLayout llEndTime;
    private Date dateStart;
    private Date dateEnd;
    /**
     * Holds ht, ys or tz (set before pickImage) or begin or end (set when a date row is tapped).
     * onActivityResult and the time-select callback both switch on it, so whichever flow set it
     * last decides.
     */
    private String type;
    private UserInfoSF userInfoSF;
    /**
     * MyHandler handles the submit reply; MyHandler2 handles the edit-mode load reply.
     */
    private MyHandler mHandler = new MyHandler();
    private MyHandler2 mHandler2 = new MyHandler2();
    private ProjectAdpater adpter;
    private ProjectAdpater adpterys;
    private ProjectAdpater adptertz;
    private StringBuilder sb = new StringBuilder();
    private StringBuilder sbname = new StringBuilder();
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    TimePickerView pvTime;
    /**
     * The index, not the text, is sent as method, and showData maps a stored method back through
     * this array, so reordering entries changes what a stored index displays.
     */
    String[] cities2 = new String[]{"预算定额", "物价文件"};
    /**
     * Same scheme for the project type: the index is sent as type and showData looks a stored type
     * up here.
     */
    String[] cities = new String[]{"小区集中用户", "工程类", "预埋", "整改", "搬迁"};
    @ViewInject(R.id.ll_approval_person)
    private LinearLayout llApproval;
    @ViewInject(R.id.gv_approval_person)
    private MyGridView gvPerson;
    @ViewInject(R.id.tv_result_person)
    private TextView tvPerson;
    private ApprovalPersonItemAdapter psersonAdapter;
    /**
     * Chosen approvers. While it is empty, submit skips the confirm dialog and the button shows
     * the save label.
     */
    private List<ApprovalPersonItem> lists = new ArrayList<>();
    /**
     * Index into cities, set by choseType or loaded by showData; it defaults to 0 when nothing is
     * chosen.
     */
    private int typePosition;
    private String typemethod;
    private String noteID;
    /**
     * Filled by MyHandler2 from the edit-mode load and read by showData.
     */
    private ProjectApplyDetailsInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_project);
        Log.d("appdbg", "onCreate: ");
        // Fills the @ViewInject fields from the layout just set; every later step in onCreate uses
        // those fields.
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sb.delete(0, sb.length());
        lists.clear();
        setAdapter();
        // Starts the edit-mode load when applicable; its reply arrives later on MyHandler2, after
        // the adapters and listeners are in place.
        getIntentData();
        setListener();
    }

    /**
     * Copies the loaded info into the form and opens the money panel, so the next tap on the
     * toggle collapses it. type and method must parse as integers in 0–4 and 0–1; otherwise
     * parseInt or the array lookup throws.
     */
    private void showData() {
        llallKindMoney.setVisibility(View.VISIBLE);
        etName.setText(info.getName());
        typePosition = Integer.parseInt(info.getType().trim());
        tvProjectType.setText(cities[typePosition]);
        methodPosition = Integer.parseInt(info.getMethod().trim());
        tvProjectKind.setText(cities2[methodPosition]);
        // Keeps only the text before the first space, dropping any time part of the stored value.
        tvStime.setText(info.getStime().split(" ")[0]);
        tvEtime.setText(info.getEtime().split(" ")[0]);
        etCount.setText(info.getCount());
        // The summary line and the total field both show exeprice_total. etWJDJ gets budprice and
        // etBudprice gets budprice_total.
        tvMoney.setText(info.getExeprice_total());
        etWJDJ.setText(info.getBudprice());
        etExeprice.setText(info.getExeprice());
        etBudprice.setText(info.getBudprice_total());
        etTotal.setText(info.getExeprice_total());
        etAddr.setText(info.getAddr());
        etMemo.setText(info.getMemo());
    }

    /**
     * Shows a loading dialog kept in mydialog, which MyHandler2 dismisses on reply. It then asks
     * for one node's content, identified by projectid and nodeid.
     */
    private void getExchageData() {
        Log.d("appdbg", "getExchageData: ");
        mydialog = LoadingDialog.createLoadingDialog(this, "正在努力加载...");
        mydialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "queryProjectNodeContent");
        paramMap.put("projectid", projectId);
        paramMap.put("nodeid", noteID);
        Log.d("appdbg", "sendData: " + paramMap);
        new HttpClient(this, mHandler2, "http://app-host.example:7001/DSSZZL/projectServlet?", paramMap).getRequestToArray();
    }

    /**
     * The type extra must be present, because equals is called on it directly. Only the value
     * exchage enters edit mode, and only then are projectId and noteID read.
     */
    private void getIntentData() {
        Intent in = getIntent();
        typemethod = in.getStringExtra("type");
        Log.d("appdbg", "getIntentData: " + typemethod);
        if (typemethod.equals("exchage")) {
            projectId = in.getStringExtra("projectId");
            noteID = in.getStringExtra("noteID");
            Log.d("appdbg", "getIntentData: " + projectId + "-----" + noteID);
            getExchageData();
        }
    }

    /**
     * Binds each image list to its own adapter and the approver list to the grid. The lists are
     * later changed in place, so these same list objects must stay bound.
     */
    private void setAdapter() {
        adpterys = new ProjectAdpater(this, ysListPath);
        adptertz = new ProjectAdpater(this, tzListPath);
        adpter = new ProjectAdpater(this, htListPath);
        gvHT.setAdapter(adpter);
        gvTZ.setAdapter(adptertz);
        gvYS.setAdapter(adpterys);
        psersonAdapter = new ApprovalPersonItemAdapter(lists, this);
        gvPerson.setAdapter(psersonAdapter);
    }

    /**
     * The four views looked up first hold the image selector options that pickImage reads. A tap
     * on the start or end row goes to onClick, whose showPickerView builds the picker and replaces
     * both rows' listeners with ones that show it.
     */
    private void setListener() {
        mResultText = (TextView) findViewById(R.id.result);
        mChoiceMode = (RadioGroup) findViewById(R.id.choice_mode);
        mShowCamera = (RadioGroup) findViewById(R.id.show_camera);
        mRequestNum = (EditText) findViewById(R.id.request_num);
        btnSubmit.setOnClickListener(this);
        llProjectType.setOnClickListener(this);
        llProjectKind.setOnClickListener(this);
        llShowKindMony.setOnClickListener(this);
        llApproval.setOnClickListener(this);
        llHT.setOnClickListener(this);
        llYS.setOnClickListener(this);
        llTZ.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
        gvPerson.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Each photo row records which list should receive the next selection before opening the
        // selector.
        switch (v.getId()) {
            case R.id.ll_photo_ht:
                type = "ht";
                pickImage();
                break;
            case R.id.ll_photo_ys:
                type = "ys";
                pickImage();
                break;
            case R.id.ll_photo_tz:
                type = "tz";
                pickImage();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_stime:
                showPickerView();
                break;
            case R.id.ll_etime:
                showPickerView();
                break;
            case R.id.ll_project_type_project:
                choseType();
                break;
            case R.id.ll_project_kind:
                choseKinde();
                break;
            case R.id.ll_show_allkind_money:
                showAllkindMondey();
                break;
            case R.id.ll_approval_person:
                choseApprovalPerson();
                break;
            case R.id.btn_project_submit_pro:
                checkNull();
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in form order and toasts only the first empty one; memo and the two price
     * fields are not checked. With at least one approver the user confirms in a dialog first; with
     * none the project is sent at once.
     */
    private void checkNull() {
        boolean flag = true;
        if (etName.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入项目名称", Toast.LENGTH_SHORT).show();
        } else if (tvStime.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入项目开始时间", Toast.LENGTH_SHORT).show();
        } else if (tvEtime.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入项目结束时间", Toast.LENGTH_SHORT).show();
        } else if (etCount.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入安装户数", Toast.LENGTH_SHORT).show();
        } else if (etTotal.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入项目执行总价", Toast.LENGTH_SHORT).show();
        } else if (etAddr.getText().toString().equals("")) {
            flag = false;
            Toast.makeText(this, "请输入项目地址", Toast.LENGTH_SHORT).show();
        }
        if (flag) {
            if (lists.size() > 0) {
                showMyDialog();
            } else {
                sendProject();
            }
        }
    }

    private void showMyDialog() {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("选择审批人后，项目无法删除和修改，确定提交吗？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Only the positive button submits; cancelling leaves the form as it is.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendProject();
            }
        });
        builder.create().show();
    }

    /**
     * Toggles the detailed money panel with a 500 ms slide and fade. Expanding makes it visible at
     * once so the animation shows; collapsing hides it only in onAnimationEnd, so it stays visible
     * while fading. Both directions copy the total into the summary line.
     */
    private void showAllkindMondey() {
        if (llallKindMoney.getVisibility() == View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(llallKindMoney, "translationY", -200, 0);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(llallKindMoney, "alpha", 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorAlpha).with(animator);
            animatorSet.setDuration(500);
            animatorSet.start();
            llallKindMoney.setVisibility(View.VISIBLE);
            //展开
            ivALLkindMoney.setImageResource(R.mipmap.down);
            tvMoney.setText(etTotal.getText().toString());
        } else {
            //收回
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(llallKindMoney, "alpha", 1, 0);
            ObjectAnimator animator = ObjectAnimator.ofFloat(llallKindMoney, "translationY", 0, -200);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.play(animatorAlpha).with(animator);
            set.start();
            // The listener is attached after start but still receives the end event, which fires
            // later on the animation timeline.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    llallKindMoney.setVisibility(View.GONE);
                    ivALLkindMoney.setImageResource(R.mipmap.excel_getin_right);
                    tvMoney.setText(etTotal.getText().toString());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Stores the chosen index: for example, the second entry gives which = 1, which makeJson later
     * sends as method "1".
     */
    private void choseKinde() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog));
        builder.setTitle("请选择项目类型");
        builder.setIcon(R.mipmap.fire);
        builder.setItems(cities2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("appdbg", "onClick: " + which);
                tvProjectKind.setText("" + cities2[which]);
                methodPosition = which;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Stores the chosen index in typePosition; for example, the third entry gives which = 2, sent
     * as type "2".
     */
    private void choseType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择项目类型");
        builder.setIcon(R.mipmap.fire);
        builder.setItems(cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("appdbg", "onClick: " + which);
                tvProjectType.setText("" + cities[which]);
                typePosition = which;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Request code 92 is matched in onActivityResult, which expects result code 93 with name and
     * userid extras.
     */
    private void choseApprovalPerson() {
        Intent intent = new Intent(this, ApprovalChoseActivity.class);
        startActivityForResult(intent, 92);
    }

    /**
     * Sends the whole form as one params string; MyHandler handles the reply.
     */
    private void sendProject() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("option", "projectApplication");
        paramMap.put("params", "" + makeJson());
        Log.d("appdbg", "sendProject: " + paramMap.toString());
        new HttpClient(this, mHandler, "http://app-host.example:7001/DSSZZL/projectServlet?", paramMap).getRequestToArray();
    }

    /**
     * Builds the submit payload from the current form state. If a put throws JSONException, the
     * fields already added are still returned.
     */
    private String makeJson() {
        Log.d("appdbg", "makeJson:");
        JSONObject object = new JSONObject();
        try {
            object.put("name", etName.getText().toString());
            object.put("type", "" + typePosition);
            object.put("method", "" + methodPosition);
            object.put("stime", tvStime.getText());
            object.put("etime", tvEtime.getText());
            object.put("count", etCount.getText().toString());
            object.put("money", etTotal.getText().toString());
            object.put("budprice", etBudprice.getText().toString());
            object.put("exeprice", etExeprice.getText().toString());
            object.put("addr", etAddr.getText().toString());
            object.put("memo", etMemo.getText().toString());
            object.put("userid", userInfoSF.getObj_id());
            object.put("projectid", projectId);
            // Approver ids are joined with single spaces: ids 7 and 9 give "7 9 ", trimmed to "7
            // 9", and no approvers gives an empty string. An id added twice appears twice.
            String person = "";
            for (int i = 0; i < lists.size(); i++) {
                person = person + lists.get(i).getId() + " ";
            }
            object.put("sendPersonList", person.trim());
            Log.d("appdbg", "makeJson: " + person);
            object.put("contract", "");
            object.put("budget", "");
            object.put("drawing", "");
            Log.d("appdbg", "makeJson: " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "" + object.toString();
    }

    @ViewInject(R.id.et_project_memo)
    private EditText etMemo;

    private void pickImage() {
        // From API 16 on, a missing read-storage permission first triggers a request;
        // onRequestPermissionsResult calls pickImage again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            boolean showCamera = mShowCamera.getCheckedRadioButtonId() == R.id.show;

            // The limit defaults to 9. A request_num text that is not an integer, such as "abc",
            // leaves 9, while "3" sets it to 3.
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

            // Passing the previous result preselects those images in the selector.
            selector.origin(mSelectPath);

            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * When the platform says a rationale is due, shows an explanation dialog and requests only if
     * the user confirms; otherwise requests directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ProjectApplyActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the superclass unchanged.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // an interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful selector result is read; a cancelled one leaves all three lists
        // untouched.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                // Each returned path is appended to the list named by type, and that list's
                // adapter is notified per path. Appending rather than replacing means a reselected
                // path is added again.
                for (String p : mSelectPath) {
                    sb.append(p);
                    sb.append("\n");
                    switch (type) {
                        case "ys":
                            ysListPath.add(p);
                            adpterys.notifyDataSetChanged();
                            break;
                        case "ht":
                            htListPath.add(p);
                            adpter.notifyDataSetChanged();
                            break;
                        case "tz":
                            tzListPath.add(p);
                            adptertz.notifyDataSetChanged();
                            break;
                    }
                }
            }
        }
        // The approver screen answers with result code 93. Each answer appends one person, then
        // showName refreshes the grid and the button label.
        if (requestCode == 92 && resultCode == 93) {
            String name = data.getStringExtra("name");
            String userid = data.getStringExtra("userid");
            ApprovalPersonItem info = new ApprovalPersonItem();
            info.setId(userid);
            info.setName(name);
            lists.add(info);
            showName();
        }
    }

    /**
     * The button label reflects whether any approver is chosen, the same condition checkNull uses
     * to decide on the confirm dialog.
     */
    private void showName() {
        Log.d("appdbg", "showName: " + lists.toString());
        psersonAdapter.notifyDataSetChanged();
        if (lists.size() > 0) {
            btnSubmit.setText("发起立项");
        } else {
            btnSubmit.setText("保存");
        }
    }

    /**
     * Tapping an approver in the grid removes it; position indexes lists directly because the grid
     * adapter is built on that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lists.remove(position);
        showName();
    }

    /**
     * Handles the submit reply. An empty obj is ignored and parsing errors are only printed. Only
     * what == 1 shows success and closes the screen; any other code leaves the form open with no
     * message.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            try {
                ResponseParser parser = (ResponseParser) msg.obj;
                parser.getDataJsonObject("CONTENT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 1:
                    showToast();
                    break;
            }
        }
    }

    /**
     * finish returns to the calling screen after the success toast.
     */
    private void showToast() {
        Toast.makeText(this, "申请立项成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showPickerView() {// 配置日期选择器及开始、结束时间的点击事件
        // Builds a day-resolution picker that starts at today; a new one is created on every call.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // If a chosen start is after an already chosen end, or the reverse, the date stays
                // stored but its text is cleared, so checkNull blocks submission. For example,
                // with an end already set, picking a start one day later leaves the start field
                // empty.
                switch (type) {
                    case "begin":
                        dateStart = date;
                        tvStime.setText(getTime(date));
                        if (dateEnd != null && dateStart.getTime() > dateEnd.getTime()) {
                            tvStime.setText("");
                        }
                        break;
                    case "end":
                        tvEtime.setText(getTime(date));
                        dateEnd = date;
                        if (dateStart != null && dateStart.getTime() > dateEnd.getTime()) {
                            tvEtime.setText("");
                        }
                        break;
                }
            }
        });
        // These listeners replace the ones set in setListener, so later taps open the picker
        // directly. Setting type after show works because the selection comes from a later user
        // action.
        llStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pvTime.show();
                type = "begin";

            }
        });
        llEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pvTime.show();
                type = "end";

            }
        });
    }

    /**
     * 将日期格式化为 yyyy-MM-dd
     */

    public static String getTime(Date date) {
        // A formatter is built per call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        return format.format(date);
    }

    /**
     * Handles the edit-mode load reply and fills info from it.
     */
    class MyHandler2 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog first, so it closes even when the reply is empty or
            // cannot be parsed.
            if (mydialog.isShowing()) {
                mydialog.dismiss();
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
                    if (jsonObject == null)
                        break;
                    info = new ProjectApplyDetailsInfo();
                    Log.d("appdbg", "getExchageData:  end2 ");
                    try {
                        // getJSONObject throws if basicinfo, money or billinfo is missing, which
                        // skips the remaining setters. optString fills any absent key with an
                        // empty string.
                        JSONObject basicinfo = jsonObject.getJSONObject("basicinfo");
                        info.setName(basicinfo.optString("name"));
                        info.setType(basicinfo.optString("type"));
                        info.setMethod(basicinfo.optString("method"));
                        info.setMoney(basicinfo.optString("money"));
                        info.setStime(basicinfo.optString("stime"));
                        info.setEtime(basicinfo.optString("etime"));
                        info.setCount(basicinfo.optString("count"));
                        info.setAddr(basicinfo.optString("addr"));
                        info.setMemo(basicinfo.optString("memo"));
                        info.setDealpersonID(basicinfo.optString("dealpersonID"));
                        info.setDealpersonName(basicinfo.optString("dealpersonName"));
                        JSONObject money = jsonObject.getJSONObject("money");
                        info.setBudprice(money.optString("budprice"));
                        info.setExeprice(money.optString("exeprice"));
                        info.setBudprice_total(money.optString("budprice_total"));
                        info.setExeprice_total(money.optString("exeprice_total"));
                        JSONObject billinfo = jsonObject.getJSONObject("billinfo");
                        info.setBillamount(billinfo.optString("billamount"));
                        info.setTime(billinfo.optString("time"));
                        info.setState(billinfo.optString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The form is filled even if parsing stopped partway through, as long as a type was read.
                    if (!TextUtils.isEmpty(info.getType())) {
                        showData();
                    }
                    break;
            }
        }
    }
}
