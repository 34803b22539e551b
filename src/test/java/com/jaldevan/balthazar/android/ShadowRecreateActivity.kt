package com.jaldevan.balthazar.android

import android.app.Activity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/**
 * Activity.recreate() as on a phone: Phone relaunches the resumed activity at once and one in the background (stopped
 * under another) when it comes back. Robolectric's own recreate would resume and show every activity at once, each
 * inside the other's relaunch.
 */
@Implements(Activity::class)
class ShadowRecreateActivity : ShadowActivity() {
    var recreateWhenBack = false

    @Implementation
    override fun recreate() {
        recreateWhenBack = true
    }
}
