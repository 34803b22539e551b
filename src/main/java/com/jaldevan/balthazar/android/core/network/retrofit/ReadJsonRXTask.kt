package com.jaldevan.balthazar.android.core.network.retrofit

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.lang.reflect.Type

/**
 * Reads a JSON asset on an io thread, parses it as type with Moshi, maps it with mapper and
 * answers callback on the main thread. Reading or parsing failures reach onError as
 * ERROR_JSON_PARSING.
 */
class ReadJsonRXTask<M>(
    context: Context,
    private val callback: NetworkCallback<M>?,
    private val assetPath: String,
    private val type: Type,
    private val mapper: Mapper<*, M>?
) {

    private val appContext: Context = context.applicationContext

    fun start() {
        Single.fromCallable { Wrapper(readAndMap()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                callback?.onSuccess(result.value)
            }, { throwable ->
                Timber.e(throwable, "Error reading mock %s", assetPath)
                callback?.onError(Error(Error.ERROR_JSON_PARSING, throwable.message))
            })
    }

    @Suppress("UNCHECKED_CAST")
    private fun readAndMap(): M? {
        val json = appContext.assets.open(assetPath).bufferedReader().use { it.readText() }
        val parsed: Any? = Moshi.Builder().build().adapter<Any>(type).fromJson(json)
        return if (mapper != null) (mapper as Mapper<Any?, M>).map(parsed) else parsed as M?
    }

    /**
     * RxJava refuses null values, so the mapped value travels wrapped.
     */
    private class Wrapper<T>(val value: T?)
}
