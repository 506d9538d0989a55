package com.syvivio.presentation.features.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.SyvivioConfig
import com.syvivio.presentation.UrlHandler
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.PrimaryButton
import org.koin.compose.koinInject

/** The server no longer accepts this version; "Update" opens the website to get the new one. */
@Composable
fun UpdateRequiredScreen(
    navController: NavController,
    urlHandler: UrlHandler = koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    LaunchedEffect(navBackStackEntry?.destination?.route) {
        if (navBackStackEntry?.destination?.route == "updateRequired") {
            setTopBarActions {}
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.SystemUpdate,
            contentDescription = "",
            modifier = Modifier.size(128.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )

        Spacer(Modifier.height(16.dp))

        Text(
            text = "Update required",
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "This version of ${SyvivioConfig.appName} is no longer supported. Please install the latest version to continue.",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(24.dp))

        PrimaryButton(text = "Update", onClick = { urlHandler.openUrl(SyvivioConfig.baseUrl) })
    }
}
