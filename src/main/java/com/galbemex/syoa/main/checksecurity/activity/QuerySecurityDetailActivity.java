/*
 * Runs a home gas-safety inspection as nine pages in one container, then uploads the result.
 * onCreate reads the task from the intent, puts the record and meter-book numbers into a shared
 * SubmitAllInfo, builds every page around that object and shows page 0. showFragment swaps the
 * visible page, and the two IShowFragment submit methods send either a short form or the full form
 * through upload. The server's reply reaches MyHandler as a message code, which shows a toast, may
 * open the results list and closes the screen.
 */
package com.galbemex.syoa.main.checksecurity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.main.checksecurity.db.CommitDBHelper;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.fragment.CheckLoophlesFragment;
import com.galbemex.syoa.main.checksecurity.fragment.CookerFragment;
import com.galbemex.syoa.main.checksecurity.fragment.HeaterFragment;
import com.galbemex.syoa.main.checksecurity.fragment.IndoorPipeFragment;
import com.galbemex.syoa.main.checksecurity.fragment.OtherFragment;
import com.galbemex.syoa.main.checksecurity.fragment.SecurityBaseInfoFragment;
import com.galbemex.syoa.main.checksecurity.fragment.SecurityGasMeterFragment;
import com.galbemex.syoa.main.checksecurity.fragment.StandpipeFragment;
import com.galbemex.syoa.main.checksecurity.fragment.UserSecurityFragment;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;
import com.galbemex.syoa.utils.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * 入户安检：一页一页地填写(用户信息、入户情况、燃气表、立管阀门、户内管、灶具、热水器、检漏、其它)，
 * 各页共用一份 SubmitAllInfo，填完后连同图片一次上传
 */
