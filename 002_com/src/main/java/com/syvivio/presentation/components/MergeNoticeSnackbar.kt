package com.syvivio.presentation.components

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.StateFlow

/**
 * Shows the pending merge notice as a snackbar. Its OK action calls [onAcknowledge]; closing it
 * or letting it time out calls [onDismissed].
 */
@Composable
fun MergeNoticeSnackbar(
    mergeNotice: StateFlow<String?>,
    onAcknowledge: () -> Unit,
    onDismissed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val notice by mergeNotice.collectAsState()
    val hostState = remember { SnackbarHostState() }
    LaunchedEffect(notice) {
        val text = notice ?: return@LaunchedEffect
        when (hostState.showSnackbar(text, actionLabel = "OK", withDismissAction = true, duration = SnackbarDuration.Long)) {
            SnackbarResult.ActionPerformed -> onAcknowledge()
            SnackbarResult.Dismissed -> onDismissed()
        }
    }
    SnackbarHost(hostState, modifier)
}
