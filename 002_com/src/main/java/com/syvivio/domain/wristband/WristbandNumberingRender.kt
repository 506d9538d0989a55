package com.syvivio.domain.wristband

/**
 * 번호 매기기 렌더링 결과.
 */
data class WristbandNumberingRender(
    /** 플레이별 라벨. */
    val labels: List<WristbandPlayLabel>,
    /** 페이지별 장식. */
    val pages: List<WristbandPageDecoration>,
)
