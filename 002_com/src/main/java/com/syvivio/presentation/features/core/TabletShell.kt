/*
 * Builds the tablet layout chrome: a top bar with a team switcher, a route-aware search field, a
 * status label, a create button and an avatar; a left navigation rail; and a page header with a
 * trailing slot. The top bar and the rail both decide what to show by substring checks on the
 * current route string, so the words "plays", "playbooks", "library", "players" and "schedule" in
 * route names drive placeholders, labels and highlighting. The rail reads the route from the
 * NavHostController back stack, but every tap goes through AppViewModel, which does both the
 * screen-event logging and the navigation. Search text and focus are owned by the caller and
 * passed in with callbacks.
 */
package com.syvivio.presentation.features.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.domain.Team
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.AutoSizeText
import com.syvivio.presentation.components.FontSizeRange
import com.syvivio.presentation.components.InvitationCountBadge
import com.syvivio.presentation.components.Shortcuts
import com.syvivio.presentation.theme.LocalNxFontDisplay
import com.syvivio.presentation.theme.LocalNxFontMono
import syvivio.composeapp.generated.resources.Res
import syvivio.composeapp.generated.resources.logo
import org.jetbrains.compose.resources.painterResource

/**
 * Stateless top bar: the query is shown as given and changed only through onQueryChange, so the
 * caller must feed the new value back for typing to appear. Focus is also owned by the caller,
 * through the optional searchFocusRequester.
 */
@Composable
fun TabletTopBar(
    team: Team?,
    userInitials: String,
    invitationCount: Int = 0,
    currentRoute: String?,
    query: String,
    onQueryChange: (String) -> Unit,
    onTeamSwitcherClick: () -> Unit,
    showCreate: Boolean = true,
    onCreateClick: () -> Unit,
    onAvatarClick: () -> Unit = {},
    searchFocusRequester: FocusRequester? = null
) {
    // The first matching branch wins, and a null route falls through to the generic text. The
    // "plays" branch excludes routes that also contain "playbooks", so a route holding both words
    // gets "Search playbooks…" instead of "Search plays…".
    val placeholder = when {
        currentRoute?.contains("plays") == true && currentRoute.contains("playbooks").not() -> "Search plays…"
        currentRoute?.contains("playbooks") == true -> "Search playbooks…"
        currentRoute?.contains("library") == true -> "Search library…"
        currentRoute?.contains("players") == true -> "Search members…"
        currentRoute?.contains("schedule") == true -> "Search events…"
        else -> "Search plays, playbooks, routes…"
    }

    // A vertical stack of the 52dp bar row and a 1dp outline divider beneath it.
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)) {
        // Brand + team selector + global search + sync pill + "Create" CTA + avatar
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 26dp rounded tile with an outline border that frames the 18dp logo.
            Box(
                modifier = Modifier.size(26.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant).border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                Image(painterResource(Res.drawable.logo), contentDescription = "SyviVio", modifier = Modifier.size(18.dp))
            }
            // A thin vertical separator between the logo and the team selector.
            Box(Modifier.width(1.dp).height(22.dp).background(MaterialTheme.colorScheme.outline))

            // Team selector
            Row(
                modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(10.dp))
                    .clickable(remember { MutableInteractionSource() }, indication = null, onClick = onTeamSwitcherClick)
                    .padding(horizontal = 11.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A small shield badge; the icon has a null content description, so it is
                // decorative only.
                Box(
                    modifier = Modifier.size(20.dp).clip(RoundedCornerShape(5.dp)).background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.Shield, null, tint = MaterialTheme.colorScheme.secondary, modifier = Modifier.size(12.dp))
                }
                // Falls back to "Select team" while team is null, and is kept to one ellipsized
                // line so long team names cannot push the rest of the row out.
                Text(
                    text = team?.name ?: "Select team",
                    color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                Icon(Icons.Default.KeyboardArrowDown, null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(12.dp))
            }

            // Global search
            Row(
                modifier = Modifier
                    .weight(1f)
                    .widthIn(max = 420.dp)
                    .clip(RoundedCornerShape(10.dp)).background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A decorative search glyph with no content description; the field itself carries
                // the input.
                Icon(Icons.Default.Search, null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(15.dp))
                // The focusRequester modifier is attached only when a requester is passed;
                // otherwise the plain Modifier adds nothing. The decorationBox draws the
                // placeholder only while the query is empty, and it always calls inner(), so the
                // cursor and text stay in place under the placeholder.
                BasicTextField(
                    value = query, onValueChange = onQueryChange,
                    modifier = Modifier
                        .weight(1f)
                        .then(searchFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier),
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                    singleLine = true,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
                    decorationBox = { inner ->
                        if (query.isEmpty()) {
                            Text(
                                placeholder,
                                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
                                overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                        }
                        inner()
                    }
                )
                // The trailing spot swaps on the query. With text present, a clear icon sends an
                // empty string through onQueryChange. With no text, it shows the shortcut hint,
                // which may render nothing.
                if (query.isNotEmpty()) {
                    Icon(
                        Icons.Default.Close, contentDescription = "Clear search",
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(14.dp)
                            .clickable(remember { MutableInteractionSource() }, indication = null) { onQueryChange("") }
                    )
                } else {
                    SearchShortcutHint()
                }
            }

            // Sync pill
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A small dot in the secondary color that sits beside the status label.
                Box(Modifier.size(6.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondary))
                // The label is the fixed text "SYNCED"; nothing in this composable reads any sync
                // state.
                Text(
                    "SYNCED", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
                    fontFamily = LocalNxFontMono.current, letterSpacing = 0.05.sp
                )
            }

            // Callers pass showCreate = false to drop the button entirely, and the remaining items
            // then close the gap through spacedBy.
            if (showCreate) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.secondary)
                        .clickable(remember { MutableInteractionSource() }, indication = null, onClick = onCreateClick)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Icon(Icons.Default.Add, null, tint = MaterialTheme.colorScheme.onSecondary, modifier = Modifier.size(14.dp))
                    // Only the label changes on member routes ("Invite member"); the click still
                    // calls the same onCreateClick, so the caller decides what to open for the
                    // current route.
                    Text(
                        if (currentRoute?.contains("players") == true) "Invite member" else "Create",
                        color = MaterialTheme.colorScheme.onSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Avatar
            Box {
                // Unlike the other clickable parts of the bar, this uses the default clickable, so
                // it keeps the standard press indication. The 2dp border in the background color
                // sets the circle apart from the badge that overlaps it.
                Box(
                    modifier = Modifier.size(32.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant)
                        .border(2.dp, MaterialTheme.colorScheme.background, CircleShape)
                        .clickable(onClick = onAvatarClick),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        userInitials, color = MaterialTheme.colorScheme.secondary, fontSize = 11.sp,
                        fontWeight = FontWeight.Bold, fontFamily = LocalNxFontMono.current
                    )
                }
                // The badge appears only for a positive count, and zero or negative values hide
                // it. Its TopEnd alignment inside the wrapping Box places it over the avatar's
                // corner.
                if (invitationCount > 0) {
                    InvitationCountBadge(
                        count = invitationCount,
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
            }
        }
        // A full-width 1dp divider that separates the bar from the content below.
        Box(Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outline))
    }
}

