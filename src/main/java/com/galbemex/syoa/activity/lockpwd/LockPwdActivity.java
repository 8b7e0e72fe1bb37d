/*
 * Pattern-lock screen with two modes, chosen by whether a pattern is stored under "pwd" in the
 * "pwd" preferences. With none, the user draws twice and a matching pair is saved; otherwise each
 * drawing is checked against the stored one. onCreate must run initView before getSF, which writes
 * into the found views. Success opens MainActivity and finishes; five wrong unlocks, or either
 * bottom link, blanks the saved login and opens LoginActivity instead.
 */
package com.galbemex.syoa.activity.lockpwd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.LoginActivity;
import com.galbemex.syoa.activity.MainActivity;
import com.galbemex.syoa.ui.MaterialLockView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LockPwdActivity extends Activity {
    private SharedPreferences spf;
    private TextView tv;                                //提示文字
    private TextView tvName;                        //用户名
    private ImageView ivBG;                          //背景图

    private MaterialLockView materialLockView;//九宫格
    private TextView tvFroget;                    //下面的忘记密码
    private TextView tvOther;                    //下面的其他账号
    private String CorrectPattern = "";       //被记录的密码
    /**
     * Loaded once in getSF; an empty value selects setup mode for the whole life of this screen.
     */
    private String pwd = "";
    private String name = "";
    private SharedPreferences spf2;
    /**
     * Non-empty means the first setup drawing was accepted, so the next drawing is treated as the
     * confirmation.
     */
    private String pwdFirst = "";//记录了第一次绘制的密码
    private String pwdSecond = "";//记录了第二次绘制的密码
    /**
     * Static, so the remaining count survives this screen being finished and reopened in the same
     * process. It resets to 5 on any success and when it reaches 0.
     */
    private static int num = 5;//剩余尝试次数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_pwd);
        initView();
        getSF();
        setLisenter();
    }


    /**
     * 获取本地存储的信息
     */
    private void getSF() {
         spf = getSharedPreferences("pwd",MODE_PRIVATE);
         pwd =spf.getString("pwd","");
        spf2 = getSharedPreferences("userinfo", MODE_PRIVATE);
        name = spf2.getString("userName", "");
        tvName.setText(name);
        // getString defaults to an empty string, so a missing key and a blank saved value both
        // mean setup mode.
        if (pwd.equals("")){
            tv.setText("请设置您的密码");
            tvOther.setVisibility(View.GONE);                   //设置密码状态隐藏
            tvFroget.setVisibility(View.GONE);                  //设置密码状态隐藏
        }else{
            tv.setText("请解锁");
            tvOther.setVisibility(View.VISIBLE);
            tvFroget.setVisibility(View.VISIBLE);
        }
    }


    private void setLisenter() {
        materialLockView.setOnPatternListener(new MaterialLockView.OnPatternListener() {
                   //设置回调
            @Override
            public void onPatternDetected(List<MaterialLockView.Cell> pattern, String SimplePattern) {
                Log.i("liuy", "onPatternDetected");
                    //设置密码
                    if (pwd.equals("")){
                        //未设置过密码
                        if (pwdFirst.equals("")) {
                            //第一次绘制
                            if (SimplePattern.length() < 4) {
                                //当触点小于4个时
                                tv.setText("设置的密码不能小于4位");
                                //显示错误状态
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                            } else {
                                // Reached only when SimplePattern has at least 4 characters; a
                                // shorter first drawing leaves pwdFirst empty, so the next drawing
                                // is again a first one.
                                pwdFirst = SimplePattern;//为第一次绘制赋值
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Animate);
                                tv.setText("请再次设置您的密码");
                            }
                        } else {
                            // The confirmation drawing is not length-checked; it only has to equal
                            // pwdFirst, which already passed the check.
                            pwdSecond = SimplePattern;// 为第二次绘制赋值
                            //与第一次绘制对比
                            if (pwdSecond.equals(pwdFirst)) {
                                //第一次绘制等于第二次绘制
                                tv.setText("设置密码成功");
                                num = 5;
                                // Must follow the pwdSecond assignment, since updataSPF saves
                                // pwdSecond. Its commit is synchronous, so the pattern is stored
                                // before MainActivity starts.
                                updataSPF();
                                Intent intent = new Intent(LockPwdActivity.this, MainActivity.class);
                                startActivity(intent);//跳转到主页面
                                finish();
                            } else {
                                //两次绘制不一样
                                //显示Wrong
                                materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                                // Clearing both sends the next drawing through the first-drawing
                                // branch, restarting setup.
                                pwdSecond = "";
                                pwdFirst = "";//置空 对比参数
                                tv.setText("两次输入的不一致，请重新设置");
                            }
                        }
                    } else {
                        //解锁
                        if (SimplePattern.equals(pwd)) {
                            tv.setText("验证成功");
                            num = 5;
                            Intent intent = new Intent(LockPwdActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if (!SimplePattern.equals(pwd)){
                            // Example: from 5, wrong drawings show 4, 3, 2, 1, then 0, where the
                            // block below resets the count and leaves for login.
                            num--;
                            tv.setText("输入密码错误,还有"+num+"次机会");
                            materialLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
                            if (num == 0){
                                num = 5;
                                // Only the login credentials are blanked; the stored pattern
                                // stays, so this screen later opens in unlock mode again.
                                clearInfo();
                                Intent intent = new Intent(LockPwdActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                super.onPatternDetected(pattern, SimplePattern);
            }
        });

        // Both links do the same: blank the saved login, open LoginActivity and finish.
        tvFroget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearInfo();//清空存储的信息
                Intent i = new Intent(LockPwdActivity.this, LoginActivity .class);
                startActivity(i);
                finish();
            }
        });
        tvOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearInfo();//清空存储的信息
                Intent i = new Intent(LockPwdActivity.this, LoginActivity .class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Writes empty strings over loginName and password rather than removing the keys, and keeps
     * userName. commit is synchronous, so this finishes before the caller starts LoginActivity.
     */
    private void clearInfo() {
        spf2 = getSharedPreferences("userinfo", MODE_PRIVATE);
        //创建编辑者
        SharedPreferences.Editor editor = spf2.edit();
        editor.putString("loginName","");
        editor.putString("password","");
        editor.commit();
    }

    private void updataSPF() {
        spf = getSharedPreferences("pwd",MODE_PRIVATE);
        //创建编辑者
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("pwd",pwdSecond);
        editor.commit();
    }

    /**
     * Binds the views that getSF and the listeners use, and loads a blurred background into ivBG,
     * scaled to 200 by 200 with blur radius 23.
     */
    private void initView() {
        tvOther = (TextView) findViewById(R.id.tv_other);
        tvFroget = (TextView) findViewById(R.id.tv_forget);
        ivBG = (ImageView) findViewById(R.id.iv_bg);
        materialLockView = (MaterialLockView) findViewById(R.id.pattern);
        tvName = (TextView)findViewById(R.id.tv_name);
        tv = (TextView)findViewById(R.id.tv);
        //开启高斯模糊
        Glide.with(this).load(R.mipmap.pwd_bg).override(200,200).bitmapTransform(new BlurTransformation(this, 23)).into(ivBG);
    }
}
