/*
 * Shows the first inspection step: client number, name, inspection and client addresses, and
 * phone, all taken from arguments. The same values are copied into the shared SubmitAllInfo so
 * later steps can read them. Tapping the phone row opens the dialer, and the button moves the host
 * to step index + 1. The presenter is asked for details by record id, and the result only replaces
 * the lists field.
 */
package com.galbemex.syoa.main.checksecurity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.main.checksecurity.entity.QuerySecurityDetails;
import com.galbemex.syoa.main.checksecurity.entity.SubmitAllInfo;
import com.galbemex.syoa.main.checksecurity.persenter.IQureySecurityDetailPersenter;
import com.galbemex.syoa.main.checksecurity.persenter.impl.QureySecurityDetailsPersenterImpl;
import com.galbemex.syoa.main.checksecurity.view.IQureySecurityDetailView;
import com.galbemex.syoa.main.checksecurity.view.IShowFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 安检的第一个界面，显示相关的用户信息
 */

public class UserSecurityFragment extends BaseFragment implements IQureySecurityDetailView, View.OnClickListener {

    @ViewInject(R.id.tv_details_clientno)
    private TextView tvClientNo;//显示用户编号
    @ViewInject(R.id.tv_details_clientname)
    private TextView tvClientName;//客户名字
    @ViewInject(R.id.tv_details_checkAddr)
    private TextView tvCheckAddr;//安检地址
    @ViewInject(R.id.tv_details_clientAddr)
    private TextView tvClientAddr;//客户地址
    private IQureySecurityDetailPersenter persenter;
    private int index;
    private IShowFragment listner;
    @ViewInject(R.id.submit_details)
    private Button btnNext;
    /**
     * Bundle keys repeat these field names, including the spellings "chackAddr" and "clentAddr",
     * so newInstance and onCreateView must stay in step.
     */
    private String recordId, clientNo, clientName, chackAddr, clentAddr, stateSql, tel;
    @ViewInject(R.id.ll_phone)
    private LinearLayout llPhone;
    @ViewInject(R.id.tv_ditails_telNo)
    private TextView tvTel;
    private SubmitAllInfo submit;
    /**
     * Starts empty; showView replaces it with whatever the presenter returns.
     */
    private List<QuerySecurityDetails> lists = new ArrayList<>();


    public static UserSecurityFragment newInstance(String recordId, String clientNo, String clientName, String chackAddr, String clentAddr, String tel, int index, SubmitAllInfo submit, String stateSql) {
        UserSecurityFragment fragment = new UserSecurityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        bundle.putString("clientNo", clientNo);
        bundle.putString("clientName", clientName);
        bundle.putString("chackAddr", chackAddr);
        bundle.putString("clentAddr", clentAddr);
        bundle.putString("stateSql", stateSql);
        bundle.putString("tel", tel);
        bundle.putInt("index", index);
        bundle.putSerializable("submit", submit);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_security, null);
        x.view().inject(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordId = bundle.getString("recordId");
            clientNo = bundle.getString("clientNo");
            clientName = bundle.getString("clientName");
            chackAddr = bundle.getString("chackAddr");
            clentAddr = bundle.getString("clentAddr");
            stateSql = bundle.getString("stateSql");
            tel = bundle.getString("tel");
            index = bundle.getInt("index");
            submit = (SubmitAllInfo) bundle.getSerializable("submit");
            // Copied into the shared submit object so later steps have the client data; the
            // compression step, for one, names files with the client number.
            submit.setClientname(clientName);
            submit.setCheckaddr(chackAddr);
            submit.setClientaddr(clentAddr);
            submit.setClientNo(clientNo);
            submit.setTel1(tel);
        }
        initView();
        setLisener();

        return view;
    }

    private void setLisener() {
        llPhone.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void initView() {
        // The host activity must implement IShowFragment, or this cast throws ClassCastException.
        listner = (IShowFragment) getActivity();
        persenter = new QureySecurityDetailsPersenterImpl(this);
        // The result comes back through showView. The text views are filled from the arguments,
        // not from that result.
        persenter.getDetailsUserInfo(recordId, getActivity());
        tvClientNo.setText(clientNo);
        tvClientName.setText(clientName);
        tvCheckAddr.setText(chackAddr);
        tvClientAddr.setText(clentAddr);
        tvTel.setText(tel);
    }

    @Override
    public void showView(List<QuerySecurityDetails> lists) {
       // Only stores the list; nothing on screen changes.
       this.lists = lists;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ACTION_DIAL opens the dialer with the shown number filled in but places no call, so
            // no call permission is needed.
            case R.id.ll_phone:
                Intent i = new Intent();
                //封装一个Intent
                i.setAction(Intent.ACTION_DIAL);
                //设置拨打电话的动作
                i.setData(Uri.parse("tel:" + tvTel.getText()));
                //设置拨打电话的号码
                //开启系统拨号器
                startActivity(i);
                break;
            case R.id.submit_details:
                // Advances the host activity to the next step; nothing here is checked first.
                listner.showFragment(index + 1);
                break;
        }
    }
}
