/*
 * Redeclares part of the BaseFlavorUtils statics for this build: it supplies the adventure screens
 * and their background music, turns sounds on, and ties the parent and welcome video names to
 * isAppUnique. These hide rather than override the base methods, so they apply only to calls made
 * through FlavorUtils.
 */
package com.jaldevan.balthazar.android.app;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.content.model.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment;
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureFragment;
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureIntroFragment;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
public final class FlavorUtils extends BaseFlavorUtils {

    @Nullable
    public static String getParentVideoFilename() {
        // FlavorUtils does not declare isAppUnique, so this resolves to
        // BaseFlavorUtils.isAppUnique, which returns false; as shown, the method returns null.
        if (isAppUnique()) {
            return "video_parent";
        }
        return null;
    }

    @Nullable
    public static String getWelcomeVideoFilename() {
        if (isAppUnique()) {
            return "video_welcome";
        }
        return null;
    }

    public static BaseMvpMainFragment getAdventureFragment(Category category) {
        // Builds the fragment through its Kotlin companion factory, passing the category to show.
        return AdventureFragment.Companion.newInstance(category);
    }

    public static BaseMvpMainFragment getAdventureIntroFragment(Category category) {
        return AdventureIntroFragment.Companion.newInstance(category);
    }

    public static int getAdventureBackgroundMusicResource() {
        return R.raw.adventure_background_optim;
    }

    // Returns true, where the base class returns false.
    public static boolean hasSounds() { return true; }

    @Nullable
    public static String getIntroVideoFilename() {
        return null;
    }
}
