/*
 * Persists local notifications in an ObjectBox box of DBLocalNotification, using the store shared
 * through MemberDataObjectBox. Every operation keys rows by the id of a LocalNotification built
 * from the type identifier and trigger time, and optionally narrows by the description label
 * parameter. The two mappers convert between stored entities and the LocalNotification model in
 * each direction. If no store is available, writes and deletes do nothing, the single lookup
 * returns null and the list is empty.
 */
package com.jaldevan.balthazar.android.notifications.local.database

import android.content.Context

import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapper
import com.jaldevan.balthazar.android.notifications.local.database.mappers.DBLocalNotificationMapperInverse
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

import io.objectbox.Box
import io.objectbox.BoxStore

class DBLocalNotificationsManager : IDBLocalNotificationsManager {

    companion object {

        /**
         * Together with the synchronized getter, this keeps one instance. The first call builds
         * and initializes it with the application context, and later calls return it and ignore
         * their context.
         */
        @Volatile
        private var sInstance: DBLocalNotificationsManager? = null

        /**
         * Singleton
         */
        @Synchronized
        fun getInstance(context: Context): DBLocalNotificationsManager {
            return sInstance ?: DBLocalNotificationsManager().apply {init(context.applicationContext)}.also { sInstance = it }
        }
    }

    /**
     * Remains null if the shared store is still null after init, which turns every operation into
     * a no-op.
     */
    private var boxStore: BoxStore? = null

    /**
     * Reuses the shared store and initializes it only when it is not set yet, so the store is
     * shared with other users of MemberDataObjectBox.
     */
    fun init(context: Context) {
        if (MemberDataObjectBox.boxStore == null) {
            MemberDataObjectBox.init(context)
        }
        boxStore = MemberDataObjectBox.boxStore
    }


    override fun storeLocalNotiication(localNotification: LocalNotification?) {
        if (localNotification != null) {
            val box: Box<DBLocalNotification>? = boxStore?.boxFor(DBLocalNotification::class.java)
            if (box != null) {
                // All rows with the same id are removed before the put, so storing one
                // notification twice leaves a single row for that id.
                val objectQuery = box.query().equal(DBLocalNotification_.id, localNotification.id)?.build()

                objectQuery?.let {
                    it.remove()
                    it.close()
                }

                // If the inverse mapper returns null, nothing is put.
                val dbLocalNotification = DBLocalNotificationMapperInverse().map(localNotification)
                dbLocalNotification?.let {
                    box.put(dbLocalNotification)
                }
            }
        }
    }

    override fun getLocalNotification(typeIdentifier: Int, triggerTime: Long, isUniquePerHour: Boolean, descriptionLabelParam: String?): LocalNotification? {
        var dbLocalNotification : DBLocalNotification? = null
        val box: Box<DBLocalNotification>? = boxStore?.boxFor(DBLocalNotification::class.java)
        if (box != null) {
            // This object is built only to read its id, with isUniquePerHour set first, as the
            // lookup key.
            val localNotification = LocalNotification(typeIdentifier.toString(), triggerTime)
            localNotification.isUniquePerHour = isUniquePerHour
            // With a null parameter any row with the id matches; otherwise
            // descriptionLabelParameter must also be equal. use closes the query, and findFirst
            // gives null when nothing matches.
            dbLocalNotification = if (descriptionLabelParam == null) {
                box.query().equal(DBLocalNotification_.id, localNotification.id).build().use { it.findFirst() }
            } else {
                box.query().equal(DBLocalNotification_.id, localNotification.id).and()
                        .equal(DBLocalNotification_.descriptionLabelParameter, descriptionLabelParam).build().use { it.findFirst() }
            }
        }

        return if (dbLocalNotification == null) null
        else
            DBLocalNotificationMapper().map(dbLocalNotification)
    }

    override fun getLocalNotificationList(): List<LocalNotification> {
        val box: Box<DBLocalNotification>? = boxStore?.boxFor(DBLocalNotification::class.java)
        if (box != null) {
            // Rows come back ordered by id, and mapNotNull drops any row the mapper turns into
            // null.
            val query = box.query().order(DBLocalNotification_.id).build()

            val list = query.use { it.find() }
            if (list.isNotEmpty()) {
                val mapper = DBLocalNotificationMapper()
                return list.mapNotNull {
                    mapper.map(it)
                }.toMutableList()
            }
        }

        return emptyList()
    }

    override fun deleteOldNotifications() {
        // Removes every row whose triggerTime is strictly earlier than the current epoch
        // milliseconds, then closes the query.
        val box: Box<DBLocalNotification>? = boxStore?.boxFor(DBLocalNotification::class.java)
        if (box != null) {

            (box.query().less(DBLocalNotification_.triggerTime, System.currentTimeMillis()).build())?.let {
                it.remove()
                it.close()
            }
        }
    }

    /**
     * The key is built as in getLocalNotification, with isHourly as the isUniquePerHour flag. A
     * null paramName deletes all rows with that id whatever their label.
     */
    override fun deleteLocalNotification(typeIdentifier: Int, triggerTime: Long, isHourly: Boolean, paramName: String?) {
        val box: Box<DBLocalNotification>? = boxStore?.boxFor(DBLocalNotification::class.java)
        if (box != null) {
            val localNotification = LocalNotification(typeIdentifier.toString(), triggerTime)
            localNotification.isUniquePerHour = isHourly
            val query = if (paramName == null) {
                box.query().equal(DBLocalNotification_.id, localNotification.id).build()
            } else {
                box.query().equal(DBLocalNotification_.id, localNotification.id).and()
                        .equal(DBLocalNotification_.descriptionLabelParameter, paramName).build()
            }

            // build returns a query here, so remove and close run on every call that reaches this
            // point.
            query?.let {
                it.remove()
                it.close()
            }
        }
    }




}
