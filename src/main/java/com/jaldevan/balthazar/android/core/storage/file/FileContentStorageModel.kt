/*
 * Lists the JSON files of the content cache, each pairing a file name with the class of the
 * records it holds. Both values are exposed through IFileContentStorageModel, the type
 * FileContentStorage accepts, so other implementations can be passed in its place.
 */
package com.jaldevan.balthazar.android.core.storage.file

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.user.storage.entities.FileUser

enum class FileContentStorageModel(
    private val storageFileName: String,
    private val jsonStorageClass: Class<*>?
) : IFileContentStorageModel {

    USER("loggedUser.json", FileUser::class.java),
    /**
     * Shares the record type with USER but has its own file, so the two users are stored apart.
     */
    USER_PARENT("parentUser.json", FileUser::class.java),


    /**
     * The one file deleteStoredContent keeps.
     */
    APP_CONFIGURATION("appconfiguration.json", ApiAppConfigurations::class.java),

    COACHING_OBJECTIVES("coachingObjectives.json", ApiCoachingObjective::class.java),

    //Library container
    LIBRARY("library.json", ApiLibraryBox::class.java),
    LIBRARY_BOOKS_BY_SCORE("librarybooks_by_score.json", ApiLibraryBook::class.java);

    override fun jsonStorageClass(): Class<*>? {
        return jsonStorageClass
    }

    override fun storageFileName(): String {
        return storageFileName
    }

}
