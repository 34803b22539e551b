package com.jaldevan.balthazar.android.core.service

/**
 * A feature a data module provides: a FeatureCore or a FeatureOptional.
 */
interface Feature
