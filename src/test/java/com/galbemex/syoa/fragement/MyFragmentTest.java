/*
 * Each test opens MainActivity on the rb_my tab for user "1001" and taps one setting. next peeks
 * at the started activity's simple name, and open consumes the intent and builds that activity.
 * The tests cover showing the user and signing out, a successful password change that forces a new
 * sign-in, each password validation message in turn, and a phone change that is saved on the
 * server and shown after the screen resumes.
 */
package com.galbemex.syoa.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;
import com.galbemex.syoa.activity.MainActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the settings it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Rule
    public Office office = new Office();

    /**
     * Peeking leaves the intent queued, so a later open or getNextStartedActivity still receives
     * it.
     */
    private static String next(Activity from) {
        return shadowOf(from).peekNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Builds whatever class the intent names, so the settings screens need not be named here. The
     * intent is removed from the queue.
     */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Each id's text gets a leading space and the result is trimmed, so three ids give "a b c".
     */
    private static String shown(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            s += " " + ((TextView) a.findViewById(id)).getText();
        }
        return s.trim();
    }

    @Test
    public void theUserIsShownAndSigningOutGoesBackToSignIn() {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_my);
        assertEquals("张伟 客服中心 13800000001", shown(main, R.id.tv_name, R.id.tv_dept, R.id.tv_tel));
        main.findViewById(R.id.rl_lock_pwd).performClick();
        assertEquals("LockPwdActivity", next(main));
        // Consumes the LockPwdActivity intent so the next peek sees only what signing out starts.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.btn_exit).performClick();
        assertEquals("LoginActivity", next(main));
        assertTrue(main.isFinishing());
        // Signing out leaves the stored obj_id empty.
        assertEquals("", new UserInfoSF(main).getObj_id());
    }

    @Test
    public void aNewPasswordClosesTheMainScreenForSignInAgain() throws Exception {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_my);
        main.findViewById(R.id.rl_change_pwd).performClick();
        Activity pwd = open(main);
        // "123456" is user 1001's seeded password, the same one the validation test later expects
        // to stay on the server.
        type(pwd, R.id.et_old_pwd, "123456");
        type(pwd, R.id.et_new_pwd, "abc123");
        type(pwd, R.id.et_new_pwd2, "abc123");
        pwd.findViewById(R.id.btn_change_pwd).performClick();
        Office.await(pwd::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", office.server.find("users", "obj_id", "1001").optString("pwd"));
        // LoginActivity is started from the password screen itself, not from main.
        assertEquals("LoginActivity", next(pwd));
        // main is only seen finishing after the main looper's pending work runs, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The stored password is cleared along with the forced sign-in.
        assertEquals("", new UserInfoSF(main).getPassword());
    }

    @Test
    public void thePasswordFormNamesWhatIsMissingOrWrong() throws Exception {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_my);
        main.findViewById(R.id.rl_change_pwd).performClick();
        Activity pwd = open(main);
        // Each step holds the old password, the new one, the repeat and the expected toast. The
        // checks run in order: blank old, blank new, blank repeat, mismatch, then a wrong old
        // password. "654321" differs from the seeded "123456", so only the server can reject it.
        String[][] steps = {{"", "", "", "请输入原密码"}, {"1", "", "", "请输入新密码"}, {"1", "2", "", "请再次输入新密码"},
                {"1", "2", "3", "两次的密码不一致，请重新输入"}, {"654321", "abc", "abc", "原密码错误"}};
        for (String[] step : steps) {
            type(pwd, R.id.et_old_pwd, step[0]);
            type(pwd, R.id.et_new_pwd, step[1]);
            type(pwd, R.id.et_new_pwd2, step[2]);
            pwd.findViewById(R.id.btn_change_pwd).performClick();
            // The toast for the last step arrives only after the server answers, so every step
            // waits for its toast.
            Office.await(() -> step[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the steps changed the server's password.
        assertEquals("123456", office.server.find("users", "obj_id", "1001").optString("pwd"));
    }

    @Test
    public void aNewPhoneNumberIsKeptAndShown() throws Exception {
        // The controller is kept instead of using SignedIn.tab, so the screen can be paused and
        // resumed at the end.
        SignedIn.as(office, "1001");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.rb_my).performClick();
        // Idling runs the work the tab switch posted before the setting is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_change_tel).performClick();
        Activity tel = open(main);
        tel.findViewById(R.id.btn_change_tel).performClick();
        assertEquals("请输入新的电话号码", ShadowToast.getTextOfLatestToast());
        // A 10-digit number is refused with a toast. The 11-digit number that follows is accepted.
        type(tel, R.id.et_tel, "1391234567");
        tel.findViewById(R.id.btn_change_tel).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        type(tel, R.id.et_tel, "13912345678");
        tel.findViewById(R.id.btn_change_tel).performClick();
        Office.await(tel::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", office.server.find("users", "obj_id", "1001").optString("tel"));
        // After a pause and resume, the tab shows the new number in tv_tel.
        screen.pause().resume();
        assertEquals("13912345678", shown(main, R.id.tv_tel));
    }
}
