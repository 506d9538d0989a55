/*
 * Renders a one-row banner for the state of a team-list refresh, given an Answer<Unit>? value.
 * While loading it shows a dim spinner and a "Refreshing" message. For any of the three failure
 * variants it shows a red-tinted refresh icon, a message that saved teams are still shown, and a
 * Retry button that calls onRetry. Any other state, including null, renders nothing.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syvivio.domain.base.Answer
import com.syvivio.presentation.theme.LocalNxFontSans
import com.syvivio.presentation.theme.NxElev2
import com.syvivio.presentation.theme.NxRed
import com.syvivio.presentation.theme.NxText
import com.syvivio.presentation.theme.NxTextDim

@Composable
fun TeamListRefreshStatus(
    state: Answer<Unit>?,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Error, NetworkError and UnknownError all count as failure, so a null state or a success
    // state falls through to the early return below.
    val isFailure = state is Answer.Error || state is Answer.NetworkError || state is Answer.UnknownError
    // Only shown while loading or after a failed refresh
    if (state !is Answer.Loading && !isFailure) return

    // The accent colour tints the spinner or icon, the border at 30% alpha and the Retry button,
    // so all three switch together between red and dim.
    val accent = if (isFailure) NxRed else NxTextDim
    // A failure background is the red accent at 10% alpha, while loading uses the plain NxElev2
    // surface.
    val background = if (isFailure) accent.copy(alpha = 0.1f) else NxElev2

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(background, RoundedCornerShape(12.dp))
            .border(1.dp, accent.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // After the early return, the else branch can only be reached in a failure state.
        if (state is Answer.Loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = accent,
                strokeWidth = 2.dp,
            )
        } else {
            // The icon has no contentDescription; the text beside it states the status.
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = accent,
            )
        }

        Text(
            text = if (isFailure) {
                "Couldn't refresh teams. Showing saved teams."
            } else {
                "Refreshing teams…"
            },
            modifier = Modifier.weight(1f),
            color = NxText,
            fontSize = 12.sp,
            fontFamily = LocalNxFontSans.current,
        )

        if (isFailure) {
            // clickable comes before padding, so the padded area also responds to taps, and
            // onClickLabel names the action for accessibility services.
            Text(
                text = "Retry",
                modifier = Modifier
                    .background(accent.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                    .clickable(onClickLabel = "Retry team refresh", onClick = onRetry)
                    .padding(horizontal = 9.dp, vertical = 6.dp),
                color = accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = LocalNxFontSans.current,
            )
        }
    }
}
