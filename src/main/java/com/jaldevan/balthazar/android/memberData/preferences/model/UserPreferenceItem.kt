package com.jaldevan.balthazar.android.memberData.preferences.model

/**
 * An entry of the preferences tree: a UserPreference (leaf) or a UserPreferenceBox (node).
 */
interface UserPreferenceItem
