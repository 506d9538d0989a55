/*
 * Holds the window size in pixels and dp. When the full window is wide enough for the desktop
 * layout and the menu is shown, the lateral menu's width is taken off the available width. Helpers
 * then sort the width into size classes and report orientation.
 */
package com.syvivio

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.extensions.toPx

/**
 * Window size in pixels and in dp.
 */
data class ScreenSizeInfo(
    val hPX: Int,
    val wPX: Int,
    val hDP: Dp,
    val wDP: Dp,
)

@Composable
fun getScreenSizeInfo(menuIsShown: Boolean): ScreenSizeInfo {
    val screenSize = getFullScreenSizeInfo()
    /**
     * The desktop check uses the full width before the menu is subtracted. So a 1300dp window
     * counts as Expanded and loses the menu width, and the reduced width may then classify as
     * Medium.
     */
    return if (!screenSize.isDesktopLayout() || !menuIsShown) {
        screenSize
    } else {
        ScreenSizeInfo(
            hDP = screenSize.hDP,
            wPX = screenSize.wPX - LateralMenuDimens.WIDTH.toPx().toInt(),
            hPX = screenSize.hPX,
            wDP = screenSize.wDP - LateralMenuDimens.WIDTH,
        )
    }
}

fun ScreenSizeInfo.widthSizeClass(): WindowSizeClass {
    return when {
        // 899dp gives Compact, 900–1279dp gives Medium, and 1280dp or more gives Expanded.
        wDP < 900.dp -> WindowSizeClass.Compact
        wDP < 1280.dp -> WindowSizeClass.Medium
        else -> WindowSizeClass.Expanded
    }
}

/**
 * A square window (hPX == wPX) is neither portrait nor landscape.
 */
fun ScreenSizeInfo.isPortrait(): Boolean = hPX > wPX
fun ScreenSizeInfo.isLandscape(): Boolean = wPX > hPX

fun ScreenSizeInfo.isDesktopLayout(): Boolean = this.widthSizeClass() == WindowSizeClass.Expanded
fun ScreenSizeInfo.isTabletLayout(): Boolean = this.widthSizeClass() == WindowSizeClass.Medium
