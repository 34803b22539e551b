package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.server.Families
import com.jaldevan.balthazar.server.Members
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Creating a family, joining it with its code and removing a member. No screen of the first commit calls
 * IFamilyService's createFamily, joinFamily or removeMemberFromFamily (the Family destinations have no screen), so the
 * test drives the service the app registers (FamilyDataModule) from a signed-in start. Camille, out of the seed family,
 * creates one on this phone; the parent, on his own phone, joins it with its code (the local server's sign-in and join
 * routes, called as that phone's app would); Camille sees him in her family and removes him.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FamilyServiceTest {
    @Test fun createJoinWithTheCodeAndRemoveAMember() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        val (camille, parent) = synchronized(store) {
            Families.all(store).clear()
            Members.byEmail(store, "camille@example.com")!! to Members.byEmail(store, "parent@example.com")!!
        }
        run.start()
        run.phone.idle()
        val family = ServiceProvider.getOptionalFeatureService<IFamilyService>(FeatureOptional.FAMILY)!!

        val created = runBlocking { family.createFamily() } as NetworkResult.Success
        val code = created.value!!.code!!
        assertEquals(code, synchronized(store) { Families.of(store, camille)!!["code"] })

        assertEquals(200, run.server.call("POST", "/auth/local", mapOf("identifier" to "parent@example.com", "password" to "parent123")).status)
        val joined = run.server.call("POST", "/joinFamily", mapOf("code" to code), mapOf("AdamMemberToken" to parent["token"] as String))
        assertEquals(200, joined.status)
        runBlocking { family.fetchFamilyInformation() } as NetworkResult.Success
        val him = family.getFamilyMembers().first { it.email == "parent@example.com" }
        assertNotNull(him.id)

        runBlocking { family.removeMemberFromFamily(him.id!!, isPlaceholder = false) } as NetworkResult.Success
        assertEquals(listOf(camille["id"]), synchronized(store) { Families.of(store, camille)!!["members"] })
        assertEquals(listOf("camille@example.com"), family.getFamilyMembers().map { it.email })
        assertEquals(0, run.phone.failures)
    }
}
