package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.domain.Combo
import com.syvivio.domain.base.Answer

/** Arrête l'indicateur de rafraîchissement dès que le chargement est terminé. */
suspend fun refreshLibraryCombos(
    sortedCombosState: State<Answer<List<Combo>>>,
    combosRefreshing: MutableState<Boolean>,
) { if (sortedCombosState.value !is Answer.Loading) combosRefreshing.value = false }
