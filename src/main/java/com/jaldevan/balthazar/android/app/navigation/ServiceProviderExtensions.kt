/*
 * Adds typed extension properties to ServiceProvider, so callers can write provider.libraryService
 * and similar. Each getter calls its factory on every read and caches nothing itself. Whether two
 * reads return the same instance therefore depends on the factory. No getter uses the receiver.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Typed lookups of the core services, each one a fresh lookup through its factory.
 */
val ServiceProvider.userSessionManager: UserSessionManager
    get() = UserSessionManagerFactory()

val ServiceProvider.libraryService: LibraryService
    get() = LibraryServiceFactory()

val ServiceProvider.libraryBookContentService: ILibraryBookContentDatasource
    get() = LibraryBookContentServiceFactory()

val ServiceProvider.exerciseProgressionService: ExerciseProgressionsService
    get() = ExerciseProgressionServiceFactory()

val ServiceProvider.contentLockedManager: ContentLockedManager
    get() = ContentLockedManagerFactory()

