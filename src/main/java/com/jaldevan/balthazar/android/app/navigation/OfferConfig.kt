package com.jaldevan.balthazar.android.app.navigation

/**
 * Configuration carried by [NavigableDestination.Offer]. No provider opens that destination and
 * nothing reads its configuration yet, so it holds nothing.
 */
class OfferConfig
