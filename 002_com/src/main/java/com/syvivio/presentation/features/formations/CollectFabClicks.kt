package com.syvivio.presentation.features.formations

import androidx.compose.runtime.MutableState
import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel

// Collecting a SharedFlow never completes; this runs until the calling scope is cancelled.
suspend fun collectFabClicks(
    appViewModel: AppViewModel,
    viewModel: FormationsViewModel,
    createDialog: MutableState<Pair<Boolean, Formation?>>,
    teamUnitState: MutableState<TeamUnit?>
) {
    // Each FAB click is handed to a TeamCreateDialogCollector built once here, so every click shares the
    // same viewModel, createDialog and teamUnitState instances.
    appViewModel.fabClickedFlow.collect(
        TeamCreateDialogCollector(
            viewModel = viewModel,
            createDialog = createDialog,
            teamUnitState = teamUnitState
        )
    )
}
