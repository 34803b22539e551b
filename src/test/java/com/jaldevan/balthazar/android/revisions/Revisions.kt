package com.jaldevan.balthazar.android.revisions

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListActivity
import com.jaldevan.balthazar.server.Members

/**
 * Camille signed in, the first sync done, then the course menu ("Cours & quiz") of the synced content opened as the
 * Révisions tab opens it: its disciplines list.
 */
fun AppRun.openRevisions() {
    start()
    val content = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    phone.launch(DisciplineListActivity.getStartingIntent(phone.app, content.getCategoryById("menu-course")))
    phone.waitFor("Français")
}

/** What the member posted under [key] (appevents, progressions) on the local server. */
fun AppRun.posted(key: String): List<Map<*, *>> = synchronized(server.store) {
    (Members.byEmail(server.store, CAMILLE)?.get(key) as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
}

const val CAMILLE = "camille@example.com"
