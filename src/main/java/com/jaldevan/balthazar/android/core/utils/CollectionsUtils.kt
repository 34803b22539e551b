/*
 * Stateless list and map helpers: splitting into fixed-size or predicate-delimited chunks,
 * grouping runs, testing for shared elements, adding unique values to a map of lists, comparing
 * element by element and searching backwards for a matching index. Only addValueToMapList changes
 * its arguments, by mutating the passed map.
 */
package com.jaldevan.balthazar.android.core.utils

import timber.log.Timber

object CollectionsUtils {

    fun <T> partition(list: List<T>, limit: Int): List<List<T>> {

        val resultList = mutableListOf<List<T>>()

        // A negative limit becomes chunks of 10. A limit of 0 reaches chunked, which throws, so
        // the catch returns the whole list as a single chunk.
        val chunkSize = if(limit < 0) {
            10
        }else {
            limit
        }

        return try {
            return list.chunked(chunkSize)
        }catch (e: Exception) {
            Timber.e("Could not split list into chunks of size =%s", limit)
            resultList.add(list)
            resultList
        }
    }

    fun isIntersectionExists(list1: List<String?>?, list2: List<String?>?): Boolean {
        if (list1 == null || list2 == null) return false
        // Set semantics apply, so a null present in both lists counts as a shared element.
        return list1.intersect(list2).isNotEmpty()
    }

    fun <K, V> addValueToMapList(map: MutableMap<K, MutableList<V>>, key: K, value: V) {
        // getOrPut creates the list for a new key first, so the map[key] lookup below finds it,
        // and a value already in the list is not added twice.
        if(map.getOrPut(key) { mutableListOf() }.contains(value).not()) {
            map[key]?.add(value)
        }
    }

    /**
     * Returns a List of Lists of consecutive elements of the original list, where each consecutive group shares a property defined by the given [predicate].
     */
    inline fun <T> Iterable<T>.groupConsecutiveBy(predicate: (T, T) -> Boolean) : List<List<T>> {
        var list = this.toList()
        val result = mutableListOf<List<T>>()
        while(list.isNotEmpty()) {
            val firstElem = list[0]
            val chunk = mutableListOf<T>()
            for(elem in list) {
                // Each element is tested against the run's first element, not its neighbour: with
                // predicate |a-b| <= 1, [1, 2, 3] gives [[1, 2], [3]].
                if(predicate(elem, firstElem))
                    chunk.add(elem)
                else
                    break
            }
            result.add(chunk)
            // The next run starts at the first element that failed the test.
            list = list.subList(chunk.size, list.size)
        }
        return result
    }

    /**
     * Returns true if both lists have the same size and elements
     */
    fun listsEqual(list1: List<Any?>, list2: List<Any?>): Boolean =
        list1.size == list2.size && list1.zip(list2).all { (a, b) -> a == b }


    fun <T> List<T>.getPreviousPositionMatchingCondition(position: Int, predicate: (T) -> Boolean): Int? {
        // The position is exclusive: only indices 0 until position are searched.
        if (position <= 0 || position > this.size) return null
        val temp = take(position)
        var correspondingIndex = -1
        run tempList@ {
            temp.listIterator(temp.size).apply {
                while (hasPrevious()) {
                    if (predicate(previous())) {
                        // After previous() returns index i, nextIndex() is i. For [a, B, c] with B
                        // matching and position 3, c and then B are checked, giving 1.
                        correspondingIndex = nextIndex()
                        return@tempList
                    }
                }
            }
        }
        return if (correspondingIndex != -1) correspondingIndex
        else null
    }

    fun <T> Iterable<T>.chunkedBy(predicate: (T) -> Boolean): List<List<T>> {
        var bufferList = mutableListOf<T>()
        val outputList = mutableListOf<List<T>>()
        for(elem in this) {
            // A matching element starts a new chunk unless it is the first element: with
            // isUpperCase, [a, B, c, D] gives [[a], [B, c], [D]].
            if(predicate(elem) && bufferList.isNotEmpty()) {
                outputList.add(bufferList)
                bufferList = mutableListOf()
            }
            bufferList.add(elem)
        }
        if(bufferList.isNotEmpty()) {
            outputList.add(bufferList)
        }
        return outputList
    }
}
