package com.galbemex.syoa.fragement;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.contact.ContactInfoActivity;
import com.galbemex.syoa.entity.ContactInfo;
import com.galbemex.syoa.entity.UserInfoSF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Rule
    public Office office = new Office();

    private FragmentActivity open() {
        new UserInfoSF(RuntimeEnvironment.getApplication()).setObj_id("1001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
        return host;
    }

    @Test
    public void contactsAreSortedByPinyinAndOpenTheirDetails() throws Exception {
        FragmentActivity host = open();
        ListView list = (ListView) host.findViewById(R.id.country_lvcountry);
        Office.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("李娜", ((ContactInfo) list.getAdapter().getItem(0)).getUsername());
        assertEquals("L", ((ContactInfo) list.getAdapter().getItem(0)).getPinyin());
        ((EditText) host.findViewById(R.id.et_contact)).setText("0002");
        ListView found = (ListView) host.findViewById(R.id.country_lvcountry_seatch);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        Intent details = shadowOf(host).getNextStartedActivity();
        ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class, details).setup().get();
        assertEquals("李娜 抄表员 13800000002 0371-66000002 市燃气公司 抄表班", text(info, R.id.name) + " " + text(info, R.id.zw) + " "
                + text(info, R.id.sj) + " " + text(info, R.id.jjlxr) + " " + text(info, R.id.ssgs) + " " + text(info, R.id.ssbm));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
