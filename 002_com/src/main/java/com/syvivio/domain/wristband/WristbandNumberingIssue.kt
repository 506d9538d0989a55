package com.syvivio.domain.wristband

/**
 * 밴드 빌더의 번호 매기기 검증 결과. 코드 수준 문제는 계획의 [WristbandNumberingPlan.resolved] 에 실린다.
 */
sealed interface WristbandNumberingIssue {

    /** [pageId] 페이지가 밴드에 맞지 않는다. [fits] 는 맞는 단위 수. */
    data class PageDoesNotFit(val pageId: String, val fits: Int) : WristbandNumberingIssue

    /** 출력할 플레이가 없어 건너뛴 페이지. */
    data class EmptyPageSkipped(val pageId: String) : WristbandNumberingIssue

    /** 밴드 자체가 맞지 않는다. */
    data object WristbandDoesNotFit : WristbandNumberingIssue

    /** 수동 페이지의 용량([capacity])이 플레이 수([plays])보다 작다. */
    data class ManualPagesTooSmall(val capacity: Int, val plays: Int) : WristbandNumberingIssue
}
