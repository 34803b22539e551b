/*
 * Stores coaching objectives in file storage and keeps an in-memory copy that is reloaded lazily.
 * Writes turn the domain objects into API objects with ListMapper and
 * ApiCoachingObjectiveInverseMapper, hand them to FileContentStorage, and then clear the cache so
 * the next read loads from the file. One instance per process is created through the companion's
 * double-checked getInstance.
 */
package com.jaldevan.balthazar.android.core.service.storage.files

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveInverseMapper

class FileCoachingObjectivesManager private constructor(private val contentStorage: FileContentStorage) : IDBCoachingObjectivesManager {

    private var coachingObjectiveList: MutableList<CoachingObjective?>? = null

    override fun storeCoachingObjectiveList(coachingObjectiveList: MutableList<CoachingObjective?>?) {
        //save value in file
        val listMapper = ListMapper(ApiCoachingObjectiveInverseMapper())
        val apiList = listMapper.map(coachingObjectiveList)
        contentStorage.writeCoachingObjectiveToFile(apiList)

        //reset member cache
        this.coachingObjectiveList = null
    }

    public override fun getCoachingObjectiveList(): MutableList<CoachingObjective?> {
        //check member cache
        if ((coachingObjectiveList == null) || coachingObjectiveList!!.isEmpty()) {
            // An empty cached list is treated the same as a missing one, so a file with no
            // objectives is read again on every call.
            coachingObjectiveList = contentStorage.readCoachingObjective().toMutableList()
        }

        return coachingObjectiveList ?: mutableListOf()
    }

    override fun deleteStoredContent() {
        // The file is overwritten with an empty list, so the next read finds no objectives.
        val listMapper = ListMapper(ApiCoachingObjectiveInverseMapper())
        contentStorage.writeCoachingObjectiveToFile(listMapper.map(mutableListOf<CoachingObjective?>()))
        coachingObjectiveList = null
    }

    companion object {
        @Volatile
        private var instance: FileCoachingObjectivesManager? = null

        /**
         * contentStorage is used only by the call that creates the instance; later calls return
         * that instance and ignore the storage they pass.
         */
        @JvmStatic
        fun getInstance(contentStorage: FileContentStorage): FileCoachingObjectivesManager? {
            if (instance == null) {
                synchronized(FileCoachingObjectivesManager::class.java) {
                    // The second check inside the lock stops two threads that both saw null from
                    // each creating an instance.
                    if (instance == null) {
                        instance = FileCoachingObjectivesManager(contentStorage)
                    }
                }
            }
            return instance
        }
    }
}
