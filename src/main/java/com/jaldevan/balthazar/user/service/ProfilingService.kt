package com.jaldevan.balthazar.user.service

/**
 * Compile-time constant, so it can be used in when branches and annotations.
 */
const val PROFILING_RECAP_STEP_FAKE_ID = "recap"
