/*
 * Builds a ContactUser with two mobiles, one work phone, one home phone and two work emails, and
 * hands it to PhoneContactUtil.startCreateContact. It then reads the ContentValues rows from the
 * Insert.DATA extra of the intent that was started. Each row becomes "value/type" from DATA1 and
 * DATA2. The list must equal the expected one entry for entry, so both the count and the order of
 * the rows are checked.
 */
package com.selrivo.youpu.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.galnovex.cysatec.base.esn.vo.ContactUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A contact handed to the phone's contacts app keeps every number and address it has. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactUtilTest {

    @Test
    public void everyNumberAndAddressReachesTheNewContact() {
        // A set-up activity is needed so the started intent can be read back from its shadow.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneContactUtil.startCreateContact(screen, new ContactUser().setName("Li Lei")
                .setMobiles(Arrays.asList("13800000001", "13800000002"))
                .setWorkTels(Arrays.asList("010-1"))
                .setHomeTels(Arrays.asList("010-2"))
                .setWorkEmails(Arrays.asList("li@work.example", "lei@work.example")));

        ArrayList<ContentValues> rows = shadowOf(screen).getNextStartedActivity()
                .getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        List<String> values = new ArrayList<>();
        for (ContentValues row : rows) {
            // DATA1 holds the number or address and DATA2 its type, such as "010-1/" followed by
            // the work phone type.
            values.add(row.getAsString(ContactsContract.Data.DATA1) + "/" + row.getAsInteger(ContactsContract.Data.DATA2));
        }
        // List equality checks the order as well: mobiles first, then work phone, home phone and
        // the work emails.
        assertEquals(Arrays.asList("13800000001/" + CommonDataKinds.Phone.TYPE_MOBILE, "13800000002/" + CommonDataKinds.Phone.TYPE_MOBILE,
                "010-1/" + CommonDataKinds.Phone.TYPE_WORK, "010-2/" + CommonDataKinds.Phone.TYPE_HOME,
                "li@work.example/" + CommonDataKinds.Email.TYPE_WORK, "lei@work.example/" + CommonDataKinds.Email.TYPE_WORK), values);
    }
}
