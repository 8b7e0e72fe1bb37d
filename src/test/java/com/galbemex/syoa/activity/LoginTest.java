/*
 * Checks launch and sign-in. A saved sign-in is replayed against the fake server on launch, and
 * then either continues to the main screen or is cleared. The login form rejects empty fields and
 * a wrong password, and a successful sign-in stores the returned profile and sets the push alias.
 * Screens are chained by building each next activity from the intent the previous one started,
 * after idling the main looper so delayed launches fire.
 */
package com.galbemex.syoa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Office office = new Office();

    /** The next screen started, past the permission request. */
    private static String started(Activity from) {
        // Intents without a component are skipped until one names a class or none remain. Null
        // means no screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // getShortClassName is relative to the package, e.g. .activity.MainActivity.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void aSavedSignInSignsInAgainByItselfAndAStaleOneIsCleared() throws Exception {
        UserInfoSF saved = SignedIn.as(office, "1001");
        // The phone number on the server is changed after saving, so the test can tell when launch
        // has re-fetched the profile and written it back.
        office.server.find("users", "obj_id", "1001").put("tel", "13911112222");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Office.await(() -> new UserInfoSF(launch).getTel().equals("13911112222"));
        // Idling two seconds of main-looper time lets the launch screen's delayed hand-off to
        // login run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent toLogin = shadowOf(launch).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(".activity.MainActivity", started(login));

        // With a wrong stored password the replay fails, so launch shows the expired-sign-in toast
        // and blanks the saved user id.
        saved.setPassword("old");
        Activity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Office.await(() -> "用戶登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", new UserInfoSF(again).getObj_id());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // After the sign-in was cleared, login starts nothing and waits for input.
        assertNull(started(login));
    }

    @Test
    public void signInOpensTheMainScreenAndSetsThePushAlias() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("lina");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // Finishing the login screen marks the end of the asynchronous sign-in.
        Office.await(login::isFinishing);
        assertEquals(".activity.MainActivity", started(login));
        UserInfoSF user = new UserInfoSF(login);
        // The stored profile holds the server record's user id, name, department and
        // comma-separated privileges for this account.
        assertEquals("1002 李娜 抄表班 SzzlManage_taskReadMeter,SzzlManage_Lineperson,SzzlManage_approval", user.getObj_id() + " " + user.getUserName()
                + " " + user.getDept() + " " + user.getPris());
        assertEquals("1002", JPushInterface.getAlias());
    }

    @Test
    public void signInAsksForMissingPermissionsAndNamesEmptyFieldsAndAWrongPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without these grants, creating the screen requests camera and external storage.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
        login.findViewById(R.id.btn_login).performClick();
        // Empty fields are rejected with a toast before any request is sent.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("lina");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Office.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the form open.
        assertFalse(login.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once both permissions are granted, a new login screen requests nothing.
        assertNull(shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getLastRequestedPermission());
    }
}
