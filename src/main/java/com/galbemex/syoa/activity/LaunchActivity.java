/*
 * Runs the splash screen: on start it requests the round-screen item list and, when a login name
 * and password are already stored, logs in again in the background to refresh the stored profile.
 * Both replies arrive as ResponseParser objects on Handler subclasses created on the main thread,
 * which write into UserInfoSF or the "urlInfo" preferences. Independently of either reply, a
 * runnable posted 2000 ms after onCreate opens LoginActivity and finishes this one, so a slow
 * reply can arrive after the splash has closed.
 */
package com.galbemex.syoa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.utils.HttpClient;
import com.galbemex.syoa.utils.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseActivity {
    private String dept;
    Handler handler;
    private boolean login;
    private MyHandler mHandler;
    private MyHandler3 mHandler2;
    private String photo;
    private String pris;
    Runnable runnable;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences2;
    private String tel;
    private String title;
    private String url;
    private UserInfoSF userInfoSF;
    private String webUrl;

    // Opens the login screen after the splash delay
    class OpenLoginRunnable implements Runnable {
        OpenLoginRunnable() {
        }

        @Override
        public void run() {
            // Always targets LoginActivity; that screen decides from the stored login name,
            // password and obj_id whether to jump straight on to MainActivity.
            Intent mainIntent = new Intent(LaunchActivity.this, LoginActivity.class);
            LaunchActivity.this.startActivity(mainIntent);
            // Finishing removes the splash from the back stack, so Back from the login screen does
            // not return here.
            LaunchActivity.this.finish();
        }
    }

    /**
     * Handles the background re-login reply: what 0 is treated as an expired login and clears the
     * stored info, while what 1 copies the profile fields from the CONTENT object into UserInfoSF.
     */
    class MyHandler extends Handler {
        MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Skips messages whose obj is the empty string; otherwise obj is cast to
                // ResponseParser, and a failure while reading CONTENT is only printed before the
                // switch runs.
                if (!"".equals(msg.obj)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = ((ResponseParser) msg.obj).getDataJsonObject("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 0:
                            Toast.makeText(LaunchActivity.this, "用戶登录已失效，请重新登录", 0).show();
                            LaunchActivity.this.setInfo();
                            break;
                        case 1:
                            LaunchActivity.this.userInfoSF.setObj_id(jsonObject.optString("obj_id"));
                            // Entity name is filled from obj_id as well, the same way
                            // LoginActivity does it.
                            LaunchActivity.this.userInfoSF.setEntityName(jsonObject.optString("obj_id"));
                            LaunchActivity.this.userInfoSF.setTel(jsonObject.optString("tel"));
                            LaunchActivity.this.userInfoSF.setDept(jsonObject.optString("dept"));
                            LaunchActivity.this.userInfoSF.setUserName(jsonObject.optString("username"));
                            LaunchActivity.this.userInfoSF.setPhoto(jsonObject.optString("photo"));
                            LaunchActivity.this.userInfoSF.setPris(jsonObject.optString("pris"));
                            // The company id is a fixed value, not read from the reply.
                            LaunchActivity.this.userInfoSF.setCompanyId("001");
                            break;
                        default:
                    }
                }
            }
        }
    }

    /**
     * Handles the round-screen list reply: every call first resets url, title and webUrl so
     * results never pile up across replies, and only what 1 rebuilds and saves them.
     */
    class MyHandler3 extends Handler {
        MyHandler3() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LaunchActivity.this.url = "";
            LaunchActivity.this.title = "";
            LaunchActivity.this.webUrl = "";
            if (msg != null) {
                if (!"".equals(msg.obj)) {
                    JSONObject jsonObject;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = ((ResponseParser) msg.obj).getDataJsonArray("CONTENT");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case 1:
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // Each field becomes a comma-terminated join: two entries with
                                    // urls a and b give "a,b,", and an empty array leaves all
                                    // three as "" when saved.
                                    LaunchActivity.this.url = LaunchActivity.this.url + jsonObject.optString("url") + ",";
                                    LaunchActivity.this.title = LaunchActivity.this.title + jsonObject.optString("title") + ",";
                                    LaunchActivity.this.webUrl = LaunchActivity.this.webUrl + jsonObject.optString("webUrl") + ",";
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            }
                            // An entry whose getJSONObject fails is skipped in all three strings
                            // together, so the comma positions in url, title and webUrl stay
                            // aligned when saved.
                            LaunchActivity.this.saveUrl();
                            break;
                        default:
                    }
                }
            }
        }
    }

    /**
     * The Handlers are created during construction on the main thread, so their messages run on
     * that thread's looper.
     */
    public LaunchActivity() {
        this.mHandler = new MyHandler();
        this.userInfoSF = null;
        this.handler = new Handler();
        this.mHandler2 = new MyHandler3();
        this.runnable = new OpenLoginRunnable();
        this.url = "";
        this.title = "";
        this.webUrl = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        this.userInfoSF = new UserInfoSF(this);
        getImage();
        // Background re-login only when both the stored login name and password are non-empty;
        // otherwise only the image list request and the timer run.
        if (!(this.userInfoSF.getLoginName().equals("") || this.userInfoSF.getPassword().equals(""))) {
            HashMap paramMap = new HashMap();
            paramMap.put("account", this.userInfoSF.getLoginName());
            paramMap.put("pwd", this.userInfoSF.getPassword());
            paramMap.put("option", "login");
            new HttpClient(this, this.mHandler, "http://oa.example:7001/DSSZZL/userServlet?", paramMap).getRequestToArray();
        }
        // Posted unconditionally, so the splash always lasts about 2000 ms regardless of any
        // network reply.
        this.handler.postDelayed(this.runnable, 2000);
    }

    private void getSF() {
    }

    /**
     * Clears the stored UserInfoSF data after an expired-login reply.
     */
    private void setInfo() {
        this.userInfoSF.clear();
    }

    private void savaPhoto() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString("photo", this.photo);
        editor.commit();
    }

    private void saveInfo() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString("pris", this.pris);
        editor.putString("tel", this.tel);
        editor.putString("dept", this.dept);
        editor.commit();
    }

    private void getImage() {
        HashMap paramMap = new HashMap();
        paramMap.put("option", "listRoundScreen");
        new HttpClient(this, this.mHandler2, "http://oa.example:7001/DSSZZL/getParams?", paramMap).getRequestToArray();
    }

    /**
     * Uses the private "urlInfo" preferences file (mode 0); commit writes synchronously on the
     * main thread.
     */
    private void saveUrl() {
        this.sharedPreferences2 = getSharedPreferences("urlInfo", 0);
        SharedPreferences.Editor editor2 = this.sharedPreferences2.edit();
        editor2.putString("url", this.url);
        editor2.putString("title", this.title);
        editor2.putString("webUrl", this.webUrl);
        editor2.commit();
    }
}
