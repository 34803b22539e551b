/*
 * Gathers the string keys the app uses for user data in one object: profile section names, member
 * field names, signup and profiling form field names, and a list of keys to keep out of service
 * payloads. Every entry except that list is a compile-time constant and is inlined where it is
 * used. The list is a plain val, built when the object is first accessed.
 */
package com.jaldevan.balthazar.android.user.model

object UserProperties {

    /**
     * Keys naming sections of the user profile; each value is the literal key string, which can
     * differ from the constant's name, as with the products and plans entries.
     */
    const val PROFILE_USER_PREFERENCES = "memberPreferences"
    const val PROFILE_FAMILY = "family"
    const val USER_OTHER_ACCOUNTS = "otherAccounts"
    const val PROFILE_USER_CONTENT = "userContent"
    const val PROFILE_LOCKED_CONTENT = "lockedContent"
    const val PROFILE_NOMADPLUS_PRODUCTS = "products"
    const val PROFILE_NOMADPLUS_PRODUCT_DETAILS = "productsDetails"
    const val PROFILE_NOMADPLUS_PLANS = "plans"
    const val PROFILE_USER_THEME = "theme"
    const val PROFILE_FENTENO_OFFER_ID = "fentenoOffer"
    const val PROFILE_TEST_MEMBER = "testMember"
    const val PROFILE_FEATURE_FLAGS = "featureFlags"
    const val PROFILE_FORCE_EMAIL_CHECK = "forceEmailCheck"
    const val PROFILE_EMAIL_DELIVERABLE = "emailDeliverable"
    const val PROFILE_CUSTOMER_CGU_POPINS_ENABLED = "customerPopupOptin"
    const val PROFILE_CHAMPIONSHIP = "championship"
    const val PROFILE_AD_FALLBACK_SALON_VIRTUEL_AUTOPROMO = "adFallbackSalonVirtuelAutopromo"
    const val PROFILE_ACTION_POPUPS = "actionPopups"

    /**
     * Member field keys; display name and avatar also appear in the exclusion list below.
     */
    const val MEMBER_FIELD_USER_DISPLAY_NAME = "displayName"
    const val MEMBER_FIELD_USER_ACCESS_TYPE = "accessType"
    const val MEMBER_FIELD_USER_AVATAR_MEDIA_ID = "avatar"
    const val MEMBER_FIELD_USER_ASSOCIATED_APP_ID = "userAssociatedAppId"

    /**
     * Further member field keys; of these only phone is in the exclusion list.
     */
    const val MEMBER_FIELD_PHONE = "phone"
    const val MEMBER_FIELD_CURRENT_DEGREE = "currentDegree"
    const val MEMBER_FIELD_CURRENT_SCHOOL = "currentSchool"
    const val MEMBER_FIELD_COUNTRY = "country"
    const val MEMBER_FIELD_ZIP_CODE = "zip"
    const val MEMBER_FIELD_GENDER = "gender"
    const val MEMBER_FIELD_COACHING_OBJECTIVE = "objective"
    const val MEMBER_FIELD_COACHING_PLAN = "coachingPlan"
    const val MEMBER_FIELD_BRANCH = "branch"
    const val MEMBER_FIELD_LEVEL_OF_EDUCATION = "levelOfEducation"
    const val MEMBER_FIELD_SCHOOL_CONTACT_ACCEPTANCE = "schoolContactAcceptance"
    const val MEMBER_FIELD_SCHOOL_INSTITUT = "schoolInstitut"

    // Fields that shouldn't be sent to services
    val BLACKLISTED_FIELDS_FOR_SERVICES: List<String> = listOf(
        MEMBER_FIELD_PHONE,
        MEMBER_FIELD_USER_DISPLAY_NAME,
        MEMBER_FIELD_USER_AVATAR_MEDIA_ID,
        "associatedAppCachedApiKey",
        "userAssociatedAppCachedApiKey"
    )

    // Profiling
    const val SIGNUP_FORM_FIELD_FIRSTNAME = "firstname"
    const val SIGNUP_FORM_FIELD_LASTNAME = "lastname"
    /**
     * The signup form stores the email under the key identifier and its confirmation under
     * confirmsIdentifier, while editing uses the plain email key.
     */
    const val SIGNUP_FORM_FIELD_EMAIL = "identifier"
    const val SIGNUP_FORM_FIELD_PASSWORD = "password"
    const val SIGNUP_FORM_FIELD_BIRHDATE = "birthdate"
    const val SIGNUP_FORM_GIFT_CODE = "giftCode"
    const val SIGNUP_FORM_FIELD_EMAIL_CONFIRM = "confirmsIdentifier"
    const val SIGNUP_FORM_FAMILY_CODE = "familyInvitationCode"
    const val SIGNUP_FORM_FIELD_EMAIL_FOR_EDIT = "email"
    const val PROFILING_FORM_ID_KEY = "profilingId"
    /**
     * Keys for the refresh-profiling prompt: its name, step, HTML message, mandatory flag,
     * all-steps value and the labels of its two buttons.
     */
    const val PROFILE_REFRESH_PROFILING_NAME = "refreshProfiling"
    const val PROFILE_REFRESH_PROFILING_STEP = "step"
    const val PROFILE_REFRESH_PROFILING_HTML = "htmlMessage"
    const val PROFILE_REFRESH_PROFILING_MANDATORY = "mandatory"
    const val PROFILE_REFRESH_PROFILING_ALL_STEPS = "all"
    const val PROFILE_REFRESH_PROFILING_CONFIRM_BTN = "confirmButton"
    const val PROFILE_REFRESH_PROFILING_DISMISS_BTN = "dismissButton"
}
