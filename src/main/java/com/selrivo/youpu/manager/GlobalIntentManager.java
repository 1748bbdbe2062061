/*
 * Registers with DispatchManager, through init at start-up, listeners that turn the ESN layer's
 * web-browser and go-to-main actions into Intents. Both listeners go through buildIntent, which
 * InjectManager also uses to start these screens.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.cysatec.base.esn.dispatch.DispatchListenerContainer;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IGomainListener;
import com.galnovex.cysatec.base.esn.dispatch.IWebBrowserListener;
import com.galnovex.workmate.baselib.MainActivity;

/**
 * Tells the ESN layer's DispatchManager which screens of this app answer its actions: WEB_BROWSER
 * opens WebBrowserActivity with the given extras, GOMAIN the tab screen (MainActivity). Actions
 * whose screens this app does not have are left without a listener, so DispatchManager skips
 * them.
 */
public class GlobalIntentManager {

    private GlobalIntentManager() {
    }

    public static void init() {
        DispatchManager.getInstance().init(new DispatchListenerContainer.Builder()
                .setWebBrowserListener(new IWebBrowserListener() {
                    @Override
                    public Intent getWebBrowserIntent(Context context, Bundle bundle) {
                        return buildIntent(context, WebBrowserActivity.class, bundle);
                    }
                })
                .setGomainListener(new IGomainListener() {
                    @Override
                    public Intent goMain(Context context, Bundle bundle) {
                        return buildIntent(context, MainActivity.class, bundle);
                    }
                })
                .build());
    }

    /**
     * Returns null only for a null context, so callers check the context before starting the
     * Intent. Extras are added only when given.
     */
    static Intent buildIntent(Context context, Class<? extends Activity> screen, Bundle extras) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The platform rejects startActivity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set; an Activity context needs no flag.
        if (!(context instanceof Activity)) {
            // started from an application or service context, which has no task of its own
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
