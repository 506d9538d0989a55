/*
 * Shows a bottom sheet of tiles for choosing what to create, then renders the editor dialog for
 * the chosen kind. CreateContentSheet only reports the tap: team tiles fire their own callbacks,
 * and playbook tiles send a CreateContentTarget through onSelect, the same type
 * CreateContentDialogs takes to pick its editor. CreateContentDialogs preloads data for the
 * target, builds an Offense draft and hands a saved item to the matching view model. Separately,
 * it watches each view model's created-item state; when one turns non-null, it clears that state,
 * closes and navigates to the new item's detail screen.
 */
package com.syvivio.presentation.features.teams

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.AltRoute
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Poll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.categories.EditCategoryDialog
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.combos.EditComboDialog
import com.syvivio.presentation.features.formations.EditFormationDialog
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.playbooks.CreatePlayBookDialog
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.presentation.features.plays.CreatePlayDialog
import com.syvivio.presentation.features.plays.PlaysViewModel
import com.syvivio.presentation.features.routes.EditRouteDialog
import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.presentation.theme.nxAmber

/**
 * Stateless picker: it holds no selection and only calls back, so the caller decides what a tap
 * leads to. The sheet closes only through onDismiss, from a swipe, an outside tap or the close
 * button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateContentSheet(
    includeAnnouncement: Boolean,
    onAnnouncement: () -> Unit,
    onPoll: () -> Unit,
    onSelect: (CreateContentTarget) -> Unit,
    onDismiss: () -> Unit,
) {
    // Short alias for the theme's color scheme, read once and passed to every tile so all tiles
    // follow the current theme.
    val c = MaterialTheme.colorScheme
    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-expanded state first.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = c.surface,
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 36.dp),
        ) {
            // SpaceBetween pushes the title to the start and the close button to the end, and
            // Bottom alignment lines the title's baseline area up with the button's lower edge.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom,
            ) {
                Text(
                    "Create new",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.02).sp,
                    color = c.onSurface,
                )
                // Same onDismiss as swiping the sheet away. indication = null turns off the
                // ripple, so a tap gives no visual press feedback.
                Box(
                    Modifier
                        .size(32.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(c.background)
                        .border(1.dp, c.outline, RoundedCornerShape(9.dp))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onDismiss() },
                    contentAlignment = Alignment.Center,
                ) {
                    // The "Close" content description is the only accessible label for this
                    // button, since the Box itself has none.
                    Icon(Icons.Default.Close, "Close", Modifier.size(15.dp), tint = c.onSurface)
                }
            }
            // Team tiles appear only when includeAnnouncement is true. They call onAnnouncement
            // and onPoll directly rather than onSelect, so they never produce a
            // CreateContentTarget and CreateContentDialogs never sees them.
            if (includeAnnouncement) {
                SectionLabel("TEAM", c.onSurfaceVariant)
                CreateTile(
                    icon = Icons.Default.Campaign,
                    label = "Announcement",
                    hint = "Post to the team wall",
                    accent = nxAmber,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onAnnouncement,
                )
                // 8 dp between the two team tiles, matching the gap inside the playbook rows; the
                // 18 dp below sets the team section apart from the next.
                Spacer(Modifier.height(8.dp))
                CreateTile(
                    icon = Icons.Default.Poll,
                    label = "Poll",
                    hint = "Ask the team a question",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onPoll,
                )
                Spacer(Modifier.height(18.dp))
            }
            // Always shown, whether or not the team section is present.
            SectionLabel("PLAYBOOK CONTENT", c.onSurfaceVariant)
            // Each row holds two tiles with weight(1f), so they split the width equally after the
            // 8 dp gap. Top alignment keeps both tiles level at the top if one hint wraps and
            // makes its tile taller.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Play is the only tile with primary = true, which gives it the tinted fill,
                // accent border and accent chevron described in CreateTile.
                CreateTile(
                    icon = Icons.Default.Draw,
                    label = "Play",
                    hint = "Single play",
                    accent = c.secondary,
                    primary = true,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Play) },
                )
                // Each playbook tile's lambda wraps onSelect with a fixed target; the label text
                // plays no part in what gets selected.
                CreateTile(
                    icon = Icons.Default.Bookmark,
                    label = "Playbook",
                    hint = "Group of plays",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Playbook) },
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                CreateTile(
                    icon = Icons.Default.People,
                    label = "Formation",
                    hint = "Player set",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Formation) },
                )
                CreateTile(
                    icon = Icons.AutoMirrored.Filled.AltRoute,
                    label = "Route",
                    hint = "Single route",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Route) },
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                CreateTile(
                    icon = Icons.Default.Layers,
                    label = "Combo",
                    hint = "Route bundle",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Combo) },
                )
                CreateTile(
                    icon = Icons.AutoMirrored.Filled.Label,
                    label = "Category",
                    hint = "Play tag",
                    accent = c.secondary,
                    primary = false,
                    bgColor = c.background,
                    borderColor = c.outline,
                    textColor = c.onSurface,
                    hintColor = c.onSurfaceVariant,
                    modifier = Modifier.weight(1f),
                    onClick = { onSelect(CreateContentTarget.Category) },
                )
            }
        }
    }
}

/**
 * Small caption above a group of tiles. Callers pass already uppercase text, and the 10 dp bottom
 * padding is the gap before the first tile.
 */
