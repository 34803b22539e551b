/*
 * Declares the championship contract: a synchronous getter and a suspending fetch for the member's
 * championship info, a callback-based pool fetch whose failure handler defaults to a no-op, and an
 * enablement check.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool

interface IChampionshipService : IService {

    fun getMemberChampionshipInfo(): MemberChampionshipInfo?

    suspend fun fetchMemberChampionshipInfo(): MemberChampionshipInfo?

    fun fetchMemberPool(onSuccess: (ApiPool) -> Unit, onFailure:((Error?) -> Unit) = {})

    fun isChampionshipEnabled(): Boolean

}
