package com.syvivio.domain.wristband

/**
 * 밴드 위 페이지 사각형. 모든 값은 밀리미터 단위.
 */
data class WristbandPageRect(
    val xMillimeters: Float,
    val yMillimeters: Float,
    val widthMillimeters: Float,
    val heightMillimeters: Float,
)
