package com.jaldevan.balthazar.android.memberData.coaching.service

/**
 * Length of the periods the coaching charts group study time by.
 */
enum class EnumStatPeriodicity {
    DAY,
    WEEK,
    MONTH
}
