/*
 * Robolectric tests for the screen that links a household to a meter by its 11-digit number and a
 * photo. open() stores the user id, then builds the screen with the extras a list row passes.
 * takePhoto() plays the camera app: it writes a picture where the screen asked and hands back the
 * result. confirm() submits, accepts the confirmation dialog and waits for the answer toast. The
 * test checks each refusal in turn and reads the server record afterwards.
 */
package com.galbemex.syoa.main.match;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterMatchActivityTest {

    @Rule
    public Office office = new Office();

    /** The household 赵丽 (smart meter, not matched yet) as the list's row opens it. */
    static MeterMatchActivity open() {
        // Stored before buildActivity, so the id is already saved when setup() runs the screen's
        // lifecycle.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeterMatchActivity.class)
                .putExtra("position", 0).putExtra("clientno", "770104").putExtra("metertype", "智能表")
                .putExtra("clientname", "赵丽").putExtra("addr", "城东区和平小区5号楼201")
                .putExtra("tel", "13900007704").putExtra("state", "0");
        // setup() takes the screen through create, start and resume, so its views exist and can be
        // clicked.
        return Robolectric.buildActivity(MeterMatchActivity.class, intent).setup().get();
    }

    /** Takes a photo with the camera and waits until the screen has compressed it. */
    static void takePhoto(MeterMatchActivity activity) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.ll_image).performClick();
        // No camera runs here. The test takes the intent the click started and acts as the camera
        // app.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes into the cache directory under the Uri's last path segment. Files.copy
        // throws if that file exists, so take one photo per screen.
        Files.copy(new File("stubs/server/pictures/banner1.png").toPath(),
                new File(activity.getCacheDir(), output.getLastPathSegment()).toPath());
        // The data is null, so the screen must read the photo from the file it named itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The private list is read by reflection. Its size reaching 1 is the only sign that
        // compression has finished.
        Field compressed = MeterMatchActivity.class.getDeclaredField("ysListPath2");
        compressed.setAccessible(true);
        Office.await(() -> ((List<?>) compressed.get(activity)).size() == 1);
    }

    /** Submits and confirms 确认通气. */
    static void confirm(MeterMatchActivity activity) throws Exception {
        // Reset so the wait below ends only on a toast raised by this submit; otherwise an earlier
        // toast would end it at once.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Office.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aShortNumberNoPictureOrAMeterOfAnotherHouseholdIsRefused() throws Exception {
        MeterMatchActivity activity = open();
        EditText number = (EditText) activity.findViewById(R.id.et_num);
        // Ten digits are refused as a wrong number before the photo is checked.
        number.setText("1007700020");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的表身号", ShadowToast.getTextOfLatestToast());

        // Eleven digits pass the number check, so the missing photo is reported next.
        number.setText("10077000101");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        takePhoto(activity);
        confirm(activity);
        assertEquals("该表已匹配其他用户", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The household keeps an empty meter number on the server, so nothing was linked.
        assertEquals("", office.server.find("clients", "clientno", "770104").getString("meterno"));
    }
}