@Composable
private fun SectionLabel(text: String, color: Color) {
    Text(
        text,
        style = MaterialTheme.typography.labelSmall,
        letterSpacing = 0.1.sp,
        color = color,
        modifier = Modifier.padding(bottom = 10.dp),
    )
}

/**
 * One tappable card: an icon badge, a label with a hint beneath it, and a chevron. primary
 * switches four visuals: the card fill (accent at alpha 0.12 versus bgColor), the card border
 * (accent versus borderColor), the badge tint and outline (alpha 0.2 and 0.45 versus 0.12 and
 * 0.3), and the chevron tint (accent versus hintColor).
 */
@Composable
private fun CreateTile(
    icon: ImageVector,
    label: String,
    hint: String,
    accent: Color,
    primary: Boolean,
    bgColor: Color,
    borderColor: Color,
    textColor: Color,
    hintColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // One shape instance serves clip and border, so the fill and the outline share the same 14 dp
    // corners.
    val shape = RoundedCornerShape(14.dp)
    // Modifier order matters: clip comes before background so the fill is rounded, and clickable
    // comes before padding so the 14 dp padding is part of the tap area. The caller's modifier
    // goes first, so a weight or fillMaxWidth from the caller sizes the whole card.
    Row(
        modifier
            .clip(shape)
            .background(if (primary) accent.copy(alpha = 0.12f) else bgColor)
            .border(1.dp, if (primary) accent else borderColor, shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) { onClick() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // 38 dp badge with 10 dp corners holding an 18 dp icon; its alpha values are lower than
        // the card's so the badge stays visible on the tinted primary card.
        Box(
            Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(accent.copy(alpha = if (primary) 0.2f else 0.12f))
                .border(1.dp, accent.copy(alpha = if (primary) 0.45f else 0.3f), RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // Null content description treats the icon as decoration, since the label text beside
            // it already names the tile.
            Icon(icon, null, tint = accent, modifier = Modifier.size(18.dp))
        }
        // weight(1f) lets the text take all the width left after the badge and chevron, which
        // keeps the chevron at the far end whatever the label length.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, letterSpacing = (-0.005).sp, color = textColor)
            Text(hint, style = MaterialTheme.typography.labelSmall, color = hintColor)
        }
        // The chevron is also decorative (null description); only its tint changes with primary.
        Icon(
            Icons.Default.ChevronRight,
            null,
            tint = if (primary) accent else hintColor,
            modifier = Modifier.size(16.dp),
        )
    }
}

/**
 * Renders the editor dialog for whatever [target] was chosen, wired to [team].
 */
@Composable
fun CreateContentDialogs(
    team: Team,
    target: CreateContentTarget?,
    onClose: () -> Unit,
    playsViewModel: PlaysViewModel = koinViewModel(),
    playbooksViewModel: PlaybooksViewModel = koinViewModel(),
    formationsViewModel: FormationsViewModel = koinViewModel(),
    routesViewModel: RoutesViewModel = koinViewModel(),
    combosViewModel: CombosViewModel = koinViewModel(),
    categoriesViewModel: CategoriesViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    // Prime the per-target data the dialogs read.
    LaunchedEffect(target) {
        // Only Play and Category load extra data here. Play reads categories and formations for
        // its pickers, and Category reads the existing list to set index. The other
        // targets build their drafts directly from the team.
        when (target) {
            // LaunchedEffect is keyed on target alone, so it reruns only when the target changes,
            // for example from null to Play. A new team with the same target does not restart it.
            CreateContentTarget.Play -> playsViewModel.fetchData(team.id) { playsViewModel.getPlaysData(team.id, null, null) }
            CreateContentTarget.Category -> categoriesViewModel.fetchTeamData(team.id)
            else -> {}
        }
    }

    // Once a create commits, close and open the new item's detail screen.
    val createdPlay by playsViewModel.createdPlayState.collectAsState()
    // Each watcher sits outside the target switch, so it stays subscribed even while target is
    // null. Clearing the state first sets it back to null; the effect then restarts on null and
    // does nothing, so the same play is not navigated to twice.
    LaunchedEffect(createdPlay) {
        createdPlay?.let { play ->
            playsViewModel.clearCreatedPlay()
            // onClose runs before navigation, so the dialog closes first and then the detail
            // screen opens.
            onClose()
            appViewModel.navigateToPlayDetail(play)
        }
    }
    val createdPlayBook by playbooksViewModel.createdPlayBookState.collectAsState()
    // Same clear, close and navigate order as the play watcher, for playbooks.
    LaunchedEffect(createdPlayBook) {
        createdPlayBook?.let { pb ->
            playbooksViewModel.clearCreatedPlayBook()
            onClose()
            appViewModel.navigateToPlayBookDetail(pb)
        }
    }
    val createdFormation by formationsViewModel.createdFormationState.collectAsState()
    // Formation uses clearCreatedFormationId to reset its state, but the non-null value it
    // navigates with is the formation itself.
    LaunchedEffect(createdFormation) {
        createdFormation?.let { formation ->
            formationsViewModel.clearCreatedFormationId()
            onClose()
            appViewModel.navigateToFormationDetail(formation)
        }
    }
    val createdRoute by routesViewModel.createdRouteState.collectAsState()
    // Same order for routes; the watcher is keyed on the route value, so a new, different route
    // triggers it again.
    LaunchedEffect(createdRoute) {
        createdRoute?.let { route ->
            routesViewModel.clearCreatedRoute()
            onClose()
            appViewModel.navigateToRouteDetail(route)
        }
    }
    val createdCombo by combosViewModel.createdComboState.collectAsState()
    // Same order for combos. Category has no watcher like these, so saving a category only closes
    // and opens no detail screen.
    LaunchedEffect(createdCombo) {
        createdCombo?.let { combo ->
            combosViewModel.clearCreatedCombo()
            onClose()
            appViewModel.navigateToComboDetail(combo)
        }
    }

    when (target) {
        CreateContentTarget.Play -> {
            // These collectAsState calls sit inside the Play branch, so they subscribe only while
            // the Play dialog is shown.
            val categoriesAns = playsViewModel.categoriesState.collectAsState().value
            val formationsAns = playsViewModel.allFormationsState.collectAsState().value
            // The categories answer holds a map, and only its keys are used as the name list.
            // While loading or after a failure the cast fails and the list is empty; with two
            // categories loaded there are two names.
            val categoryNames = (categoriesAns as? Answer.Success)?.data?.keys?.toList().orEmpty()
            // Formations fall back to an empty list in the same way until the answer is a success.
            val allFormations = (formationsAns as? Answer.Success)?.data.orEmpty()
            // Arguments are positional, so their order must match CreatePlayDialog's parameters.
            // The unit is fixed to Offense, and createPlayName() is called again on every
            // recomposition of this branch.
            CreatePlayDialog(
                team,
                TeamUnit.Offense,
                playsViewModel.createPlayName(),
                allFormations,
                categoryNames,
                onClose,
                { play ->
                    playsViewModel.addPlay(play)
                    // Analytics event recorded after addPlay. onClose runs at once; navigation
                    // comes later, once createdPlayState turns non-null.
                    appViewModel.logEvent("create_play")
                    onClose()
                },
                playsViewModel,
            )
        }
        CreateContentTarget.Playbook -> {
            // Unremembered draft: rebuilt with a fresh createPlayBookName() on each recomposition,
            // always Offense and with no plays.
            val emptyBook = PlayBook(
                teamId = team.id,
                teamUnit = TeamUnit.Offense,
                name = playbooksViewModel.createPlayBookName(),
                plays = emptyList(),
            )
            // The callback adds, logs and closes; the detail screen opens only once
            // createdPlayBookState turns non-null.
            CreatePlayBookDialog(
                playBook = emptyBook,
                closeSheet = onClose,
                callback = { playBook ->
                    playbooksViewModel.addPlayBook(playBook)
                    appViewModel.logEvent("create_playbook")
                    onClose()
                },
                cleanNav = true,
            )
        }
        CreateContentTarget.Formation -> {
            // This draft is rebuilt on every recomposition of this branch because it is not
            // remembered. The dialog receives sideFactory so it can build a fresh draft
            // when the side changes, while the initial draft is always Offense.
            val formation = formationsViewModel.createFormation(team, TeamUnit.Offense)
            EditFormationDialog(
                formation = formation,
                onDismiss = onClose,
                onEditComplete = { f ->
                    formationsViewModel.addFormation(f)
                    appViewModel.logEvent("create_formation")
                    onClose()
                },
                title = "Create Formation",
                sideFactory = { side -> formationsViewModel.createFormation(team, side) },
            )
        }
        // Same pattern as Formation: an unremembered Offense draft, plus newRouteForTeam so the
        // dialog can build a draft for another side of the same team.
        CreateContentTarget.Route -> {
            val route = routesViewModel.createRoute(team, TeamUnit.Offense)
            EditRouteDialog(
                route = route,
                closeSheet = onClose,
                callback = { r ->
                    routesViewModel.addRoute(r)
                    appViewModel.logEvent("create_route")
                    onClose()
                },
                title = "Create Route",
                newRouteForTeam = { side -> routesViewModel.createRoute(team, side) },
            )
        }
        // Same pattern for combos. Inside the callback, c is the edited combo, not a color scheme.
        CreateContentTarget.Combo -> {
            val combo = combosViewModel.createCombo(team, TeamUnit.Offense)
            EditComboDialog(
                combo = combo,
                closeSheet = onClose,
                callback = { c ->
                    combosViewModel.addCombo(c)
                    appViewModel.logEvent("create_combo")
                    onClose()
                },
                title = "Create Combo",
                newComboForTeam = { side -> combosViewModel.createCombo(team, side) },
            )
        }
        CreateContentTarget.Category -> {
            // While the team's categories are still loading or failed to load, this list is empty,
            // so a new category gets index 0. Once loaded, the new category goes last:
            // with 3 existing categories its index is 3.
            val existingCategories = (categoriesViewModel.categoriesState.collectAsState().value as? Answer.Success)?.data.orEmpty()
            // New categories start as black and Offense; the dialog may change these before save.
            val category = Category(
                teamId = team.id,
                teamUnit = TeamUnit.Offense,
                name = categoriesViewModel.createNewCategoryName(),
                color = Color.Black,
                index = existingCategories.size,
            )
            // This is the only create event here that logs an extra parameter: the category's name
            // as it stands when saved.
            EditCategoryDialog(
                dialogName = "Create Category",
                category = category,
                closeSheet = onClose,
                callback = { c ->
                    categoriesViewModel.addCategory(c)
                    appViewModel.logEvent("create_category", "name" to c.name)
                    onClose()
                },
            )
        }
        // Nothing is drawn with no target, but the created-item watchers above stay active.
        null -> {}
    }
}
