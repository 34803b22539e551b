package com.jaldevan.balthazar.android.future

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureBoxActivity
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

/**
 * Signed in, after the start's synchronization: the schools box of "Mon avenir" lists the schools; one opens its page, a
 * tab per content, the first one selected.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MyFutureTest {
    @Test fun schoolsListedAndSchoolPageOpens() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        val business = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!!
        phone.until { business.getMyFutureTree().any { it.title == "Des écoles pour toi" } }  // stored by the first synchronization
        val schools = business.getMyFutureTree().first { it.title == "Des écoles pour toi" }
        phone.launch(MyFutureBoxActivity.getStartingIntent(phone.app, schools))
        phone.waitFor("École des Arts Graphiques")
        phone.waitFor("Institut des Sciences")
        phone.tap("École des Arts Graphiques")
        phone.waitFor("La pédagogie")
        phone.waitFor("Les admissions")  // its second content's tab
        assertTrue(phone.current is SponsorInfoActivity)
        // the first content's tab is the one selected, not every tab
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val root = generateSequence(phone.node("La pédagogie")) { it.parent }.last()
        assertEquals(listOf(true, false), all(root).mapNotNull { it.config.getOrNull(SemanticsProperties.Selected) })
        assertEquals(0, phone.failures)
    }
}
