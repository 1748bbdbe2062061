/*
 * Single-method hook that turns a context and a dispatch bundle into the feed operation Intent.
 */
package com.galnovex.cysatec.base.esn.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Provides the Intent for the FEED_OPERATE action. Returning null makes the dispatch skip the jump.
 */
public interface IFeedListener {
    Intent getFeedIntent(Context mContext, Bundle bundle);
}
