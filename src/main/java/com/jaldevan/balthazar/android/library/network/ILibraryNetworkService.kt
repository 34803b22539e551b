/*
 * Declares the Retrofit-backed fetch of the library: the flat list of books, and the boxes that
 * arrange them. Both calls report through a NetworkCallback.
 */
package com.jaldevan.balthazar.android.library.network

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox

interface ILibraryNetworkService : DataModuleRetrofitPlugin {

    /**
     * Delivers the mapped book models to the callback.
     */
    fun getLibraryBooksList(callback: NetworkCallback<List<LibraryBook>>)

    /**
     * Delivers the library's boxes to the callback.
     */
    fun getLibrary(callback: NetworkCallback<List<LibraryBox>>)
}
