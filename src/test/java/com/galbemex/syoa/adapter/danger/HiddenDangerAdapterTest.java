package com.galbemex.syoa.adapter.danger;

import android.view.View;
import android.widget.FrameLayout;

import com.galbemex.syoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HiddenDangerAdapterTest {

    @Test
    public void theCellAfterThePicturesIsTheAddCell() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        HiddenDangerAdapter adapter = new HiddenDangerAdapter(RuntimeEnvironment.getApplication(), paths);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(3, adapter.getCount());
        assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.tv_danger_add).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.tv_danger_add).getVisibility());
    }
}
