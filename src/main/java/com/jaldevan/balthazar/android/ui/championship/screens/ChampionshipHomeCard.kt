package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Home screen card of the championship. Nothing is drawn while the member has no championship
 * info or when the card may not be displayed. compactDisplay hides the pool extract even if it was
 * loaded.
 */
@Composable
fun ChampionshipHomeCard(
    modifier: Modifier = Modifier,
    compactDisplay: Boolean,
    displayPoolExtract: Boolean,
    onCardClicked: () -> Unit
) {
    val viewModel: ChampionshipHomeViewModel = viewModel(factory = ChampionshipViewModelsFactory())
    LaunchedEffect(displayPoolExtract) {
        viewModel.loadData(displayPoolExtract)
    }
    if (!viewModel.canDisplayChampionshipHomeCard()) {
        return
    }
    val memberData = viewModel.memberDataState.observeAsState()
    val poolData = viewModel.poolDataState.observeAsState()

    memberData.value?.info?.let { info ->
        val pool = poolData.value.takeIf { displayPoolExtract && !compactDisplay }
        ChampionshipMemberCard(
            info,
            onCardClicked,
            pool?.poolRanks,
            pool?.memberDisplayPosition,
            modifier
        )
    }
}
