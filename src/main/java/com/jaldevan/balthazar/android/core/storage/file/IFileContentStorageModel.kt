package com.jaldevan.balthazar.android.core.storage.file

/**
 * A JSON file of the content cache: its file name and the class of the stored items.
 */
interface IFileContentStorageModel {

    fun storageFileName(): String

    fun jsonStorageClass(): Class<*>?
}
