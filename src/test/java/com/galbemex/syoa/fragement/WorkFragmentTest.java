/*
 * Checks the work tab of the main screen for a signed-in user, with the Office rule supplying the
 * server the app talks to. The test first writes the banner address list into the "urlInfo"
 * preferences. It then opens the tab as user 1001 and checks the banner's page count, its
 * indicator dots and that the first picture has loaded. Next it taps every grid label and records
 * which screen each tap starts. Finally it opens the same tab as user 1002 and expects that grid
 * to hold only two entries.
 */
package com.galbemex.syoa.fragement;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;
import com.galbemex.syoa.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    @Rule
    public Office office = new Office();

    @Test
    public void theBannerShowsTheFetchedPicturesAndTheGridOpensWhatThePrisAllow() throws Exception {
        // as LaunchActivity keeps the banner addresses from listRoundScreen
        RuntimeEnvironment.getApplication().getSharedPreferences("urlInfo", 0).edit()
                .putString("url", "http://127.0.0.1:7001/DSSZZL/upload/banner1.png,http://127.0.0.1:7001/DSSZZL/upload/banner2.png,").commit();
        // The preference written just above holds two addresses followed by a trailing comma. The
        // assertions below expect exactly two pages and two indicator dots, so the empty piece
        // after the last comma yields no page.
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_work);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner);
        // The banner's first child is taken to be its ViewPager and its second child the group of
        // indicator dots, one per page.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // Runs the looper until the first page's ImageView has a drawable, which shows the fetched
        // picture has been set.
        Office.await(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        GridView grid = (GridView) main.findViewById(R.id.gv_work);
        // Collects a space-led "label:Screen" pair for each cell, in adapter order. The expected
        // string below therefore fixes both the order of the cells and the screen each one starts.
        String opened = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell comes freshly from getView(i, null, grid) rather than from the laid-out
            // children, so every adapter item is reached even if it would not fit on screen.
            TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_work);
            label.performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads the launch
            // of its own click. The regex strips everything up to the last dot, e.g.
            // ".activity.task.TaskActivity" becomes "TaskActivity".
            opened += " " + label.getText() + ":" + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        assertEquals(" 任务详情:TaskActivity 日常报表:ExcelActivity 进行抄表:BooksActivity 隐患上报:HiddenDangerActivity"
                + " 实时收费:PayByWeiXinActivity 入户安检:CheckSecurityAddrListsActivity 项目:ProjectListActivity"
                + " 审批:ApprovalActivity 材料出库:MaterialOutLibraryActivity 任务派发:SendTaskActivity"
                + " 巡线管理:ManegerMapActivity 开停气:OpenCloseGasActivity 气表领用:ScanGasMeterResultActivity"
                + " 户表匹配:MeterMacherListsActivity", opened);
        // Another user, 1002, opens the same tab; only two grid entries are expected for that
        // user.
        assertEquals(2, ((GridView) SignedIn.tab(office, "1002", R.id.rb_work).findViewById(R.id.gv_work)).getAdapter().getCount());
    }
}