public class QuerySecurityDetailActivity extends BaseActivity implements IShowFragment, View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;

    /**
     * A page's index in this list is its position for showFragment, and each page's factory gets
     * the same number.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the visible page. It is -1 until the first showFragment call, so that call has
     * nothing to hide.
     */
    private int current = -1;
    /**
     * Passed to all nine pages and read by upload, so whatever the pages write into it is what
     * gets sent.
     */
    private SubmitAllInfo submit = new SubmitAllInfo();
    private String recordId;
    private UserInfoSF userInfoSF;
    private Dialog myDialog;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Created together with the activity on the main thread, so the network callback's messages
     * are handled on the UI thread, where toasts and finish can run.
     */
    private MyHandler handler = new MyHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_security_detail);
        x.view().inject(this);
        userInfoSF = new UserInfoSF(this);
        tvTitle.setText("入户安检");
        ibBack.setOnClickListener(this);
        Intent i = getIntent();
        recordId = i.getStringExtra("recordId");
        String meterBookNo = i.getStringExtra("meterBookNo");
        String stateSql = i.getStringExtra("state");
        String tel = i.getStringExtra("tel");
        // The record and meter-book numbers go into submit before any page is built, so each page
        // sees them from the start.
        submit.setRecordid(recordId);
        submit.setMeterBookNo(meterBookNo);
        // The extras clentName and clentAddr are read under these exact keys. The sending screen
        // has to use the same keys, or these values arrive as null.
        fragments.add(UserSecurityFragment.newInstance(recordId, i.getStringExtra("clientNo"), i.getStringExtra("clentName"),
                i.getStringExtra("checkAddr"), i.getStringExtra("clentAddr"), tel, 0, submit, stateSql));
        fragments.add(SecurityBaseInfoFragment.newInstence(1, submit, meterBookNo, stateSql));
        fragments.add(SecurityGasMeterFragment.newInstance(2, i.getStringExtra("meterType"), submit, stateSql, ""));
        fragments.add(StandpipeFragment.newInstance(3, submit, stateSql, ""));
        fragments.add(IndoorPipeFragment.newInstance(4, submit, stateSql, ""));
        fragments.add(CookerFragment.newInstance(5, submit, stateSql, ""));
        fragments.add(HeaterFragment.newInstance(6, submit, stateSql, ""));
        fragments.add(CheckLoophlesFragment.newInstance(7, submit, stateSql, ""));
        fragments.add(OtherFragment.newInstance(8, meterBookNo, submit, tel, meterBookNo, stateSql, ""));
        showFragment(0);
        // 记下安检时所在的位置
        startDW(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Latitude and Longitude come from the base activity, and appending an empty
                // string turns them into text. Until this handler runs they stay unset in submit,
                // and upload leaves out any field whose value is null.
                submit.setLatitude(Latitude + "");
                submit.setLongitude(Longitude + "");
            }
        });
    }

    @Override
    public void showFragment(int position) {
        // A page is added to the container only the first time it is shown. After that it is
        // hidden rather than removed, so it keeps its views and entered values. Example: going
        // from 0 to 1 hides page 0 and adds page 1, and going back hides 1 and shows 0 again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_security, fragment);
        }
        transaction.commit();
        current = position;
    }

    /**
     * 未能入户(到访不遇、拒绝安检等)：上传入户情况、说明和照片
     */
    @Override
    public void submitAllData() {
        upload(false);
    }

    /**
     * 正常入户，各页都已填完：上传整份安检和各处的照片
     */
    @Override
    public void submitAllDataByFinish() {
        upload(true);
    }

    /**
     * Builds one multipart POST from submit and the stored user and sends it asynchronously. With
     * whole=false it sends the entry-status picture list and seven fields, including stateMemo.
     * With whole=true it adds eight more picture lists and replaces the fields with the first six
     * plus the full inspection set, so stateMemo is not sent in that case.
     */
    private void upload(final boolean whole) {
        myDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
        myDialog.show();
        String url = "http://server.example:7001/DSSZZL/homeSecurity?option=commitSecurity&companyId=" + userInfoSF.getCompanyId() + "&version=100010101";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<List<String>> pictures = new ArrayList<>();
        pictures.add(submit.getListsRH());
        String[][] fields = {{"recordId", submit.getRecordid()}, {"userid", userInfoSF.getObj_id()},
                {"clientNo", submit.getClientNo()}, {"state", submit.getState() == null ? "0" : submit.getState()},
                {"latitude", submit.getLatitude()}, {"longitude", submit.getLongitude()}, {"stateMemo", submit.getStateMemo()}};
        if (whole) {
            // A page whose hazard switch is off adds null here, and the loop below skips null
            // lists, so its pictures stay out of the upload. The matching hazard text fields are
            // set to null the same way.
            pictures.add(submit.isGasSwitch() ? submit.getListsRQB() : null);
            pictures.add(submit.isLgyhSwitch() ? submit.getListsLGYH() : null);
            pictures.add(submit.isFmyhSwitch() ? submit.getListsFMYH() : null);
            pictures.add(submit.isHngSwitch() ? submit.getListsHNGYH() : null);
            pictures.add(submit.isZjyhSwitch() ? submit.getListsZJYH() : null);
            pictures.add(submit.isRsqyhSwitch() ? submit.getListsRSQYH() : null);
            pictures.add(submit.isGasMixingSwitch() ? submit.getListsQHY() : null);
            pictures.add(submit.getListsYXZL());
            // Keeps indexes 0 to 5 (recordId through longitude) and drops index 6, stateMemo.
            fields = new String[][]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[5],
                    {"meterType", submit.getMeterType()}, {"meterNo", submit.getMeterNo()}, {"azwz", submit.getAzwz()},
                    {"rqbyhms", submit.isGasSwitch() ? submit.getRqbyhms() : null}, {"curdegree", submit.getGasNum()},
                    {"produtionDate", submit.getProdutionDate()}, {"gasMemo", submit.getGasMemo()}, {"lgwz", submit.getLgwz()},
                    {"lgyh", submit.isLgyhSwitch() ? submit.getLgyh() : null}, {"fmyh", submit.isFmyhSwitch() ? submit.getFmyh() : null},
                    {"sygc", submit.getSygc()}, {"hngyhms", submit.isHngSwitch() ? submit.getHngyhms() : null},
                    {"syqk", submit.getSyqk()}, {"azfs", submit.getAzfs()}, {"ljfs", submit.getLjfs()}, {"ljgqk", submit.getLjgqk()},
                    {"zjyh", submit.isZjyhSwitch() ? submit.getZjyh() : null}, {"zjxhbh", submit.getZjxhbh()},
                    {"sfyrsq", submit.getSfyrsq()}, {"reqazwz", submit.getReqazwz()}, {"rsqljfs", submit.getRsqljfs()},
                    {"rsqlx", submit.getRsqlx()}, {"rsqjxhbh", submit.getRsqjxhbh()},
                    {"rsqyh", submit.isRsqyhSwitch() ? submit.getRsqyh() : null}, {"jlfs", submit.getJlfs()},
                    {"lgjl", submit.getLgjl()}, {"fmjl", submit.getFmjl()}, {"hngjl", submit.getFngjl()},
                    {"glxjl", submit.getGlxjl()}, {"sfzh", submit.getSfzh()}, {"sfjq", submit.getSfjq()},
                    {"cflx", submit.getCflx()}, {"cfty", submit.getCfty()}, {"yqhj", submit.getYqhj()}, {"qhy", submit.getQhy()},
                    {"xcfs", submit.getXcfs()}, {"ajdh", submit.getAjdh()}, {"ajdbh", submit.getAjdbh()}, {"memo", submit.getMemo()}};
        }
        for (List<String> list : pictures) {
            for (int i = 0; list != null && i < list.size(); i++) {
                File f = new File(list.get(i));
                // Each picture becomes one part whose field name and file name are both the file's
                // own name, sent as image/png whatever its real type. Two files with the same name
                // give two parts with the same key.
                builder.addFormDataPart(f.getName(), f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
            }
        }
        for (String[] field : fields) {
            // Null values are left out rather than sent. A null state was already turned into "0"
            // above, but a null clientNo is simply dropped.
            if (field[1] != null) {
                builder.addFormDataPart(field[0], field[1]);
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // newBuilder shares the base client's connection pool and dispatcher but sets 200-second
        // connect and read timeouts for this request only.
        client.newBuilder().connectTimeout(200, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS).build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp background thread. Any network failure lands here, not only a
                // timeout, and message 0 makes the handler show the timeout toast on the UI
                // thread.
                myDialog.dismiss();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myDialog.dismiss();
                try {
                    JSONObject jb = new JSONObject(response.body().string());
                    // STATE 1 means success: code 3 for a full upload and 1 for a short one. Any
                    // other STATE, or a body that is not this JSON, gives 2. Example: whole=true
                    // with {"STATE":1} sends 3.
                    handler.sendEmptyMessage(jb.getInt("STATE") == 1 ? (whole ? 3 : 1) : 2);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 已保存在本地、等着在安检列表里上传的安检：各页销毁时不删它的压缩图片(上传后由安检列表删)
        Cursor c = new CommitDBHelper(this, "security.db", null, 1).getReadableDatabase().query("sy" + submit.getMeterBookNo(),
                null, "clientno = ?", new String[]{submit.getClientNo() + ""}, null, null, null);
        // The table name depends on the meter-book number, and the lookup uses clientNo + "",
        // which turns a null client number into the text null. If any row matches, every picture
        // list is emptied before super.onDestroy, which is where the support library destroys the
        // pages.
        if (c.getCount() > 0) {
            for (List<String> list : Arrays.asList(submit.getListsRH(), submit.getListsRQB(), submit.getListsLGYH(),
                    submit.getListsFMYH(), submit.getListsHNGYH(), submit.getListsZJYH(), submit.getListsRSQYH(),
                    submit.getListsQHY(), submit.getListsYXZL())) {
                if (list != null) {
                    list.clear();
                }
            }
        }
        c.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(QuerySecurityDetailActivity.this, "链接超时", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(QuerySecurityDetailActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // 正常入户的安检上传后，显示这次查出的隐患(安检结果)
                    Intent i = new Intent(QuerySecurityDetailActivity.this, DealProblemListActivity.class);
                    i.putExtra("recordId", recordId);
                    startActivity(i);
                // Case 3 has no break, so after opening the results list it falls through to here.
                // Both kinds of successful upload show the success toast and close this screen.
                case 1:
                    Toast.makeText(QuerySecurityDetailActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    }
}
