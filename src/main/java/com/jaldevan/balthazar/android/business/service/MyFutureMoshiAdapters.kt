/*
 * Reads and writes the My Future tree as JSON with hand-written Moshi adapters. Each item is first
 * read as a generic JSON value and then dispatched on its contentType. Sponsor items go to the
 * generated ApiSponsorInfo adapter. Every other map is filled as a box, and its children recurse
 * through the same dispatch. The root adapter reuses fillBox on an ApiMyFuture instance. Writing
 * mirrors reading: each item is turned back into a map before it is handed to the writer.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureItem
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoJsonAdapter
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

/**
 * Reads a My Future item by its contentType: "sponsors" gives an ApiSponsorInfo, anything else a
 * box whose children are read the same way.
 */
class ApiMyFutureItemMoshiAdapter : JsonAdapter<ApiMyFutureItem>() {

    /**
     * Built lazily on a fresh Moshi that has only built-in adapters, not the ones listed in
     * MOSHI_MYFUTURE_ADAPTERS.
     */
    private val sponsorInfoAdapter by lazy { ApiSponsorInfoJsonAdapter(Moshi.Builder().build()) }

    @FromJson
    override fun fromJson(reader: JsonReader): ApiMyFutureItem? {
        // Reading the whole value first lets contentType be checked before choosing how to read
        // the item.
        return fromValue(reader.readJsonValue())
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ApiMyFutureItem?) {
        writer.jsonValue(toValue(value))
    }

    internal fun fromValue(value: Any?): ApiMyFutureItem? {
        // Any value that is not a JSON object, such as a string, reads as null.
        val map = value as? Map<*, *> ?: return null
        // Any contentType other than the sponsors constant, including a missing one, makes a box.
        return if (map["contentType"] == ApiMyFutureItem.CONTENT_TYPE_SPONSORS) {
            sponsorInfoAdapter.fromJsonValue(map)
        } else {
            fillBox(ApiMyFutureBox(), map)
        }
    }

    internal fun fillBox(box: ApiMyFutureBox, map: Map<*, *>): ApiMyFutureBox {
        box.id = map["id"] as? String
        box.contentType = map["contentType"] as? String
        box.backgroundColor = map["backgroundColor"] as? String
        // Missing or non-boolean flags default to false.
        box.doNotShuffle = map["doNotShuffle"] as? Boolean ?: false
        box.emptyMessage = map["emptyMessage"] as? String
        box.icon = map["icon"] as? String
        box.matchMyWishedDomains = map["matchMyWishedDomains"] as? Boolean ?: false
        box.matchOtherWishedDomains = map["matchOtherWishedDomains"] as? Boolean ?: false
        box.matchMyWishedDomainsRoot = map["matchMyWishedDomainsRoot"] as? Boolean ?: false
        box.type = map["type"] as? String
        box.title = map["title"] as? String
        box.deeplink = map["deeplink"] as? String
        box.hidden = map["hidden"] as? Boolean ?: false
        box.libraryBook = map["libraryBook"] as? String
        box.appEventSectionId = map["appEventSectionId"] as? String
        // Children are read recursively. Children that are not objects are dropped, and a missing
        // key leaves children null.
        box.children = (map["children"] as? List<*>)?.mapNotNull { fromValue(it) }
        return box
    }

    internal fun toValue(value: ApiMyFutureItem?): Any? {
        // An item that is neither a sponsor info nor a box is written with only its id and
        // contentType.
        return when (value) {
            null -> null
            is ApiSponsorInfo -> sponsorInfoAdapter.toJsonValue(value)
            is ApiMyFutureBox -> mapOf(
                "id" to value.id,
                "contentType" to value.contentType,
                "backgroundColor" to value.backgroundColor,
                "doNotShuffle" to value.doNotShuffle,
                "emptyMessage" to value.emptyMessage,
                "icon" to value.icon,
                "matchMyWishedDomains" to value.matchMyWishedDomains,
                "matchOtherWishedDomains" to value.matchOtherWishedDomains,
                "matchMyWishedDomainsRoot" to value.matchMyWishedDomainsRoot,
                "type" to value.type,
                "title" to value.title,
                "deeplink" to value.deeplink,
                "hidden" to value.hidden,
                "libraryBook" to value.libraryBook,
                "appEventSectionId" to value.appEventSectionId,
                "children" to value.children?.map { toValue(it) }
            )
            else -> mapOf("id" to value.id, "contentType" to value.contentType)
        }
    }
}

/**
 * Reads the root of the My Future tree with the item adapter above.
 */
class ApiMyFutureMoshiAdapter : JsonAdapter<ApiMyFuture>() {

    /**
     * Shares fillBox and toValue with the item adapter, so root and nested boxes read and write
     * the same fields.
     */
    private val itemAdapter = ApiMyFutureItemMoshiAdapter()

    @FromJson
    override fun fromJson(reader: JsonReader): ApiMyFuture? {
        val map = reader.readJsonValue() as? Map<*, *> ?: return null
        // fillBox returns the box it was given, so this cast always holds.
        return itemAdapter.fillBox(ApiMyFuture(), map) as ApiMyFuture
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ApiMyFuture?) {
        // ApiMyFuture is a box, so it is written with the box fields and its children.
        writer.jsonValue(itemAdapter.toValue(value))
    }
}

/**
 * Moshi adapters the network layer and the file storage need to read My Future responses.
 */
val MOSHI_MYFUTURE_ADAPTERS: List<JsonAdapter<*>> = listOf(ApiMyFutureMoshiAdapter(), ApiMyFutureItemMoshiAdapter())
