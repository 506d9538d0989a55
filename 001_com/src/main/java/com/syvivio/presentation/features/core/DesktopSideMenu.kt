/*
 * Holds the list of team sections that the side menu, tablet rail and bottom bar all draw, plus
 * one dispatcher that turns an item id into a logged AppViewModel navigation call. Highlighting
 * goes by substring tests on the current route pattern, so a page's section lights up wherever the
 * keyword sits in the path. For example,
 * teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName} contains routes and marks Library,
 * while Home is active only on exactly teams/{teamId}. DesktopSideMenu stacks the brand, the team
 * switcher, the sections plus three extra team pages, and the account pages, each drawn by
 * SideMenuItem.
 */
package com.syvivio.presentation.features.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.LateralMenuDimens
import com.syvivio.presentation.AppViewModel
import org.jetbrains.compose.resources.painterResource
import syvivio.composeapp.generated.resources.Res
import syvivio.composeapp.generated.resources.logo

/** The team sections, as the side menu, the rail and the bottom bar name them. */
internal fun navItems(route: String) = listOf(
    DesktopNavItem("home", Icons.Default.Home, "Home", isActive = route == "teams/{teamId}"),
    DesktopNavItem("plays", Icons.Default.Draw, "Plays", isActive = route.contains("plays") && !route.contains("playbooks")),
    DesktopNavItem("playbooks", Icons.AutoMirrored.Filled.MenuBook, "Playbooks", isActive = route.contains("playbooks")),
    DesktopNavItem("library", Icons.Default.Layers, "Library", isActive = route.contains("library") || route.contains("formations") || route.contains("routes") || route.contains("combos")),
    DesktopNavItem("roster", Icons.Default.Groups, "Roster", isActive = route.contains("players")),
    DesktopNavItem("schedule", Icons.Outlined.CalendarToday, "Schedule", isActive = route.contains("schedule")),
)

/** Opens the section or page of [id], logging it as the tablet rail does. */
internal fun AppViewModel.openNavItem(id: String) {
    // Every id except home is logged, and roster is logged as members; for example,
    // openNavItem("roster") logs members and then opens the players page. An id that the when
    // below does not know is still logged but opens nothing.
    if (id != "home") logOpenScreenEvent(if (id == "roster") "members" else id)
    when (id) {
        "home" -> navigateToTeamHome()
        "plays" -> navigateToPlays()
        "playbooks" -> navigateToPlayBooks()
        "library" -> navigateToLibrary()
        "roster" -> navigateToPlayers()
        "schedule" -> navigateToSchedule()
        "activity" -> navigateToTeamActivity()
        "resources" -> navigateToResources()
        "management" -> navigateToManagement()
        "account" -> navigateToAccount()
        "settings" -> navigateToSettings()
        "tutorials" -> navigateToTutorials()
        "whatsNew" -> navigateToWhatsNew()
    }
}

/** Desktop side menu, [LateralMenuDimens.WIDTH] wide: brand, team switcher, team sections, then the account pages. */
@Composable
fun DesktopSideMenu(navController: NavHostController, appViewModel: AppViewModel) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    // An empty route, before the first destination, matches no test. contains is case-sensitive,
    // so the Plays in selectPlays does not mark Plays, and that route contains playbooks anyway.
    val route = backStackEntry?.destination?.route ?: ""
    // Feeds the switcher label, which reads Select team while no team is open.
    val team by appViewModel.currentTeamState.collectAsState()

    // Scrolls vertically so the whole list stays reachable on short windows; the width matches the
    // drawer sheet in AppShell.
    Column(
        Modifier
            .width(LateralMenuDimens.WIDTH)
            .fillMaxHeight()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Row(
            Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The logo is decorative, so it has no content description.
            Image(painterResource(Res.drawable.logo), contentDescription = null, modifier = Modifier.size(28.dp))
            Text("SyviVio", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // Goes through navigateToHome, the same call as the tablet bar's team switcher; the sub
        // line marks it as the switch action.
        SideMenuItem(DesktopNavItem("switchTeam", Icons.Default.SwapHoriz, team?.name ?: "Select team", sub = "Switch team")) {
            appViewModel.navigateToHome()
        }
        // A 1 dp divider comes first, then the six shared sections followed by Activity, Resources
        // and Management, which the bottom bar does not show.
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp).height(1.dp).background(MaterialTheme.colorScheme.outline))
        (navItems(route) + DesktopNavItem("activity", Icons.Default.History, "Activity", isActive = route.contains("activity")) +
            DesktopNavItem("resources", Icons.Default.FolderOpen, "Resources", isActive = route.contains("resources")) +
            DesktopNavItem("management", Icons.Default.AdminPanelSettings, "Management", isActive = route.contains("management")))
            .forEach { item -> SideMenuItem(item) { appViewModel.openNavItem(item.id) } }
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp).height(1.dp).background(MaterialTheme.colorScheme.outline))
        // The account pages are built without isActive, so they take DesktopNavItem's default; the
        // Preferences label opens the settings page.
        listOf(
            DesktopNavItem("account", Icons.Default.AccountCircle, "Account"),
            DesktopNavItem("settings", Icons.Default.Settings, "Preferences"),
            DesktopNavItem("tutorials", Icons.Default.School, "Tutorials"),
            DesktopNavItem("whatsNew", Icons.Default.NewReleases, "What's new"),
        ).forEach { item -> SideMenuItem(item) { appViewModel.openNavItem(item.id) } }
    }
}

/**
 * Each row carries the test tag menu_ plus its id, for example menu_roster.
 */
@Composable
private fun SideMenuItem(item: DesktopNavItem, onClick: () -> Unit) {
    // Active rows take the secondary color for icon and label, with a 12 percent tint of it behind
    // them; inactive rows keep a transparent background.
    val tint = if (item.isActive) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        Modifier
            .testTag("menu_${item.id}")
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (item.isActive) MaterialTheme.colorScheme.secondary.copy(alpha = 0.12f) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Icon(item.icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
        Column {
            // Long labels, such as a team name in the switcher, stay on one line and end in an
            // ellipsis.
            Text(
                item.label, color = if (item.isActive) tint else MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            // The second line appears only for items with a sub, which in this menu is just the
            // team switcher.
            item.sub?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, maxLines = 1) }
        }
    }
}
