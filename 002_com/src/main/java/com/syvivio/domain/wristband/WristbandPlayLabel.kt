package com.syvivio.domain.wristband

import androidx.compose.ui.graphics.Color

/**
 * 밴드에 인쇄되는 플레이별 라벨: 텍스트와 배지 채움/글자 색.
 */
data class WristbandPlayLabel(
    val text: String,
    val badgeFill: Color,
    val badgeText: Color,
)
