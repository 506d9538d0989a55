package com.syvivio.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.teams.TeamsViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Lets the user tick the teams to copy to. Teams for which [excludeTeam] answers true are not
 * offered; Copy hands the ticked team ids to [onConfirmation].
 */
@Composable
fun SelectTeamsDialog(
    excludeTeam: (Team) -> Boolean,
    onDismiss: () -> Unit,
    onConfirmation: (List<String>) -> Unit,
    teamsViewModel: TeamsViewModel = koinViewModel(),
) {
    LaunchedEffect(Unit) { teamsViewModel.getTeams() }
    val teamsState by teamsViewModel.teamsState.collectAsState()
    var selected by remember { mutableStateOf<List<String>>(emptyList()) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = "Copy to",
        confirmButton = {
            PrimaryButton(text = "Copy", onClick = { onConfirmation(selected) }, enabled = selected.isNotEmpty())
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = onDismiss) },
    ) {
        when (val state = teamsState) {
            is Answer.Success -> {
                val teams = state.data.filterNot(excludeTeam)
                if (teams.isEmpty()) {
                    Text("There is no other team to copy to.")
                } else {
                    Column(Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                        teams.forEach { team ->
                            NxCheckRow(
                                label = team.name,
                                checked = team.id in selected,
                                onCheckedChange = { checked -> selected = if (checked) selected + team.id else selected - team.id },
                            )
                        }
                    }
                }
            }
            is Answer.Error -> Text("We couldn't load your teams. Please try again.")
            else -> FootballLoading()
        }
    }
}
