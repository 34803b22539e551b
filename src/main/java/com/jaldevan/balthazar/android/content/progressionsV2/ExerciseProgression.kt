/*
 * Defines the key names for an exercise progression's fields and for the fields of each of its
 * items. The item keys for points and maxPoints reuse the same strings as the exercise-level keys.
 */
package com.jaldevan.balthazar.android.content.progressionsV2

const val EXERCISE_PROGRESSION_DATA_LIBRARYBOOK_ID = "libraryBookId"

const val EXERCISE_PROGRESSION_DATA_STATUS = "status"

const val EXERCISE_PROGRESSION_DATA_RETRY_MODE = "retryMode"

const val EXERCISE_PROGRESSION_DATA_TIME_IN_SECONDS = "timeInSeconds"

const val EXERCISE_PROGRESSION_DATA_POINTS = "points"

const val EXERCISE_PROGRESSION_DATA_MAX_POINTS = "maxPoints"

/**
 * Key under which the per-item entries are stored. The item keys that follow name their fields.
 */
const val EXERCISE_PROGRESSION_DATA_ITEMS = "items"

const val EXERCICE_PROGRESSION_DATA_ITEM_ID = "id"

const val EXERCISE_PROGRESSION_DATA_ITEM_TYPE = "itemType"

const val EXERCISE_PROGRESSION_DATA_ITEM_POINTS = "points"

const val EXERCISE_PROGRESSION_DATA_ITEM_MAX_POINTS = "maxPoints"

const val EXERCICE_PROGRESSION_DATA_ITEM_IS_CORRECT = "isCorrect"

const val EXERCISE_PROGRESSION_DATA_ITEM_ANSWER_IDS = "answerIds"
