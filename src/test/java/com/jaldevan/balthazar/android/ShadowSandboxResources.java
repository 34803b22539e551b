package com.jaldevan.balthazar.android;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;

/**
 * Resources built with new Resources(assets, metrics, config) (the app's BalthazarContextWrapper) inflate their
 * drawables with the system class loader; on a phone it holds the framework, under Robolectric it lacks the sandbox's
 * framework classes. Such Resources inflate their drawables with the sandbox's loader instead.
 */
@Implements(Resources.class)
public class ShadowSandboxResources extends ShadowResources {
    @RealObject private Resources real;

    @Implementation
    protected DrawableInflater getDrawableInflater() {
        if (ReflectionHelpers.getField(real, "mClassLoader") == ClassLoader.getSystemClassLoader()) {
            ReflectionHelpers.setField(real, "mClassLoader", Resources.class.getClassLoader());
        }
        if (ReflectionHelpers.getField(real, "mDrawableInflater") == null) {
            ReflectionHelpers.setField(real, "mDrawableInflater",
                    new DrawableInflater(real, ReflectionHelpers.getField(real, "mClassLoader")));
        }
        return ReflectionHelpers.getField(real, "mDrawableInflater");
    }
}
