/*
 * Names each business JSON file and the API class it holds, through IFileContentStorageModel;
 * FileBusinessManager passes these entries to its file storage for reads and writes, and deletes
 * every entry's file in deleteStoredContent.
 */
package com.jaldevan.balthazar.android.business.storage

import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel

enum class BusinessFileContentStorageModel(private val storageFileName: String,
                                           private val jsonStorageClass: Class<*>)
    : IFileContentStorageModel {

    MY_FUTURE("myFuture.json", ApiMyFuture::class.java),
    EVENT("events.json", ApiEvent::class.java),
    SCHOOL_BASKET("schoolBasket.json", ApiSponsorInfo::class.java);

    override fun jsonStorageClass(): Class<*> = jsonStorageClass

    override fun storageFileName(): String = storageFileName
}
