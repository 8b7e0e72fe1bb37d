package com.galbemex.syoa.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDialogFragmentTest {

    public static class Target extends Fragment {
        String result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = requestCode + " " + resultCode + " " + data.getIntExtra("num", -1);
        }
    }

    @Test
    public void theChosenSearchTypeGoesBackToTheTargetFragment() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Target target = new Target();
        activity.getSupportFragmentManager().beginTransaction().add(target, "target").commitNow();
        MyDialogFragment dialogFragment = MyDialogFragment.newInsetence(0);
        dialogFragment.setTargetFragment(target, 99);
        dialogFragment.show(activity.getSupportFragmentManager(), "showFragment");
        shadowOf(activity.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals("地址", list.getAdapter().getItem(2));
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("99 98 2", target.result);
        assertFalse(dialog.isShowing());
    }
}
