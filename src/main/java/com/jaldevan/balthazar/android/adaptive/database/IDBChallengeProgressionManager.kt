/*
 * Declares challenge progression storage on top of the V2 progression provider contract: it
 * records the badge a member obtained on a challenge and reads back that challenge's progression
 * by id.
 */
package com.jaldevan.balthazar.android.adaptive.database

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

/**
 * Local storage of the member's challenge progressions, synchronized as V2 progressions.
 */
interface IDBChallengeProgressionManager : IProgressionsV2Provider {

    fun updateChallengeMemberProgression(challenge: Challenge, badgeObtained: Int)

    fun getChallengeMemberProgression(challengeId: String?): ChallengeMemberProgression?
}
