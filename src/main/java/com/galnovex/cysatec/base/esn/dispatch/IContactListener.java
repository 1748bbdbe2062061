/*
 * Builds Intents for the six contact actions, one method each, in the same order as their cases in
 * dispatchEvent. A null return means no jump happens.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface IContactListener {
    Intent selectContacts(Context mContext, Bundle bundle);

    Intent viewContact(Context mContext, Bundle bundle);

    Intent viewGroup(Context mContext, Bundle bundle);

    Intent viewDept(Context mContext, Bundle bundle);

    Intent viewLabel(Context mContext, Bundle bundle);

    Intent inviteContact(Context mContext, Bundle bundle);
}
