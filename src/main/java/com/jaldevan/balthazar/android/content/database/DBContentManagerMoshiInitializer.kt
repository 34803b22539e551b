/*
 * A factory function: each invoke builds a new Moshi with no custom adapters.
 */
package com.jaldevan.balthazar.android.content.database

import com.squareup.moshi.Moshi

object DBContentManagerMoshiInitializer : () -> Moshi {
    override fun invoke(): Moshi {
        return Moshi.Builder()
            .build()
    }
}
