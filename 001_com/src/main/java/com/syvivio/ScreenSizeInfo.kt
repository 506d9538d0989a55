package com.syvivio

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.extensions.toPx

@Composable
fun getScreenSizeInfo(menuIsShown: Boolean): ScreenSizeInfo {
    val screenSize = getFullScreenSizeInfo()
    // The lateral menu only takes space in the desktop layout while it is shown; otherwise the
    // full screen size is returned unchanged.
    return if (!screenSize.isDesktopLayout() || !menuIsShown) {
        screenSize
    } else {
        ScreenSizeInfo(
            hdp = screenSize.hdp,
            wpx = screenSize.wpx - LateralMenuDimens.WIDTH.toPx().toInt(),
            hpx = screenSize.hpx,
            wdp = screenSize.wdp - LateralMenuDimens.WIDTH,
        )
    }
}

fun ScreenSizeInfo.widthSizeClass(): WindowSizeClass {
    // Examples: 899dp is Compact, 900dp is Medium, 1280dp is Expanded.
    return when {
        wdp < 900.dp -> WindowSizeClass.Compact
        wdp < 1280.dp -> WindowSizeClass.Medium
        else -> WindowSizeClass.Expanded
    }
}

/**
 * A square screen is neither portrait nor landscape.
 */
fun ScreenSizeInfo.isPortrait(): Boolean = hpx > wpx
fun ScreenSizeInfo.isLandscape(): Boolean = wpx > hpx

fun ScreenSizeInfo.isDesktopLayout(): Boolean = this.widthSizeClass() == WindowSizeClass.Expanded
fun ScreenSizeInfo.isTabletLayout(): Boolean = this.widthSizeClass() == WindowSizeClass.Medium
