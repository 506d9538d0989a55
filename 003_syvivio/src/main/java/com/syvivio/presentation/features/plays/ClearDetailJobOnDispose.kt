package com.syvivio.presentation.features.plays

import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears the play-detail job of the view model on dispose.
 */
public class `PlayDetailScreenKt$PlayDetailScreen$lambda$5$0$$inlined$onDispose$1`(
  private val viewModel: PlaysViewModel,
) : DisposableEffectResult {
  /**
   * Runs when the effect leaves composition or its keys change, so the detail job does not outlive
   * the screen.
   */
  public override fun dispose() {
    viewModel.clearDetailJob()
  }
}