/**
 * A fixed 76dp rail whose button highlighting follows the navigation back stack. Its clicks never
 * touch the navController directly; they call AppViewModel.
 */
@Composable
fun TabletNavRail(
    navController: NavHostController,
    appViewModel: AppViewModel
) {
    // Collecting the back stack entry as state makes the rail recompose on each navigation, so the
    // highlight follows back presses as well as taps.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // With no back stack entry the route becomes the empty string, which matches none of the
    // checks below, so no button is highlighted.
    val route = backStackEntry?.destination?.route ?: ""

    Column(
        Modifier
            .width(76.dp)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = 14.dp, bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top items
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The list is rebuilt on every recomposition, and each isActive flag is worked out on
            // its own. A route that matches several substrings therefore lights several buttons.
            // "home" is active only on the exact route "teams/{teamId}", while "library" also
            // covers routes containing "formations", "routes" or "combos".
            val navItems = listOf(
                TabletNavItem("home",      Icons.Default.Home, "HOME", route == "teams/{teamId}"),
                TabletNavItem("plays",     Icons.Default.Draw, "PLAYS", route.contains("plays") && !route.contains("playbooks")),
                TabletNavItem("playbooks", Icons.AutoMirrored.Filled.MenuBook, "PLAYBOOKS", route.contains("playbooks")),
                TabletNavItem("library",   Icons.Default.Layers, "LIBRARY", route.contains("library") || route.contains("formations") || route.contains("routes") || route.contains("combos")),
                TabletNavItem("roster",    Icons.Default.Groups, "ROSTER", route.contains("players")),
                TabletNavItem("schedule",   Icons.Outlined.CalendarToday, "SCHEDULE", route.contains("schedule")),
            )
            // Each item id maps to one AppViewModel navigation call; an id with no branch does
            // nothing when tapped. Except for home, every branch logs an open-screen event before
            // it navigates.
            navItems.forEach { item ->
                TabletRailButton(item = item, onClick = {
                    when (item.id) {
                        "playbooks" -> {
                            appViewModel.logOpenScreenEvent("playbooks")
                            appViewModel.navigateToPlayBooks()
                        }
                        "roster" -> {
                            // The roster button logs the screen name "members", not its own id
                            // "roster".
                            appViewModel.logOpenScreenEvent("members")
                            appViewModel.navigateToPlayers()
                        }
                        "schedule" -> {
                            appViewModel.logOpenScreenEvent("schedule")
                            appViewModel.navigateToSchedule()
                        }
                        "home" -> {
                            // Home navigates without logging an open-screen event.
                            appViewModel.navigateToTeamHome()
                        }
                        "plays" -> {
                            appViewModel.logOpenScreenEvent("plays")
                            appViewModel.navigateToPlays()
                        }
                        "library" -> {
                            appViewModel.logOpenScreenEvent("library")
                            appViewModel.navigateToLibrary()
                        }
                    }
                })
            }
        }
    }
}

