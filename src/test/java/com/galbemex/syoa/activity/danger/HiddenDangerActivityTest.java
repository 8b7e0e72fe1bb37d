/*
 * Drives the hidden-danger report screen under Robolectric from an empty form to an accepted
 * report. Each submit walks the screen one check further (type, place, picture), and the test
 * fills the field each toast asks for. It then checks the stored record on the rule's server and
 * the new row in the deal-danger list. takePhoto feeds a camera result back into the photo grid
 * and is public static so other tests can reuse it. submit clicks the button before handing over a
 * GPS fix.
 */
package com.galbemex.syoa.activity.danger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.DealDangerActivity;
import com.galbemex.syoa.entity.UserInfoSF;
import com.galbemex.syoa.entity.tasklineinfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HiddenDangerActivityTest {

    /**
     * Supplies the server whose "dangers" table is read after the report is accepted.
     */
    @Rule
    public Office office = new Office();

    /** Takes a photo through the grid's last cell and waits until the screen has compressed it into its list. */
    public static void takePhoto(Activity activity, GridView grid, String compressed) throws Exception {
        // Granted before the click, so the grid click goes on to start the camera intent that the
        // next lines read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera cell is the grid's last one: with no photos yet the adapter holds one cell,
        // so the click lands on position 0.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The camera intent carries the output Uri in MediaStore.EXTRA_OUTPUT, and the picture
        // must be written where it points.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the fixture picture into the cache directory under the Uri's last segment, so a
        // file exists where the screen reads the camera output.
        Files.copy(new File("stubs/server/pictures/danger1.png").toPath(),
                new File(activity.getCacheDir(), output.getLastPathSegment()).toPath());
        // Data is null, so the screen has to find the picture through the Uri it chose itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The compressed list is a private field named by the caller. The wait for size 1 expects
        // the list to be empty before this photo.
        Field field = activity.getClass().getDeclaredField(compressed);
        field.setAccessible(true);
        Office.await(() -> ((List<?>) field.get(activity)).size() == 1);
    }

    /** Submits; the report is sent once the location is found. */
    private static void submit(Activity activity) throws Exception {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The fix below comes from the GPS provider.
        shadowOf(manager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false); // 只要一次定位
        // The click comes first so that whatever the submit registers for location is in place
        // when simulateLocation delivers the fix.
        activity.findViewById(R.id.btn_submit).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.75);
        here.setLongitude(113.62);
        shadowOf(manager).simulateLocation(here);
    }

    @Test
    public void aReportWithAPictureShowsInTheList() throws Exception {
        // The user id goes into shared preferences before the screen is built, so the report is
        // sent as that user.
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        HiddenDangerActivity activity = Robolectric.buildActivity(HiddenDangerActivity.class, new Intent().putExtra("planId", "")).setup().get();
        // With nothing filled in, the first complaint is about the missing type.
        submit(activity);
        Office.await(() -> "请选择类型".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.ll_type).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(picker).getView()).setValue(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's pending main-thread work so tv_type is updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("私拉乱接", ((TextView) activity.findViewById(R.id.tv_type)).getText().toString());
        // With the type set, the next missing field reported is the place.
        submit(activity);
        Office.await(() -> "请选择地点".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_addr)).setText("解放路88号");
        ((EditText) activity.findViewById(R.id.et_memo)).setText("私接软管");
        // Address and memo are set, so the only thing still missing is a picture.
        submit(activity);
        Office.await(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));

        // The time dialog is accepted with whatever it shows by default.
        activity.findViewById(R.id.ll_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        takePhoto(activity, (GridView) activity.findViewById(R.id.gv_photo), "listsCopy");
        submit(activity);
        // A successful upload finishes the screen, and the success toast is checked afterwards.
        Office.await(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // Finds the stored row by its address and checks the type, the reporting user and an
        // absolute http picture URL.
        JSONObject stored = office.server.find("dangers", "dangeraddr", "解放路88号");
        assertEquals("私拉乱接", stored.getString("dangername"));
        assertEquals("张伟", stored.getString("rapporteur"));
        assertTrue(stored.getString("dangerpictureurl").startsWith("http://"));

        DealDangerActivity lists = Robolectric.buildActivity(DealDangerActivity.class).setup().get();
        ListView unhandled = (ListView) lists.findViewById(R.id.lv_line);
        // The list is expected to hold two rows, with the new report's type at position 0.
        Office.await(() -> unhandled.getAdapter().getCount() == 2);
        assertEquals("私拉乱接", ((tasklineinfo) unhandled.getAdapter().getItem(0)).getLine());
    }
}
