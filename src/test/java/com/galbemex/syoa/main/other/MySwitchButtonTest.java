package com.galbemex.syoa.main.other;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MySwitchButtonTest {

    @Test
    public void aTapTogglesTheSwitchAndReportsTheNewState() {
        MySwitchButton msb = new MySwitchButton(RuntimeEnvironment.getApplication(), null);
        final List<Boolean> reported = new ArrayList<>();
        msb.setOnCheckedChangeListener((buttonView, isChecked) -> reported.add(isChecked));
        msb.performClick();
        assertTrue(msb.isChecked());
        msb.performClick();
        assertFalse(msb.isChecked());
        msb.setChecked(false);
        assertEquals(Arrays.asList(true, false), reported);
    }
}
