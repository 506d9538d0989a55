@file:JvmName("KeyedCollectionsKt")

package com.syvivio.presentation.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

/**
 * The returned [KeyedCollections] launches into this model's [ViewModel.viewModelScope], so its
 * jobs are cancelled when that scope clears.
 */
fun ViewModel.keyedCollections(): KeyedCollections = KeyedCollections(viewModelScope)
