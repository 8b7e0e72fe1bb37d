package com.galbemex.syoa.activity.task;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signing in as user 1001 and driving the task screens as a user does. */
class TaskScreens {

    /**
     * Must run before any screen is started. The seeded orders that tests count belong to user
     * 1001.
     */
    static void signIn() {
        UserInfoSF user = new UserInfoSF(RuntimeEnvironment.getApplication());
        user.setObj_id("1001");
        user.setUserName("张伟");
        user.setPris("SzzlManage_taskManage");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the list of a type and taps its first order, which opens the order's screen. */
    static <T extends Activity> T openFirst(Class<? extends TaskItemQBActivity> list, String type, int count, Class<T> screen) throws Exception {
        TaskItemQBActivity orders = start(list, new Intent().putExtra("get_intent_type", type));
        row(rows(orders, R.id.lv_all_task, count), 0).findViewById(R.id.ll_item).performClick();
        return follow(orders, screen);
    }

    /** The screen the activity started last, started in turn. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // Some screens start the next one only after a load, so the test waits for the intent.
        Office.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong screen fails here, not later in a cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start. The screen is built from the same intent, so its
        // extras arrive.
        return start(screen, intent);
    }

    static String text(Activity screen, int id) {
        // The decor view covers the whole window, fragments included.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the list has the number of rows. */
    static ListView rows(Activity screen, int id, int count) throws Exception {
        Office.await(() -> {
            ListView list = (ListView) screen.findViewById(id);
            // The list may not exist yet, or may have no adapter until its data has loaded.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return (ListView) screen.findViewById(id);
    }

    /** A row of the list, bound as the list shows it. */
    static View row(ListView list, int position) {
        // With a null convert view, a fresh row is bound, even for rows that are off screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses 确定 on the confirmation dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog uses the app's own layout, so its button is looked up by id and not through
        // AlertDialog.
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** Taps 拍照, lets the camera write a picture and return, and waits for the screen's copy (prefix + name). */
    static File takePhoto(Activity screen, String prefix) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.ll_image).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picture goes into the cache dir under the name the screen put in EXTRA_OUTPUT.
        File photo = new File(screen.getCacheDir(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 60×40 JPEG is enough to give the copy a non-zero length.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Clears the camera intent so that a later follow does not pick it up.
        shadowOf(screen).clearNextStartedActivities();
        File copy = new File(photo.getParent(), prefix + photo.getName());
        Office.await(() -> copy.length() > 0);
        // A non-zero length can be seen while the copy is still being written, so the test gives
        // the writer 100 ms more.
        Thread.sleep(100);
        // Returns the camera's file, not the prefixed copy.
        return photo;
    }
}
