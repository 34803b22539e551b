// Stand-in for the Batch push SDK (com.batch.android), which no registry serves here: the deeplink interceptor interface.
package com.batch.android;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

/** Lets the app turn a push's deeplink into the Intent (or task stack) to open. */
public interface BatchDeeplinkInterceptor {
    Intent getIntent(Context context, String deeplink);

    Intent getFallbackIntent(Context context);

    TaskStackBuilder getTaskStackBuilder(Context context, String deeplink);
}
