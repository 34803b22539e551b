/*
 * Enumerates preference names, each paired with its string name.
 */
package com.jaldevan.balthazar.android.memberData.preferences.model

enum class UserPreferenceNamesForApp (val preferenceName: String) {

    TEXT_DYSLEXIC_MODE("textDyslexicMode");


}