/**
 * Iconified rail button with an auto-sized label. The active state tints the
 * background, border, icon and label with the theme's secondary color.
 */
@Composable
private fun TabletRailButton(
    item: TabletNavItem,
    height: Dp = 56.dp,
    onClick: () -> Unit
) {
    // Remembered per button, so the interaction source survives recomposition; it is passed with
    // indication = null, so there is no press ripple.
    val interaction = remember { MutableInteractionSource() }
    // The test tag is built from the item id, so the roster button is found as "nav_roster".
    // Renaming an id changes its tag as well as the click branch it hits.
    Column(
        modifier = Modifier
            .testTag("nav_${item.id}")
            .size(width = 60.dp, height = height)
            .clip(RoundedCornerShape(14.dp))
            .background(if (item.isActive) MaterialTheme.colorScheme.secondary.copy(alpha = 0.12f) else Color.Transparent)
            .border(
                1.dp,
                if (item.isActive) MaterialTheme.colorScheme.secondary.copy(alpha = 0.3f) else Color.Transparent,
                RoundedCornerShape(14.dp)
            )
            .clickable(interaction, indication = null, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The same tint is used for the icon and for the label, so both switch color together when
        // the item becomes active.
        val iconTint = if (item.isActive) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(
            imageVector = item.icon, contentDescription = item.label,
            modifier = Modifier.size(22.dp), tint = iconTint
        )
        // The label is limited to one line within a 6–9 sp range, so longer labels such as
        // "PLAYBOOKS" can shrink to fit the 60dp button width.
        AutoSizeText(
            text = item.label,
            fontSizeRange = FontSizeRange(min = 6.sp, max = 9.sp),
            color = iconTint,
            fontWeight = FontWeight.Bold,
            fontFamily = LocalNxFontMono.current,
            letterSpacing = 0.04.sp,
            maxLines = 1
        )
    }
}

/**
 * Page header with a title, an optional eyebrow line above it, and a trailing slot laid out in the
 * same row, followed by a divider.
 */
@Composable
fun TabletHeader(
    title: String,
    eyebrow: String? = null,
    trailing: @Composable RowScope.() -> Unit = {}
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 22.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The weighted column takes whatever width the trailing content leaves. A long title
            // or eyebrow is therefore ellipsized, and the trailing controls are never pushed off.
            Column(Modifier.weight(1f)) {
                if (eyebrow != null) {
                    // A null eyebrow leaves this line out entirely. A non-null eyebrow is shown in
                    // upper case whatever case the caller passes.
                    Text(eyebrow.uppercase(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp,
                        fontFamily = LocalNxFontMono.current,
                        letterSpacing = 0.1.sp,
                        overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
                Text(title,
                    color = MaterialTheme.colorScheme.onSurface, fontSize = 22.sp, fontWeight = FontWeight.Bold,
                    fontFamily = LocalNxFontDisplay.current,
                    letterSpacing = (-0.02).sp,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
            // Runs inside the RowScope, so callers can use weight or align on their trailing items
            // and get 16dp spacing between them.
            trailing()
        }
        // A full-width 1dp divider under the header, matching the one under the top bar.
        Box(Modifier.fillMaxWidth().height(1.dp).background(MaterialTheme.colorScheme.outline))
    }
}

/** The search shortcut label, shown where the platform has keyboard shortcuts. */
@Composable
private fun SearchShortcutHint() {
    // The early return leaves nothing composed when keyboard shortcuts are off, so the empty
    // search field then shows no trailing content.
    if (!Shortcuts.areKeyboardShortcutsEnabled) return
    Text(
        Shortcuts.search, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
        fontFamily = LocalNxFontMono.current
    )
}
