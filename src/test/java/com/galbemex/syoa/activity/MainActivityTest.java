/*
 * Checks the double back-press exit on the main screen. The first press shows a toast and keeps
 * the activity. The second finishes it and calls System.exit(0), which a temporary security
 * manager intercepts so that the test JVM keeps running.
 */
package com.galbemex.syoa.activity;

import android.view.KeyEvent;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public Office office = new Office();

    @Test
    public void theBackKeyTwiceLeaves() {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_message);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true means the press was consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // System.exit would end the test run: the exit is stopped and its status kept
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException stopped) {
            // the process would end here
        } finally {
            // Restored in finally, so later tests never run with the blocking manager in place.
            System.setSecurityManager(before);
        }
        // The activity is finishing even though the exit threw, so finish() ran before the exit
        // call.
        assertTrue(main.isFinishing());
        assertEquals(0, exit[0]);
    }
}
