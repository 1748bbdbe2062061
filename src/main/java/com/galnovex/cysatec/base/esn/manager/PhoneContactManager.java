/*
 * Reads the device address book through the ContentResolver and builds one ContactUser per
 * contact, in sort_key order. getInstance lazily creates one shared instance that holds the
 * context from ESNBaseApplication. getAllContacts runs the top-level contacts query, then runs
 * three more queries for each contact keyed on its _ID: work phone numbers, mobile numbers and
 * email addresses. Each list is set on the user only when it is non-empty. All queries run
 * synchronously on the calling thread and require the platform's read-contacts permission.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.vo.ContactUser;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactManager {

    private final String TAG = PhoneContactManager.class.getSimpleName();

    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile PhoneContactManager INSTANCE;
    private Context mContext;

    private PhoneContactManager() {
        mContext = ESNBaseApplication.getContext();
    }

    public static PhoneContactManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PhoneContactManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (INSTANCE == null) {
                    INSTANCE = new PhoneContactManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 通过cursor获取联系人的方式获取通讯录联系人
     */
    public List<ContactUser> getAllContacts() {
        List<ContactUser> contacts = new ArrayList<>();
        // Get Uri
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver resolver = mContext.getContentResolver();
        // Each row is one aggregated contact. Passing null as the projection returns every column,
        // and "sort_key" orders the rows by the provider's sort key.
        Cursor cursor = resolver.query(uri, null, null, null, "sort_key");
        while (cursor.moveToNext()) {
            ContactUser user = new ContactUser();
            // The id is concatenated straight into the selection strings below, for example
            // "contact_id = 42 AND ...". No selection arguments are used.
            String personid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            user.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));// 数据库的主键
            // 根据查询到的主键去找该联系人的其它相关信息
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + personid
                    + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_WORK, null, null);
            List<String> phoneList = new ArrayList<>();
            while (phones.moveToNext()) {
                phoneList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            // setWorkTels is called only for a non-empty list, so a contact without work numbers
            // keeps whatever default ContactUser holds.
            if (phoneList.size() > 0) {
                user.setWorkTels(phoneList);
            }
            // Each sub-cursor is closed before the variable is reused or the outer loop advances
            // to the next contact.
            phones.close();
            phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + personid
                    + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null, null);
            phoneList = new ArrayList<>();
            while (phones.moveToNext()) {
                phoneList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            if (phoneList.size() > 0) {
                user.setMobiles(phoneList);
            }
            phones.close();
            // Email rows are selected by the same contact_id and by the type value TYPE_MOBILE.
            // The addresses found are stored as work emails.
            Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + personid
                    + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null, null);
            List<String> emailList = new ArrayList<>();
            while (emails.moveToNext()) {
                emailList.add(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
            }
            if (emailList.size() > 0) {
                user.setWorkEmails(emailList);
            }
            emails.close();
            // Every contact row is added, even one with no phones or emails, so the list has one
            // entry per contact. An empty address book gives an empty list.
            contacts.add(user);
        }
        cursor.close();

        return contacts;
    }

    /**
     * Lists three column names to use as a query projection: display_name, data4 and contact_id.
     */
    private final String[] CONTACTS_PHONE_PROJECTION = new String[]{
            "display_name",
            "data4",
            "contact_id"
    };

}
