package com.jaldevan.balthazar.android

import org.junit.Assert.assertEquals
import org.junit.Test

/** The build's aapt step writes every R class the code imports from one resource table. */
class ResourceIdsTest {

    @Test
    fun everyRClassHoldsTheSameIds() {
        val app = com.jaldevan.testsdefrancaisv2.R.string.app_name
        assertEquals(app, R.string.app_name)
        assertEquals(app, com.jaldevan.balthazar.android.ui.core.R.string.app_name)
        assertEquals(app, com.jaldevan.balthazar.android.ui.championship.R.string.app_name)
        assertEquals(app, io.fenteno.R.string.app_name)
    }

    @Test
    fun pinnedIdsKeepTheValuesOfTheCheckedInRClasses() {
        // values from the first commit's com.jaldevan.balthazar.android.R
        assertEquals(2131623982, R.layout.activity_main)
        assertEquals(0x7f14002e, R.string.adam_api_token)
    }
}
