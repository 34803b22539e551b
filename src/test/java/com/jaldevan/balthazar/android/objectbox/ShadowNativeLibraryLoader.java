/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): loads nothing.
 */
package com.jaldevan.balthazar.android.objectbox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "io.objectbox.internal.NativeLibraryLoader", isInAndroidSdk = false)
public class ShadowNativeLibraryLoader {
    /** Replaces the static initializer, which would load the library. */
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static void ensureLoaded() {}
}
