// Stand-in for the Batch push SDK (com.batch.android), which no registry serves here: its entry point. Nothing is sent anywhere; settings and user data are kept in memory.
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The push SDK's static API, as a local stand-in: it keeps what it is given and delivers no push. */
public final class Batch {
    private static Config sConfig;
    private static boolean sFindMyInstallationEnabled = true;

    private Batch() { }

    public static void setConfig(Config config) { sConfig = config; }

    public static Config getConfig() { return sConfig; }

    public static void setFindMyInstallationEnabled(boolean enabled) { sFindMyInstallationEnabled = enabled; }

    public static boolean isFindMyInstallationEnabled() { return sFindMyInstallationEnabled; }

    /** The permission that guards the SDK's broadcasts to the app. */
    public static String getBroadcastPermissionName(Context context) {
        return context.getPackageName() + ".batch.permission.INTERNAL_BROADCAST";
    }

    /**
     * Empty here, as are onStop, onDestroy and onNewIntent: in the Batch SDK, onStart starts its
     * work for the activity, while this stub starts nothing.
     */
    public static void onStart(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    public static void onNewIntent(Activity activity, Intent intent) { }

    public static final class Actions {
        private static BatchDeeplinkInterceptor sDeeplinkInterceptor;

        private Actions() { }

        public static void setDeeplinkInterceptor(BatchDeeplinkInterceptor interceptor) { sDeeplinkInterceptor = interceptor; }

        public static BatchDeeplinkInterceptor getDeeplinkInterceptor() { return sDeeplinkInterceptor; }
    }

    public static final class Push {
        private static int sNotificationsColor;
        private static int sSmallIconResourceId;
        private static final BatchNotificationChannelsManager sChannelsManager = new BatchNotificationChannelsManager();

        private Push() { }

        public static void setNotificationsColor(int color) { sNotificationsColor = color; }

        public static int getNotificationsColor() { return sNotificationsColor; }

        public static void setSmallIconResourceId(int resId) { sSmallIconResourceId = resId; }

        public static int getSmallIconResourceId() { return sSmallIconResourceId; }

        public static BatchNotificationChannelsManager getChannelsManager() { return sChannelsManager; }

        /** No system prompt is shown by this stand-in. */
        public static void requestNotificationPermission(Context context) { }
    }

    public static final class User {
        static String sIdentifier;
        static final Map<String, String> sAttributes = new LinkedHashMap<>();
        static final Map<String, Set<String>> sTags = new LinkedHashMap<>();
        private static final List<String> sEvents = new ArrayList<>();
        private static String sInstallationId;

        private User() { }

        /** This installation's id, made once per process. */
        public static synchronized String getInstallationID() {
            // A new random id for each process in this stub, unlike the Batch SDK, whose
            // installation id lasts across launches until the app's data is cleared.
            if (sInstallationId == null) sInstallationId = UUID.randomUUID().toString();
            return sInstallationId;
        }

        public static BatchUserDataEditor editor() { return new BatchUserDataEditor(); }

        public static synchronized void trackEvent(String event) { sEvents.add(event); }

        public static synchronized String getIdentifier() { return sIdentifier; }

        public static synchronized Map<String, String> getAttributes() { return Collections.unmodifiableMap(new LinkedHashMap<>(sAttributes)); }

        public static synchronized Map<String, Set<String>> getTagCollections() { return Collections.unmodifiableMap(new LinkedHashMap<>(sTags)); }

        public static synchronized List<String> getTrackedEvents() { return Collections.unmodifiableList(new ArrayList<>(sEvents)); }
    }
}
