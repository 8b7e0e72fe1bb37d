/*
 * Tests pipe-network management. One test lists the networks and draws one on the map. The other
 * adds a network by filling a form and walking it with location fixes, after which the network is
 * saved, listed and drawn. The signIn method runs before each test and sets both the signed-in id
 * and the entity name. The line and walkTo helpers come from the patrol-line tests.
 */
package com.galbemex.syoa.activity.patrollines.maneger;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.patrollines.map.MonitorService;
import com.galbemex.syoa.entity.UserInfoSF;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.patrollines.PatroLinesMapActivityTest.line;
import static com.galbemex.syoa.activity.patrollines.maneger.PatroLinesDeitalsActivityTest.walkTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PipeManegerActivityTest {
    @Rule
    public Office office = new Office();

    @Before
    public void signIn() {
        UserInfoSF user = new UserInfoSF(RuntimeEnvironment.getApplication());
        user.setObj_id("1001");
        user.setEntityName("1001");
    }

    /** The network list; its row at the position opens the network's map, read once drawn. */
    private BaiduMap listAndDraw(int rows, int position) throws Exception {
        PipeManegerActivity list = Robolectric.buildActivity(PipeManegerActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        Office.await(() -> lv.getAdapter().getCount() == rows);
        lv.performItemClick(null, position, position);
        Intent open = shadowOf(list).getNextStartedActivity();
        final BaiduMap map = ((MapView) Robolectric.buildActivity(PipeNetworkActivity.class, open).setup().get()
                .findViewById(R.id.mapView)).getMap();
        Office.await(() -> !line(map, Color.YELLOW).isEmpty());
        return map;
    }

    @Test
    public void listsTheNetworksAndDrawsOne() throws Exception {
        BaiduMap map = listAndDraw(1, 0);
        assertEquals(3, line(map, Color.YELLOW).size());
        // The count of three overlays includes the yellow line itself.
        assertEquals(3, map.getOverlays().size());
    }

    @Test
    public void aNewNetworkIsRecordedByWalkingItThenListedAndDrawn() throws Exception {
        PipeManegerActivity list = Robolectric.buildActivity(PipeManegerActivity.class).setup().get();
        list.findViewById(R.id.btn_add).performClick();
        AddPipeActivity form = Robolectric.buildActivity(AddPipeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // An empty form is refused with the missing-name toast before anything else is checked.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入管网名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("纬二路低压管网");
        ((EditText) form.findViewById(R.id.et_start_addr)).setText("纬二路东口");
        ((EditText) form.findViewById(R.id.et_size)).setText("DN110");
        form.findViewById(R.id.btn_next).performClick();

        final AddPipeMapActivity walk = Robolectric.buildActivity(AddPipeMapActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        final Button btn = (Button) walk.findViewById(R.id.btn);
        btn.performClick();
        // Starting the recording changes the button text and starts MonitorService.
        Office.await(() -> btn.getText().toString().equals("新增结束"));
        assertEquals(MonitorService.class.getName(), shadowOf(walk).getNextStartedService().getComponent().getClassName());

        // Ending before any fix is refused with a toast and the screen stays open.
        btn.performClick();
        Office.await(() -> "未采集到管网轨迹，请沿管网走完再结束".equals(ShadowToast.getTextOfLatestToast()));
        // Three fixes, each 5 seconds after the last, must each reach the "tracepoints" table
        // before the final press.
        walkTo(34.7501, 113.6201);
        walkTo(34.7502, 113.6250);
        walkTo(34.7503, 113.6299);
        Office.await(() -> office.server.table("tracepoints").length() == 3);
        btn.performClick();
        Office.await(walk::isFinishing);

        JSONObject network = office.server.find("networks", "networkName", "纬二路低压管网");
        // The saved network keeps the start address under "starAddr" and the size under
        // "diameter".
        assertEquals("纬二路东口", network.getString("starAddr"));
        assertEquals("DN110", network.getString("diameter"));
        // The new network is the second row, position 1; its last yellow point has the third fix's
        // latitude exactly.
        BaiduMap map = listAndDraw(2, 1);
        assertEquals(34.7503, line(map, Color.YELLOW).get(2).latitude, 0);
    }
}
