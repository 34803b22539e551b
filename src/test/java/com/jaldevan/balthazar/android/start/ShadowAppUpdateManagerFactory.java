package com.jaldevan.balthazar.android.start;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no Play Store to answer the in-app update check: the update manager the factory makes is the
 * app-update library's own FakeAppUpdateManager, offering [availableVersionCode] when it is set.
 */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {
    public static int availableVersionCode;
    public static FakeAppUpdateManager last;

    @Implementation
    public static AppUpdateManager create(Context context) {
        last = new FakeAppUpdateManager(context);
        if (availableVersionCode > 0) last.setUpdateAvailable(availableVersionCode);
        return last;
    }
}
