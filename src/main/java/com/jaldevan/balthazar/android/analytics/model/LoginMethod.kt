/*
 * Holds the analytics value per login method; JvmName names the Java getter analyticsValue().
 */
package com.jaldevan.balthazar.android.analytics.model

enum class LoginMethod(@get:JvmName("analyticsValue") val analyticsValue: String) {
    EMAIL("email")
}
