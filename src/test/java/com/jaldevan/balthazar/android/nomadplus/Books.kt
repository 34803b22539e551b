package com.jaldevan.balthazar.android.nomadplus

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.Phone
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members

/** Books Camille added to her library earlier (as the server keeps them from POST /memberAddedApps). */
fun AppRun.addedEarlier(vararg bookIds: String) = synchronized(server.store) {
    @Suppress("UNCHECKED_CAST")
    (Members.byEmail(server.store, CAMILLE)!!.getOrPut("addedApps") { mutableListOf<Any?>() } as MutableList<Any?>).addAll(bookIds)
}

/** What the server stores as Camille's added books. */
fun AppRun.addedApps(): List<*> = synchronized(server.store) { Members.byEmail(server.store, CAMILLE)!!["addedApps"] as List<*> }

/** Taps the icon button (no label) beside the Révisions tab's row of book tags, which opens the list of books. */
fun Phone.tapManageBooks(aTag: String) {
    var row = node(aTag) ?: error("no tag $aTag")
    while (row.config.getOrNull(SemanticsProperties.HorizontalScrollAxisRange) == null) row = row.parent ?: error("no tag row")
    click(row.parent!!.children.first { it.id != row.id && it.config.getOrNull(SemanticsActions.OnClick) != null })
}

/** Taps the last icon button (no label) of the list row showing [title]. */
fun Phone.tapLastButtonOfRow(title: String) {
    var row = node(title) ?: error("no row $title")
    while (row.config.getOrNull(SemanticsActions.OnClick) == null) row = row.parent ?: error("no row for $title")
    click(row.children.last { it.config.getOrNull(SemanticsActions.OnClick) != null })
}

private fun Phone.click(n: SemanticsNode) { n.config[SemanticsActions.OnClick].action!!.invoke(); idle() }
