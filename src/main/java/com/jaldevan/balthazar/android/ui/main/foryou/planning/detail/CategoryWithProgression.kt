/*
 * Pairs a chapter category with its completion fraction for the detail list.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import com.jaldevan.balthazar.android.content.model.Category

class CategoryWithProgression(val chapter: Category, val progression: Float)
