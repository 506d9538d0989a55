/*
 * Starts the desktop app by opening one window with the configured title and icon, setting its
 * minimum size once, and handing a driver factory to the root App composable.
 */
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.syvivio.App
import com.syvivio.SyvivioConfig
import com.syvivio.datasource.local.di.provideDriverFactory
import java.awt.Dimension

fun main() = application {
    val icon = painterResource("drawable/logo.png")
    val state = rememberWindowState(width = 1280.dp, height = 832.dp)
    // Closing this window ends the whole application, not just the window.
    Window(
        onCloseRequest = ::exitApplication,
        state = state,
        title = SyvivioConfig.appName,
        icon = icon,
    ) {
        // Keyed on Unit, this runs only once when the window content first composes, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            window.minimumSize = Dimension(900, 600)
        }
        val driverFactory = provideDriverFactory()
        App(driverFactory)
    }
}
