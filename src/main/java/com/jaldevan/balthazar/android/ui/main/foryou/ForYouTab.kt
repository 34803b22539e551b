/*
 * Names the two tabs ForYouScreen switches between: planning and favorites.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

enum class ForYouTab {
    PLANNING,
    FAVORITES,
}
