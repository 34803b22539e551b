package com.jaldevan.balthazar.android.appsflyerWrapper;

/**
 * Placeholder R class for this module; the host app's R class is used instead.
 */
public final class R {
    private R() {
        // Should not be instantiated.
    }
}
