package com.jaldevan.balthazar.android.appEvents.service

/**
 * These keys and the no-content marker are private to this file.
 */
private const val PARAM_WORKING_SESSION_ID = "WorkingSessionId"

private const val PARAM_LEVEL_OF_EDUCATION = "LevelOfEducation"

private const val ID_NONE = "noContentId"
