package com.syvivio.presentation.features.playbooks

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * State holder for a zoomable and pannable PDF page preview.
 *
 * Panning and flinging move the content through its horizontal and vertical scroll
 * states. Zooming records a target scroll position that [settleZoomAnchor] applies
 * later without animation.
 */
class PdfPreviewState {
  val horizontalScroll = ScrollState(0)
  val verticalScroll = ScrollState(0)
  var scale by mutableStateOf(MIN_PREVIEW_SCALE)
    private set

  /**
   * Latest viewport size reported by the layout. Used to anchor a zoom at the
   * viewport center when no focus point is given.
   */
  var viewportSize by mutableStateOf(Size.Zero)

  /** Desired top-left scroll position, to be applied by [settleZoomAnchor]. */
  private var pendingScroll by mutableStateOf<Offset?>(null)

  val zoomed: Boolean get() = scale > MIN_PREVIEW_SCALE

  /** Visual offset of the magnified child within the clipped viewport. */
  val offset: Offset
    get() = Offset(-horizontalScroll.value.toFloat(), -verticalScroll.value.toFloat())

  fun zoomTo(newScale: Float, focus: Offset? = null) {
    val target = newScale.coerceIn(MIN_PREVIEW_SCALE, MAX_PREVIEW_SCALE)
    // Returns early when clamping leaves the scale unchanged, so no anchor is recorded at either
    // limit.
    if (target == scale) return
    val growth = target / scale
    // Anchor to the requested focus point when given; otherwise keep the viewport
    // center fixed.
    val anchor =
      focus ?: Offset(
        horizontalScroll.value + viewportSize.width / 2f,
        verticalScroll.value + viewportSize.height / 2f,
      )
    // Scroll moves by the anchor's content offset times (growth - 1), so the anchored point stays
    // on screen. Example: scroll 100, anchor 300, scale 1 to 2 gives 100 + 300 * 1 = 400. Negative
    // results clamp to 0.
    pendingScroll =
      Offset(
        (horizontalScroll.value + anchor.x * (growth - 1f)).coerceAtLeast(0f),
        (verticalScroll.value + anchor.y * (growth - 1f)).coerceAtLeast(0f),
      )
    scale = target
  }

  /** Scrolls opposite to the given drag offset. */
  fun panBy(offset: Offset) {
    // Negated so that content follows the finger.
    horizontalScroll.dispatchRawDelta(-offset.x)
    verticalScroll.dispatchRawDelta(-offset.y)
  }

  /** Suspends until the decay animations on both scroll axes have finished. */
  suspend fun flingBy(velocity: Velocity) {
    // Both axes decay in parallel, and the scope waits for both to finish.
    coroutineScope { launch { decayBy(horizontalScroll, -velocity.x) }; launch { decayBy(verticalScroll, -velocity.y) } }
  }

  /**
   * Multiplies the current scale by [zoomChange], keeping the content point at [focus]
   * in place as resolved by [zoomTo].
   */
  fun zoomBy(zoomChange: Float, focus: Offset? = null) = zoomTo(scale * zoomChange, focus)

  /** Applies and clears any pending zoom anchor. */
  fun settleZoomAnchor() {
    // Only the first call after a zoom moves the scroll; clearing the pending value makes later
    // calls return early until the next zoom.
    val target = pendingScroll ?: return
    pendingScroll = null
    // Deltas are taken from the current value, so the result lands on the target unless the scroll
    // range clamps it.
    horizontalScroll.dispatchRawDelta(target.x - horizontalScroll.value)
    verticalScroll.dispatchRawDelta(target.y - verticalScroll.value)
  }

  companion object {
    const val MIN_PREVIEW_SCALE = 1f
    const val MAX_PREVIEW_SCALE = 3f
    const val PREVIEW_ZOOM_STEP = 0.5f
    /** Scale used for a double-tap zoom. */
    const val DOUBLE_TAP_SCALE = 2f
    private const val MIN_FLING_VELOCITY = 50f

    private suspend fun decayBy(scrollState: ScrollState, initialVelocity: Float) {
      // Velocities under 50 on an axis skip that axis's decay entirely.
      if (abs(initialVelocity) < MIN_FLING_VELOCITY) return
      var previous = 0f
      AnimationState(0f, initialVelocity).animateDecay(exponentialDecay()) {
        // The animation tracks total distance, so only the change since the previous frame is
        // dispatched.
        val delta = value - previous
        val consumed = scrollState.dispatchRawDelta(delta)
        previous = value
        // Stops once an edge absorbs nothing, instead of running the decay out against a bound.
        if (delta != 0f && consumed == 0f) cancelAnimation()
      }
    }
  }
}

@Composable
internal fun rememberPdfPreviewState(): PdfPreviewState = remember { PdfPreviewState() }
