package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Formation
import com.syvivio.domain.base.Answer

/** Arrête l'indicateur de rafraîchissement dès que le chargement est terminé. */
suspend fun refreshLibraryFormations(
    sortedFormationsState: State<Answer<List<Formation>>>,
    formationsRefreshing: MutableState<Boolean>,
) { if (sortedFormationsState.value !is Answer.Loading) formationsRefreshing.value = false }
