/*
 * Tests the contact tab of MainActivity, opened for user "1001" through SignedIn.tab against the
 * Office rule's server. The first test checks the sorted list with pinyin letters, the search box
 * switching to a separate result list, the details screen, and its dial intent. The second checks
 * that the contacts stored locally through FinalDb are reused, even when emptied, while the server
 * data is unchanged. It then checks that a change to a user's record on the server brings a fresh
 * load.
 */
package com.galbemex.syoa.fragement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;
import com.galbemex.syoa.SignedIn;
import com.galbemex.syoa.activity.MainActivity;
import com.galbemex.syoa.activity.contact.ContactInfoActivity;
import com.galbemex.syoa.entity.ContactInfo;

import net.tsz.afinal.FinalDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Rule
    public Office office = new Office();

    private ListView contacts(MainActivity main) {
        return (ListView) main.findViewById(R.id.country_lvcountry);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsAreGroupedByPinyinSearchedAndOpenTheirDetails() throws Exception {
        MainActivity main = SignedIn.tab(office, "1001", R.id.rb_contact);
        ListView list = contacts(main);
        // Contacts load asynchronously, so the test waits for exactly the two seeded contacts
        // before reading the adapter.
        Office.await(() -> list.getAdapter().getCount() == 2);
        ContactInfo first = (ContactInfo) list.getAdapter().getItem(0);
        assertEquals("李娜 L", first.getUsername() + " " + first.getPinyin());
        assertEquals("Z", ((ContactInfo) list.getAdapter().getItem(1)).getPinyin());

        EditText search = (EditText) main.findViewById(R.id.et_contact);
        // A search with no match makes the textToast view visible.
        search.setText("没有这个人");
        assertEquals(View.VISIBLE, main.findViewById(R.id.textToast).getVisibility());
        search.setText("0002");
        // Matches are shown in country_lvcountry_seatch, not in the main contact list.
        ListView found = (ListView) main.findViewById(R.id.country_lvcountry_seatch);
        assertEquals(1, found.getAdapter().getCount());
        // The click's intent is replayed into a built ContactInfoActivity, so the details screen
        // gets exactly what the tab sent.
        shadowOf(found).performItemClick(0);
        Intent details = shadowOf(main).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(ContactInfoActivity.class, details).setup().get();
        assertEquals("李娜 抄表员 lina@gas.example 13800000002 0371-66000002 市燃气公司 抄表班", text(info, R.id.name) + " " + text(info, R.id.zw)
                + " " + text(info, R.id.yx) + " " + text(info, R.id.sj) + " " + text(info, R.id.jjlxr) + " " + text(info, R.id.ssgs)
                + " " + text(info, R.id.ssbm));
        // The tel2 button starts an intent whose data is a tel: URI built from the same number
        // shown in jjlxr.
        info.findViewById(R.id.tel2).performClick();
        assertEquals("tel:0371-66000002", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCachedContactsStandWhileTheirVersionDoes() throws Exception {
        ListView list = contacts(SignedIn.tab(office, "1001", R.id.rb_contact));
        Office.await(() -> list.getAdapter().getCount() == 2);
        // Only the local table is emptied. The server's users stay as they were.
        FinalDb.create(list.getContext()).deleteAll(ContactInfo.class);

        ListView cached = contacts(SignedIn.tab(office, "1001", R.id.rb_contact));
        Office.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog goes with the answer
        // The tab kept the emptied local copy instead of fetching the contacts again, so the list
        // has zero rows.
        assertEquals(0, cached.getAdapter().getCount());

        // Changing one field of user 1002 on the server is enough for the next open to load both
        // contacts again. Row 0 then carries the new number.
        office.server.find("users", "obj_id", "1002").put("tel", "13911112222");
        ListView renewed = contacts(SignedIn.tab(office, "1001", R.id.rb_contact));
        Office.await(() -> renewed.getAdapter().getCount() == 2);
        assertEquals("13911112222", ((ContactInfo) renewed.getAdapter().getItem(0)).getTel());
    }
}
