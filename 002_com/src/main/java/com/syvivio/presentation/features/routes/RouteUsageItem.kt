package com.syvivio.presentation.features.routes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.presentation.features.components.playground.PlaygroundComponent

/**
 * One play in the route usage grid: its name and selection mark, then the play as it is and as it
 * reads with the updated route. A tap toggles the play through [onClickAction].
 */
@Composable
fun RouteUsageItem(
    play: Play,
    itemSize: Dp,
    selectedItems: List<Play>,
    onClickAction: (Play) -> Unit,
    team: Team,
    currentRoute: Route,
    arrowSize: Dp,
    updatedRoute: Route,
) {
    // Players running the edited route run the updated one; their own route id is kept.
    val updatedPlay = remember(play, currentRoute, updatedRoute) {
        play.copy(
            formation = play.formation.copy(
                players = play.formation.players.map { player ->
                    val route = player.route
                    if (route != null && route.isSameAs(currentRoute)) {
                        player.copy(route = updatedRoute.copy(id = route.id, teamId = route.teamId, isUserRoute = route.isUserRoute))
                    } else player
                },
            ),
        )
    }
    Column(Modifier.height(itemSize).padding(4.dp).clickable { onClickAction(play) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                play.name,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            PlayUsageIcon(selectedItems, play)
        }
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                PlaygroundComponent(remember(play) { mutableStateOf(play) }, team, emptyList())
            }
            Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, modifier = Modifier.size(arrowSize))
            Box(Modifier.weight(1f)) {
                PlaygroundComponent(remember(updatedPlay) { mutableStateOf(updatedPlay) }, team, emptyList())
            }
        }
    }
}
