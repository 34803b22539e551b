package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A push's deep link with its refresh parameter: the link handed back is the same link without that parameter, its
 * other parameters kept as a query whatever the place of refresh. The main screen reads only whether the link asks
 * for a refresh (MainActivity.checkExtraFromNotification), so no run shows the link handed back: the function is
 * called by itself.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BatchDeeplinkRefreshFirstParamTest {
    @Test fun refreshTakenOffWithTheQueryKept() {
        val quiz = "testsdefrancais://app/exercise/exercise-accords-1"
        assertEquals(Pair("all", "$quiz?utm_source=push&lockRedirectTab=true"),
            DeeplinkUtils.checkParamRefreshAllBatchDeeplink("$quiz?refresh=all&utm_source=push&lockRedirectTab=true"))
        assertEquals(Pair("edito", "$quiz?utm_source=push"),
            DeeplinkUtils.checkParamRefreshAllBatchDeeplink("$quiz?refresh=edito&utm_source=push"))
        // last or alone, as before
        assertEquals(Pair("myfuture", "$quiz?utm_source=push"),
            DeeplinkUtils.checkParamRefreshAllBatchDeeplink("$quiz?utm_source=push&refresh=myfuture"))
        assertEquals(Pair("all", quiz), DeeplinkUtils.checkParamRefreshAllBatchDeeplink("$quiz?refresh=all"))
    }
}
