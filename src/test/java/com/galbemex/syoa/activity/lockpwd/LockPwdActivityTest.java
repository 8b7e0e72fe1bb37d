/*
 * Drives the nine-cell lock pattern with synthetic touches and reads the status text after each
 * stroke. The first test sets a pattern: a stroke that is too short is rejected, a confirmation is
 * asked for, a mismatch restarts the setup, and a match stores the cell digits in the "pwd"
 * preferences and starts MainActivity. The second test unlocks with a stored pattern. Five wrong
 * strokes on a fresh screen clear the login name and password and open LoginActivity, and after
 * signing in again the count of remaining tries starts over.
 */
package com.galbemex.syoa.activity.lockpwd;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockPwdActivityTest {

    @Rule
    public Office office = new Office();

    /** Draws through the cells numbered 1 to 9, row by row, and says what the screen shows then. */
    private static String draw(Activity lock, int... cells) {
        View pattern = lock.findViewById(R.id.pattern);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells map to the centres of a 3 by 3 grid. For cell 6, (6-1)%3 = 2 and (6-1)/3 = 1,
            // so the point lies at 2.5/3 of the width and 1.5/3 of the height: the right column,
            // middle row.
            float x = ((cells[i] - 1) % 3 + 0.5f) * pattern.getWidth() / 3;
            float y = ((cells[i] - 1) / 3 + 0.5f) * pattern.getHeight() / 3;
            // The first cell opens the stroke with DOWN and each later cell extends it with MOVE;
            // all events share one timestamp.
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP is sent at the last cell's position to end the stroke. With no cells no event is
            // sent, so draw(lock) only reads the current prompt.
            if (i == cells.length - 1) {
                pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        return ((TextView) lock.findViewById(R.id.tv)).getText().toString();
    }

    private static String next(Activity from) {
        // Strips everything up to the last dot, so a short class name such as ".main.MainActivity"
        // becomes "MainActivity".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void aPatternOfFourCellsOrMoreIsSetByDrawingItTwice() {
        SignedIn.as(office, "1001");
        Activity lock = Robolectric.buildActivity(LockPwdActivity.class).setup().get();
        assertEquals("张伟 请设置您的密码", ((TextView) lock.findViewById(R.id.tv_name)).getText() + " " + draw(lock));
        assertEquals(View.GONE, lock.findViewById(R.id.tv_forget).getVisibility());
        // Three cells are below the four-cell minimum.
        assertEquals("设置的密码不能小于4位", draw(lock, 1, 2, 3));
        assertEquals("请再次设置您的密码", draw(lock, 1, 2, 3, 6));
        assertEquals("两次输入的不一致，请重新设置", draw(lock, 1, 2, 3, 5));
        // The first drawing of 1-4-7-8-9 is the entry and the second identical drawing confirms
        // it.
        draw(lock, 1, 4, 7, 8, 9);
        assertEquals("设置密码成功", draw(lock, 1, 4, 7, 8, 9));
        assertEquals("MainActivity", next(lock));
        // The pattern is stored as its cell numbers in drawing order.
        assertEquals("14789", lock.getSharedPreferences("pwd", 0).getString("pwd", ""));
    }

    @Test
    public void theSetPatternUnlocksAndFiveWrongOnesSignOut() {
        SignedIn.as(office, "1001");
        RuntimeEnvironment.getApplication().getSharedPreferences("pwd", 0).edit().putString("pwd", "14789").commit();
        Activity lock = Robolectric.buildActivity(LockPwdActivity.class).setup().get();
        assertEquals("请解锁", draw(lock));
        assertEquals("输入密码错误,还有4次机会", draw(lock, 1, 2, 3, 6));
        assertEquals("验证成功", draw(lock, 1, 4, 7, 8, 9));
        assertEquals("MainActivity", next(lock));

        Activity again = Robolectric.buildActivity(LockPwdActivity.class).setup().get();
        // On a fresh screen five wrong strokes count the remaining tries down from 4 to 0.
        for (int i = 4; i >= 0; i--) {
            assertEquals("输入密码错误,还有" + i + "次机会", draw(again, 1, 2, 3, 6));
        }
        assertEquals("LoginActivity", next(again));
        // Both values are concatenated, so the check passes only if both are empty strings.
        assertEquals("", new UserInfoSF(again).getLoginName() + new UserInfoSF(again).getPassword());

        SignedIn.as(office, "1001");
        Activity later = Robolectric.buildActivity(LockPwdActivity.class).setup().get();
        // After signing in again the first wrong stroke reports 4 remaining tries again.
        assertEquals("输入密码错误,还有4次机会", draw(later, 1, 2, 3, 6));
    }
}
