package com.jaldevan.balthazar.android.core.mappers

/**
 * Converts one model into another; a null input may give a null output.
 */
interface Mapper<in M, out P> {

    fun map(model: M?): P?
}
