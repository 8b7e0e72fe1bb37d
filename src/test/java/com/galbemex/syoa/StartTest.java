/*
 * Drives the app from launch to the main screen in one Robolectric test. Each step triggers an
 * activity start, waits with Office.await until the server has answered, then builds the next
 * activity from the recorded intent. The tab checks wait for message rows, work cells, exactly two
 * contacts and the signed-in name. The printed texts are only a log; the assertions are on the
 * started activities and the wait conditions.
 */
package com.galbemex.syoa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.activity.LaunchActivity;
import com.galbemex.syoa.activity.LoginActivity;
import com.galbemex.syoa.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the office-server stand-in and the app as Android starts
 * it (MyApplication, LaunchActivity with its splash, LoginActivity), signing in with the seeded
 * account and going through the main screen's four tabs; each screen's visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Office office = new Office();

    @Test
    public void startsSignsInAndGoesThroughTheFourTabs() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show("LaunchActivity", launch);
        // The splash stores the banner URL in the urlInfo preferences once the server answers,
        // which marks the launch request as finished.
        Office.await(() -> launch.getSharedPreferences("urlInfo", 0).getString("url", "").contains("banner1.png"));
        // Advances the main looper two seconds so timed posts from the splash run, after which
        // LoginActivity must have been started.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Activity login = next(launch, LoginActivity.class);
        show("LoginActivity", login);
        ((EditText) login.findViewById(R.id.et_username)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in is taken as done once the login screen has started another activity; next then
        // checks that this activity is MainActivity.
        Office.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login, MainActivity.class);
        tab(main, R.id.rb_message, "消息", () -> ((ListView) main.findViewById(R.id.lv_message)).getChildCount() > 0);
        tab(main, R.id.rb_work, "工作", () -> ((GridView) main.findViewById(R.id.gv_work)).getChildCount() > 0);
        tab(main, R.id.rb_contact, "通讯录", () -> ((ListView) main.findViewById(R.id.country_lvcountry)).getChildCount() == 2);
        tab(main, R.id.rb_my, "我的", () -> "张伟".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
    }

    private static Activity next(Activity from, Class<? extends Activity> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each step must start exactly the expected class and finish the screen it leaves.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    private static void tab(Activity main, int button, String name, Callable<Boolean> shown) throws Exception {
        main.findViewById(button).performClick();
        Office.await(shown);
        // A further 100 ms on the looper lets posts that follow the first content run before the
        // texts are printed.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        show("MainActivity: " + name, main);
    }

    /** Prints the texts of the visible views, one line each. */
    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets, so an empty field prints as [hint]; a
            // view with neither is skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
