package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import java.io.File
import java.io.IOException

/**
 * A results page that can render itself to a file to be shared.
 */
interface IShareableResultsFragment {

    @Throws(IOException::class)
    fun getFileForViewToShare(): File?
}
