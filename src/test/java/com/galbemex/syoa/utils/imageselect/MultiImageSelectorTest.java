/*
 * Robolectric tests for the multi-picture picker. The first test puts three pictures in the media
 * store and sets up the picker with MultiImageSelector on a bare caller activity. It then builds
 * the picker from the intent that start() launched. It ticks cells up to the limit and checks the
 * paths returned in "select_result". The second test opens the picker with no extras and uses cell
 * 0 as the camera. It writes the photo where the picker asked and expects that one path back.
 */
package com.galbemex.syoa.utils.imageselect;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;

import com.galbemex.syoa.R;

import com.galbemex.syoa.Office;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorTest {

    @Rule
    public Office office = new Office();

    @Test
    public void theTickedPicturesComeBackUpToTheCount() {
        // A bare activity is enough as caller; it only needs to catch the intent start() launches.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // These three rows are what gives the grid its count of 3 below.
            caller.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MultiImageSelector selector = MultiImageSelector.create(caller);
        // With no camera cell, grid positions 0 to 2 are all pictures.
        selector.showCamera(false);
        selector.count(3);
        selector.multi();
        // The earlier path counts as already ticked, which is why the button reads 1/3 before any
        // click.
        selector.origin(new ArrayList<>(Arrays.asList("/sdcard/DCIM/old.jpg")));
        selector.start(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        // Building from the captured intent gives the picker every setting made above.
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.mis_grid);
        Button done = (Button) activity.findViewById(R.id.mis_commit);
        Adapter images = grid.getAdapter();
        assertEquals(3, images.getCount());
        assertEquals("完成(1/3)", done.getText().toString());

        // Trace: ticking 2 gives 2/3 and ticking 0 gives 3/3. Unticking 0 drops back to 2/3, and
        // ticking 1 gives 3/3.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0); // 再点一次取消
        grid.performItemClick(null, 1, 1);
        assertEquals("完成(3/3)", done.getText().toString());
        // The limit of 3 is reached, so cell 0 stays unticked and a toast is shown instead.
        grid.performItemClick(null, 0, 0);
        assertEquals("已经达到最高选择数量", ShadowToast.getTextOfLatestToast());

        done.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The earlier path comes first, then the ticked pictures in click order: 2 before 1.
        assertEquals(Arrays.asList("/sdcard/DCIM/old.jpg", images.getItem(2), images.getItem(1)),
                shadow.getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void theCameraCellReturnsThePhotoJustTaken() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // No extras are given, so the picker uses its defaults; cell 0 being null shows the camera
        // cell is on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        MultiImageSelectorActivity activity = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.mis_grid);
        assertEquals(null, grid.getAdapter().getItem(0));

        grid.performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getCacheDir(), output.getLastPathSegment()); // 相机应用写进这个Uri
        FileOutputStream out = new FileOutputStream(photo);
        // Any bytes will do here; only the file's path is returned.
        out.write("jpeg".getBytes());
        out.close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs work queued on the main looper, so anything the result handler posted has run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(photo.getPath()),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
