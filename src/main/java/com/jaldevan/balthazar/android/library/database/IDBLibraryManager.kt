package com.jaldevan.balthazar.android.library.database

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

interface IDBLibraryManager {

    /**
     * Replaces every stored library book with the given list.
     */
    fun storeLibraryBooks(libraryBooks: List<LibraryBook>)

    /**
     * Replaces every stored library box with the given list; null leaves the stored boxes as they are.
     */
    fun storeLibraryBoxes(libraryBoxes: List<LibraryBox>?)

    fun getLibraryBook(id: String): LibraryBook?

    fun getAllLibraryBooks(): List<LibraryBook>

    fun getLibraryBookByTitle(title: String): LibraryBook?

    /**
     * With preloadChildren, the box's children (books and boxes of its child list) are read too,
     * one level deep.
     */
    fun getLibraryBox(id: String, preloadChildren: Boolean): LibraryBox?

    fun getLibraryBoxByTitle(title: String, preloadChildren: Boolean): LibraryBox?

    fun getFirstLibraryBoxForType(type: String, preloadChildren: Boolean): LibraryBox?

    /**
     * First stored box (in storage order) listing the book among its children.
     */
    fun getLibraryBookFirstParent(libraryBookId: String, preloadChildren: Boolean): LibraryBox?

    /**
     * First stored box (in storage order) listing the box among its children.
     */
    fun getLibraryBoxFirstParent(libraryBoxId: String, preloadChildren: Boolean): LibraryBox?

    fun deleteData()
}
