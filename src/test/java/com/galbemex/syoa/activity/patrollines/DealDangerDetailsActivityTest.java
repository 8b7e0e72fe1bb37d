/*
 * Follows a hidden-danger report through handling. The details screen is opened with type "0", a
 * handling note is submitted from the DealSubmitActivity that it starts, and the details are
 * reopened with type "1" to show the result. Data comes from the Office rule's server, and the
 * last check reads its "dangers" table to confirm that the stored dealresult changed.
 */
package com.galbemex.syoa.activity.patrollines;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.danger.DealSubmitActivity;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DealDangerDetailsActivityTest {

    @Rule
    public Office office = new Office();

    /**
     * Opens the report YH1 with the given type. The title is filled asynchronously, so the method
     * waits until it is non-empty before returning.
     */
    private DealDangerDetailsActivity open(String type) throws Exception {
        Intent intent = new Intent().putExtra("id", "YH1").putExtra("type", type);
        final DealDangerDetailsActivity details = Robolectric.buildActivity(DealDangerDetailsActivity.class, intent).setup().get();
        Office.await(() -> ((TextView) details.findViewById(R.id.tv_t)).length() > 0);
        return details;
    }

    @Test
    public void handlingAHiddenDangerShowsItsResult() throws Exception {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        DealDangerDetailsActivity details = open("0");
        assertEquals("管道裸露", ((TextView) details.findViewById(R.id.tv_t)).getText().toString());
        assertEquals("李娜", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2024-05-06上报", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());

        details.findViewById(R.id.button).performClick();
        // The submit screen is built from the exact intent the details screen started, so the
        // extras set by the details screen reach it.
        Intent next = shadowOf(details).getNextStartedActivity();
        DealSubmitActivity submit = Robolectric.buildActivity(DealSubmitActivity.class, next).setup().get();
        ((EditText) submit.findViewById(R.id.et_deal)).setText("已回填覆土");
        submit.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous; finishing marks it as done, so the toast is only read after
        // that.
        Office.await(submit::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        // With type "1" the result view is shown, and its text is the note entered above.
        TextView result = (TextView) open("1").findViewById(R.id.tv_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("处理结果：已回填覆土", result.getText().toString());
        // The stored dealresult of "1" is read straight from the server's "dangers" table.
        assertEquals("1", office.server.find("dangers", "dangerid", "YH1").optString("dealresult"));
    }
}
