package com.jaldevan.balthazar.android.ui.core.utils;

import com.jaldevan.balthazar.android.content.model.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed between screens for the lifetime of the process only: nothing here is saved.
 */
public final class SharedSessionBundle {

    /** An object a screen leaves for the next one it opens (a library box, book or item). */
    public static Object tempData;

    /** Objects left for screens that are opened with their id only, keyed by that id. */
    public static final Map<String, Object> tempMapData = new HashMap<>();

    /** The discipline last opened, for screens that are reached without their discipline. */
    public static Category tempDisciplineOpened;

    /** Set once a sign-up went through with a family code from a deep link; MainPresenter clears it. */
    public static boolean signedUpWithFamilyCodeFromDeeplink;

    /** The send-to-parent prompt of the exercise results is shown once per session. */
    public static boolean sendParentEmailFromExerciseResultsDisplayedInSession;

    private SharedSessionBundle() {
    }

    public static Map<String, Object> getTempMapData() {
        return tempMapData;
    }

    public static Category getTempDisciplineOpened() {
        return tempDisciplineOpened;
    }

    public static void setTempDisciplineOpened(Category category) {
        tempDisciplineOpened = category;
    }
}
