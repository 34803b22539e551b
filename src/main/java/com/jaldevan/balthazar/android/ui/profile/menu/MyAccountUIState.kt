/*
 * Carries one immutable snapshot of what the account menu screen shows: the app version, optional
 * user identity details, flags that switch single menu entries on or off, and the about categories
 * and family members to list.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.family.model.FamilyMember

/**
 * The identity fields (avatar id, name, id, email) and deleteUserDataDefaultEmail are nullable, so
 * any reader must handle a missing value; both lists are non-null but may be empty. As a data
 * class, equals compares every field, including list contents, and copy lets a new state change
 * only chosen fields.
 */
data class MyAccountUIState(val appVersionName: String,
                            val displayMemberInfo: Boolean,
                            val userAvatarId : String?,
                            val userName: String?,
                            val userId: String?,
                            val userEmail: String?,
                            val referralEnabled: Boolean,
                            val familyEnabled: Boolean,
                            val favoritesEnabled: Boolean,
                            val deleteAccountEnabled: Boolean,
                            val quizResultsEnabled: Boolean,
                            val supportEnabled: Boolean,
                            val sharingEnabled: Boolean,
                            val ratingEnabled: Boolean,
                            val nomadPlusPurchaseEnabled: Boolean,
                            val userHasNomadPlusProduct: Boolean,
                            val aboutCategories: List<CategoryWithIcon>,
                            val resyncContentEnabled: Boolean,
                            val userPreferencesEnabled: Boolean,
                            val resetProgressionsEnabled: Boolean,
                            val deleteUserDataEnabled: Boolean,
                            val deleteUserDataDefaultEmail: String?,
                            val logoutEnabled: Boolean,
                            val surveyEnabled: Boolean,
                            val tosPostEnabled: Boolean,
                            val rgpdPostEnabled: Boolean,
                            val displayAddMemberButton: Boolean,
                            val familyMembers: List<FamilyMember>)
