/*
 * Lists the two training modes, exam and testing.
 */
package com.jaldevan.balthazar.android.content.model

enum class TrainingType {
    EXAM, TESTING
}
