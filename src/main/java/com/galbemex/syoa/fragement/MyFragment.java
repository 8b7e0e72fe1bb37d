/*
 * Shows the signed-in user's profile page and sends its rows to other screens. onCreateView
 * inflates and injects the layout and makes this fragment the listener for all four clickable
 * views. onResume rereads the stored user info on every return, so edits made in other screens
 * appear. onClick opens the password, phone or gesture-lock screen, or signs out; the sign-out
 * path uses userInfoSF, which only onResume assigns.
 */
package com.galbemex.syoa.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.BaseFragment;
import com.galbemex.syoa.activity.LoginActivity;
import com.galbemex.syoa.activity.lockpwd.LockPwdActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.login.ChangePwdActivity;
import com.galbemex.syoa.login.ChangeTelActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的：用户的信息，修改密码、手机号和手势密码，退出登录
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ib_back)
    private ImageButton ibBack;
    @ViewInject(R.id.iv_photo)
    private ImageView ivPhoto;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_dept)
    private TextView tvDept;
    @ViewInject(R.id.tv_tel)
    private TextView tvTel;
    @ViewInject(R.id.rl_change_pwd)
    private RelativeLayout rlChangePwd;
    @ViewInject(R.id.rl_change_tel)
    private RelativeLayout rlChangeTel;
    @ViewInject(R.id.rl_lock_pwd)
    private RelativeLayout rlLockPwd;
    @ViewInject(R.id.btn_exit)
    private Button btnExit;
    private UserInfoSF userInfoSF;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // x.view().inject fills every @ViewInject field from this view, so it has to run before
        // any of the field uses below.
        View v = inflater.inflate(R.layout.fragment_my, null);
        x.view().inject(this, v);
        tvTitle.setText("我的");
        // The shared title bar's back button is hidden on this page.
        ibBack.setVisibility(View.GONE);
        rlChangePwd.setOnClickListener(this);
        rlChangeTel.setOnClickListener(this);
        rlLockPwd.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 修改手机号后回到这里时显示新的号码
        userInfoSF = new UserInfoSF(getActivity());
        tvName.setText(userInfoSF.getUserName());
        tvDept.setText(userInfoSF.getDept());
        tvTel.setText(userInfoSF.getTel());
        // If the photo is missing or fails to load, Glide shows the default avatar instead.
        Glide.with(this).load(userInfoSF.getPhoto()).error(R.mipmap.defalt_man_touxiang).into(ivPhoto);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_pwd:
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                break;
            case R.id.rl_change_tel:
                startActivity(new Intent(getActivity(), ChangeTelActivity.class));
                break;
            case R.id.rl_lock_pwd:
                startActivity(new Intent(getActivity(), LockPwdActivity.class));
                break;
            case R.id.btn_exit:
                // The stored user info is cleared before the login screen opens, and the host
                // activity is then finished so that back from login cannot return here.
                userInfoSF.clear();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
