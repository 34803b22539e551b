/*
 * Applies a wrapped mapper to each element of a nullable list and always returns a non-null list;
 * a null or empty input gives an empty list.
 */
package com.jaldevan.balthazar.android.core.mappers

import timber.log.Timber

class ListMapper<M, P>(private val mapper : Mapper<M, out P?>) : Mapper<List<M?>?, List<P>> {

    override fun map(model: List<M?>?): List<P> {

        var list: List<P?> = emptyList()

        model?.let {
            if(it.isNotEmpty()) {
                list = model.map { item ->
                    try {
                        mapper?.map(item)
                    } catch (e: Exception) {
                        // A failing element is logged and dropped while the rest still map, e.g.
                        // [a, b, c] with b throwing gives [A, C].
                        Timber.w(e, "Error mapping object")
                        null
                    }
                }
            }
        }

        return list.filterNotNull()
    }

}
