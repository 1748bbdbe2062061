/*
 * Wraps one Intent in a public field so it can be passed around as a result.
 */
package com.galnovex.cysatec.base.esn.data;

import android.content.Intent;

public class WeChatResult
{
    public Intent intent;
    public WeChatResult(Intent intent) {
        this.intent = intent;
    }
}
