/*
 * Clears the mail and contacts database singletons together with one static call.
 */
package com.galnovex.cysatec.base.esn.manager;

import com.galnovex.cysatec.base.esn.db.ContactsDb;
import com.galnovex.cysatec.base.esn.db.MailDb;

public class DatabaseManager {

    public static void clearInstance() {
        MailDb.clearInstance();
        ContactsDb.clearInstance();
    }

}
