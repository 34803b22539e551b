package com.jaldevan.balthazar.android.content.database

import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

/**
 * Local storage of the quiz progressions, synchronized as V2 progressions.
 */
interface IDBQuizProgressionsManager : IProgressionsV2Provider
