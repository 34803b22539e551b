/*
 * Holds the challenge and the new and previous badge values for the unlocked screen.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge

class ChallengeUnlockedData(val challenge: Challenge, val badgeObtained: Int, val previousBestChallengeBadgeObtained: Int?)
