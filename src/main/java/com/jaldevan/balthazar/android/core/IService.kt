package com.jaldevan.balthazar.android.core

/**
 * Marker for the services a data module exposes through its IServiceProvider.
 */
interface IService
