package com.syvivio.domain.wristband

import androidx.compose.ui.graphics.Color

/**
 * 페이지 하나의 장식.
 *
 * @property cellColors 셀별 악센트 색, 없으면 null.
 */
data class WristbandPageDecoration(
    val cellColors: List<Color?> = emptyList(),
) {
    /** 악센트 색을 가진 셀이 하나라도 있으면 true. */
    val isFramed: Boolean get() = cellColors.any { it != null }
}
