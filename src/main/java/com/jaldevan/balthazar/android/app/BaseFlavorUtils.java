/*
 * Holds per-build feature switches and small defaults as static methods: booleans that turn
 * features on or off, null or empty values where a feature is absent, and a few helpers that build
 * a login intent, pick a welcome screen and turn a percentage score into a mention or an out-of-20
 * mark. FlavorUtils extends this class and redeclares some of these statics. Static methods are
 * hidden, not overridden, so which version runs depends on the class named in the call. No state
 * is kept; each result comes only from constants, arguments or the passed context.
 */
package com.jaldevan.balthazar.android.app;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.content.model.Category;
import com.jaldevan.balthazar.android.content.model.TrainingType;
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment;
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils;
import com.jaldevan.balthazar.android.ui.login.LoginActivity;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeSimpleFragment;
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeVideoFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsMention;
import com.jaldevan.balthazar.android.user.model.User;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
public class BaseFlavorUtils {

    public static boolean showToolbarLogo() {
        return true;
    }

    public static boolean hasBusinessData() {
        return true;
    }

    public static boolean isAppCNED() {
        return false;
    }

    public static boolean isAppConcoursAvenir() {
        return false;
    }

    public static boolean isAppFonctionPublique() {
        return false;
    }

    public static boolean isAppFondationOrange() {
        return false;
    }

    public static boolean isAppGAR() {
        return false;
    }

    public static boolean isAppMain() {
        return true;
    }

    public static boolean isAppNomadSchool() {
        return false;
    }

    public static boolean isAppPuissanceAlpha() {
        return false;
    }

    public static boolean isAppTestsConcours() {
        return true;
    }

    public static boolean isAppTestsFrancais() {
        return true;
    }

    public static boolean isAppUnique() {
        return false;
    }

    @Nullable
    public static String getInitialContentDatabaseAssetFileName() {
        return null;
    }

    public static boolean isBackgroundSynchroEnabled() {
        return true;
    }

    public static boolean isRatingDialogEnabled() {
        return true;
    }

    public static boolean isDynamicSynchroEnabled() {
        return true;
    }

    // Returns false here, so no favorite list is offered in this build.
    public static boolean isFavoriteListAvailable() { return false; }

    // A null result means no credentials are supplied; callers must check for null before reading
    // the pair.
    @Nullable
    public static Pair<String, String> getAutoLoginCredentials() {
        return null;
    }

    public static boolean unlockEssentialsAndAnnals() {
        return false;
    }

    // The user argument is not read; every user gets the same drawable.
    public static int getUserIcon(User user) {
        return R.drawable.ic_user;
    }

