/*
 * as copies one seeded user's record from the test server into the app's stored login info. tab
 * does the same, then starts MainActivity and clicks one tab button.
 */
package com.galbemex.syoa;

import android.os.Looper;

import com.galbemex.syoa.activity.MainActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A user signed in as LoginActivity stores it, and the main screen opened at one of its tabs. */
public class SignedIn {

    public static UserInfoSF as(Office office, String objId) {
        // Looks the user up by obj_id among the server's users. Its account, pwd, username, dept,
        // tel and pris fields fill the matching login fields.
        JSONObject user = office.server.find("users", "obj_id", objId);
        UserInfoSF info = new UserInfoSF(RuntimeEnvironment.getApplication());
        info.setObj_id(objId);
        info.setLoginName(user.optString("account"));
        info.setPassword(user.optString("pwd"));
        info.setUserName(user.optString("username"));
        info.setDept(user.optString("dept"));
        info.setTel(user.optString("tel"));
        info.setPris(user.optString("pris"));
        return info;
    }

    public static MainActivity tab(Office office, String objId, int button) {
        as(office, objId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        // Runs pending main-looper work so the tab's first content is in place; server answers may
        // still need Office.await.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
