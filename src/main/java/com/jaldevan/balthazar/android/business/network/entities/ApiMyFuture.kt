package com.jaldevan.balthazar.android.business.network.entities

/**
 * Root of the My Future tree as returned by the API: a box whose children are boxes and sponsor
 * infos.
 */
class ApiMyFuture : ApiMyFutureBox()
