package com.galbemex.syoa.activity.task;

import android.content.Intent;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galbemex.syoa.activity.task.TaskScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FinishScreensTest {

    @Rule
    public Office office = new Office();

    @Before
    public void setUp() {
        signIn();
    }

    private JSONObject order(String pgdbh) {
        return office.server.find("workorders", "pgdbh", pgdbh);
    }

    @Test
    public void gasOnTakesAMeterNumberAndAPictureAndFinishesTheOrder() throws Exception {
        TaskItemTQActivity list = start(TaskItemTQActivity.class, new Intent().putExtra("get_intent_type", "tq"));
        row(rows(list, R.id.lv_all_task, 3), 0).findViewById(R.id.ll_item).performClick();
        ListAerateActivity screen = follow(list, ListAerateActivity.class);
        Office.await(() -> text(screen, R.id.tq_name).equals("王芳"));
        assertEquals("智能表", text(screen, R.id.tq_type));
        type(screen, R.id.et_num, "1234");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的表身号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_num, "12345678901");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        takePhoto(screen, "tq_");
        screen.findViewById(R.id.btn_submit).performClick();
        confirm();
        Office.await(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("TQ2024050001").getString("state"));
        assertEquals("12345678901", order("TQ2024050001").getJSONObject("receipt").getString("meterno"));
        assertEquals(1, order("TQ2024050001").getJSONArray("pictures").length());
        list.findViewById(R.id.tv_finish).performClick();
        assertEquals("TQ2024050001", text(row(rows(list, R.id.lv_finish_task, 2), 0), R.id.task_item_id));
    }
}
