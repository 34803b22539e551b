/*
 * Stores and reads library books and boxes in the ObjectBox store held by LibraryObjectBox,
 * through one shared instance. Writes map models to entities with ListMapper and replace the whole
 * box inside a transaction. Reads query by id, title or type, take the first match and map it
 * back. Boxes can have their children loaded from the store, and a parent is found by scanning
 * every box's flattened child entries. When no store is available, each operation does nothing or
 * returns null.
 */
package com.jaldevan.balthazar.android.library.database

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.storage.objectbox.equal
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook_
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox_
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBookInverseMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBookMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBoxInverseMapper
import com.jaldevan.balthazar.android.library.database.mappers.DBLibraryBoxMapper
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.squareup.moshi.Moshi
import io.objectbox.Box
import io.objectbox.BoxStore

/**
 * Library books and boxes in LibraryObjectBox. Both lists are replaced as a whole by the library
 * synchronization steps.
 */
class DBLibraryManager private constructor(context: Context) : IDBLibraryManager {

    companion object {
        /**
         * Holds the shared instance; getInstance is synchronized so two threads cannot each build
         * one.
         */
        private var sInstance: DBLibraryManager? = null

        @Synchronized
        fun getInstance(context: Context): DBLibraryManager {
            // The application context, not the caller's, is what reaches LibraryObjectBox.init.
            return sInstance ?: DBLibraryManager(context.applicationContext).also { sInstance = it }
        }
    }

    /**
     * Read once at construction; if LibraryObjectBox.boxStore is null at that point, it stays null
     * and every box accessor returns null.
     */
    private val boxStore: BoxStore?
    private val moshi: Moshi = Moshi.Builder().build()

    init {
        // The store is shared, so it is opened here only if nothing has opened it yet.
        if (LibraryObjectBox.boxStore == null) {
            LibraryObjectBox.init(context)
        }
        boxStore = LibraryObjectBox.boxStore
    }

    /**
     * The box is looked up on each call rather than cached.
     */
    private fun bookBox(): Box<DBLibraryBook>? = boxStore?.boxFor(DBLibraryBook::class.java)

    private fun libraryBoxBox(): Box<DBLibraryBox>? = boxStore?.boxFor(DBLibraryBox::class.java)

    override fun storeLibraryBooks(libraryBooks: List<LibraryBook>) {
        val box = bookBox() ?: return
        val dbBooks = ListMapper(DBLibraryBookMapper()).map(libraryBooks)
        // Removal and insertion share one transaction, so if put fails the previous books stay in
        // place instead of leaving an empty box.
        boxStore?.runInTx {
            box.removeAll()
            box.put(dbBooks)
        }
    }

    override fun storeLibraryBoxes(libraryBoxes: List<LibraryBox>?) {
        // A null list leaves the stored boxes untouched, while an empty list clears them.
        if (libraryBoxes == null) {
            return
        }
        val box = libraryBoxBox() ?: return
        val dbBoxes = ListMapper(DBLibraryBoxMapper(moshi)).map(libraryBoxes)
        boxStore?.runInTx {
            box.removeAll()
            box.put(dbBoxes)
        }
    }

    override fun getLibraryBook(id: String): LibraryBook? {
        // If several books share an id, only the first match is returned; use closes the query
        // after findFirst.
        val dbBook = bookBox()?.query()?.equal(DBLibraryBook_.id, id)?.build()?.use { it.findFirst() }
        return DBLibraryBookInverseMapper().map(dbBook)
    }

    override fun getAllLibraryBooks(): List<LibraryBook> {
        return ListMapper(DBLibraryBookInverseMapper()).map(bookBox()?.all)
    }

    override fun getLibraryBookByTitle(title: String): LibraryBook? {
        val dbBook = bookBox()?.query()?.equal(DBLibraryBook_.title, title)?.build()?.use { it.findFirst() }
        return DBLibraryBookInverseMapper().map(dbBook)
    }

    override fun getLibraryBox(id: String, preloadChildren: Boolean): LibraryBox? {
        val dbBox = libraryBoxBox()?.query()?.equal(DBLibraryBox_.id, id)?.build()?.use { it.findFirst() }
        return toLibraryBox(dbBox, preloadChildren)
    }

    override fun getLibraryBoxByTitle(title: String, preloadChildren: Boolean): LibraryBox? {
        val dbBox = libraryBoxBox()?.query()?.equal(DBLibraryBox_.title, title)?.build()?.use { it.findFirst() }
        return toLibraryBox(dbBox, preloadChildren)
    }

    override fun getFirstLibraryBoxForType(type: String, preloadChildren: Boolean): LibraryBox? {
        val dbBox = libraryBoxBox()?.query()?.equal(DBLibraryBox_.type, type)?.build()?.use { it.findFirst() }
        return toLibraryBox(dbBox, preloadChildren)
    }

    override fun getLibraryBookFirstParent(libraryBookId: String, preloadChildren: Boolean): LibraryBox? {
        // Example: book id 42 is searched for as LIBRARY_BOOK's api value, a colon, then 42, the
        // same form in which boxes store their children.
        return getFirstParent("${ContentChildType.LIBRARY_BOOK.apiValue()}:$libraryBookId", preloadChildren)
    }

    override fun getLibraryBoxFirstParent(libraryBoxId: String, preloadChildren: Boolean): LibraryBox? {
        return getFirstParent("${ContentChildType.LIBRARY_BOX.apiValue()}:$libraryBoxId", preloadChildren)
    }

    /**
     * Each box is emptied by its own call rather than inside runInTx.
     */
    override fun deleteData() {
        bookBox()?.removeAll()
        libraryBoxBox()?.removeAll()
    }

    // Children are stored flattened as "contentType:id"; boxes are read in storage order.
    private fun getFirstParent(flattenChild: String, preloadChildren: Boolean): LibraryBox? {
        // Every box is loaded and its children are checked with contains, so each lookup is a full
        // scan. When a child has several parents, only the first one is returned.
        val dbBox = libraryBoxBox()?.all?.firstOrNull { it.children?.contains(flattenChild) == true }
        return toLibraryBox(dbBox, preloadChildren)
    }

    private fun toLibraryBox(dbBox: DBLibraryBox?, preloadChildren: Boolean): LibraryBox? {
        // A null or unmappable row gives null before any child is loaded.
        val libraryBox = DBLibraryBoxInverseMapper(moshi).map(dbBox) ?: return null
        if (preloadChildren) {
            // Children missing from the store, and children of other types, are left out.
            libraryBox.children = libraryBox.childList.mapNotNull<_, LibraryItem> { child ->
                val childId = child.id ?: return@mapNotNull null
                when (child.type) {
                    ContentChildType.LIBRARY_BOOK -> getLibraryBook(childId)
                    // Nested boxes are loaded with preloadChildren false, so only one level of
                    // children is filled, and boxes that contain each other cannot recurse
                    // endlessly.
                    ContentChildType.LIBRARY_BOX -> getLibraryBox(childId, false)
                    else -> null
                }
            }
        }
        return libraryBox
    }
}
