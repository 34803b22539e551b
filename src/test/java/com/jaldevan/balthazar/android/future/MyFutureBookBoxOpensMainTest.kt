package com.jaldevan.balthazar.android.future

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.addedEarlier
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureBoxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Mon avenir holds a box of course books (added to the local server's tree here: its data has none); Camille added
 * "Sciences 3e" earlier. From the box's own screen she taps that book: it becomes the current book and the main screen
 * opens on its Révisions tab, as it does from the main screen's own tab.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyFutureBookBoxOpensMainTest {
    @Test fun bookInUserContentOpensMainFromBoxScreen() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.addedEarlier("lb-sciences")
        synchronized(run.server.store) {
            @Suppress("UNCHECKED_CAST")
            val root = (run.server.store["business"] as MutableMap<String, Any?>)["myfuture"] as MutableMap<String, Any?>
            @Suppress("UNCHECKED_CAST")
            (root["children"] as MutableList<Any?>).add(0, mapOf(
                "id" to "box-manuels", "contentType" to "myfuturebox", "type" to "boxes", "title" to "Nos manuels",
                "emptyMessage" to "Bientôt des manuels.", "children" to listOf(mapOf(
                    "id" to "box-manuels-3e", "contentType" to "myfuturebox", "type" to "boxes", "title" to "Manuels de 3e",
                    "emptyMessage" to "Bientôt des manuels.", "children" to listOf(mapOf(
                        "id" to "box-manuel-sciences", "contentType" to "myfuturebox", "type" to "libraryBook",
                        "libraryBook" to "lb-sciences", "title" to "Manuel de sciences"))))))
        }
        run.start()
        val business = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!!
        assertTrue(phone.until { business.getMyFutureTree().any { it.title == "Nos manuels" } })  // stored by the first synchronization
        phone.tap("Mon avenir")
        phone.tap("Manuels de 3e")
        assertTrue(phone.current is MyFutureBoxActivity)
        phone.tap("Manuel de sciences")
        assertTrue("no main screen opened: ${phone.current.javaClass.simpleName}", phone.current is MainActivity)
        phone.waitFor("Physique-chimie")  // the Révisions tab of the book switched to
        assertEquals(0, phone.failures)
    }
}