    public static List<String> allowedSignupFields() {
        // Collections.emptyList() is immutable, so a caller that tries to add fields to it gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    /**
     * Sets a click listener on the user info view. Does nothing by default.
     */
    public static void setUserEditClickListener(Fragment fragment, TextView view) {

    }

    /**
     * Returns the average score needed to be considered as 'valid' for secondary quiz unlocking.
     */
    public static float getMinScoreToUnlockSecondaryQuiz() {
        // The 70 is returned as a float so callers can compare it directly with a fractional
        // average.
        return 70f;
    }

    /**
     * Returns true if user must signup to continue his quiz.
     */
    public static boolean checkMustSignupBeforeContinuingQuiz(int completedQuizCount, TrainingType trainingType, SharedPreferencesUtils sharedPreferencesUtils) {
        // None of the three arguments are read; signup is never required here, whatever the quiz
        // count or training type.
        return false;
    }

    /**
     * Will send applications events to backend.
     */
    public static boolean sendAppsEvents() {
        return true;
    }

    /**
     * Whether the member's progressions are kept, so that chapter lists show them.
     */
    public static boolean canSaveProgressions() {
        return true;
    }

    // Progressions are kept (see canSaveProgressions) but cannot be reset in this build.
    public static boolean canResetProgressions() {
        return false;
    }

    public static boolean canGenerateLeads() {
        return true;
    }

    /**
     * Returns the click sound resource, or 0 if none.
     */
    public static int getClickSound() {
        return 0;
    }

    /**
     * Get text to speech rate. 0.5f for 1/2 speed, 1.0f for normal and 3.0f for speed 3
     */
    public static float getTextToSpeechRate() {
        return 1.0f;
    }

    // Returns null here; FlavorUtils declares its own version, and only calls made through
    // FlavorUtils reach it.
    public static BaseMvpMainFragment getAdventureFragment(Category category) {
        return null;
    }

    public static BaseMvpMainFragment getAdventureIntroFragment(Category category) {
        return null;
    }

    // 0 means no music resource here; FlavorUtils returns a real raw resource.
    public static int getAdventureBackgroundMusicResource() {
        return 0;
    }

    public static boolean hasSounds() { return false; }

    public static Intent getProfilingStartingIntent(Context context) {
        // The intent targets LoginActivity directly; the caller must still start it.
        Intent intent = new Intent(context, LoginActivity.class);
        // The extra key is a literal string, so it must match, character for character, the key
        // the receiving activity reads.
        intent.putExtra("com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType", LoginActivity.PROFILING_FRAGMENT);
        return intent;
    }

    // The checks run from the lowest bound up, so the first bound the score falls under decides
    // the mention. For example, 59 gives GOOD_ENOUGH, 60 gives WELL and 99 gives VERY_WELL. Any
    // score of 100 or more gives PERFECT, and any negative score gives REPEAT_A_YEAR.
    public static ExerciseResultsMention getMention(int score) {
        if (score < 25) {
            return ExerciseResultsMention.REPEAT_A_YEAR;
        }
        if (score < 50) {
            return ExerciseResultsMention.RETAKE;
        }
        if (score < 60) {
            return ExerciseResultsMention.GOOD_ENOUGH;
        }
        if (score < 80) {
            return ExerciseResultsMention.WELL;
        }
        if (score < 100) {
            return ExerciseResultsMention.VERY_WELL;
        }
        return ExerciseResultsMention.PERFECT;
    }

    // The percentage is divided by 5 and rounded to the nearest int, then padded to two digits.
    // For example, 73f becomes 14.6, rounds to 15 and shows as "15/20"; 20f becomes 4 and shows as
    // "04/20".
    public static String getDisplayScore(float score) {
        // score in % / 5 -> score out of 20
        return String.format("%02d/20", Math.round(score / 5), Locale.getDefault());
    }

    @Nullable
    public static String getIntroVideoFilename() {
        return null;
    }

    @Nullable
    public static String getParentVideoFilename() {
        return null;
    }

    @Nullable
    public static String getWelcomeVideoFilename() {
        return null;
    }

    // Both sound lists are empty and immutable here, so callers must cope with having no sound to
    // pick.
    public static List<Integer> getQuizAnwserRightSounds() {
        return Collections.emptyList();
    }

    public static List<Integer> getQuizAnwserWrongSounds() {
        return Collections.emptyList();
    }

    // Requires a non-null context for the tablet check.
    public static Fragment getWelcomeFragment(Context context) {

        // Calls FlavorUtils.getWelcomeVideoFilename explicitly, so the subclass's redeclared
        // version is used rather than the null one in this class. The video fragment is chosen
        // only when that name is non-empty and the device is not a tablet; every other case gets
        // the simple fragment.
        if(!TextUtils.isEmpty(FlavorUtils.getWelcomeVideoFilename()) && !TabletUtils.isTablet(context)){
            return new WelcomeVideoFragment();
        }else{
            return new WelcomeSimpleFragment();
        }

    }

    // Requires a non-null user, because getEmail is called on it without a check.
    public static String getUserSecondaryInfo(User user) {
        return user.getEmail();
    }
}
