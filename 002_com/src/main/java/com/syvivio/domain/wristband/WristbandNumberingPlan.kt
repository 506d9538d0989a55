package com.syvivio.domain.wristband

import com.syvivio.domain.PlayBook
import com.syvivio.domain.Wristband
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedNumbering

/**
 * 밴드 번호 매기기 계획: 해석된 번호 매기기, 렌더링 결과, 기하 기준 검증 결과([issues]).
 */
data class WristbandNumberingPlan(
    val resolved: ResolvedNumbering,
    val playBook: PlayBook,
    val wristband: Wristband,
    val render: WristbandNumberingRender,
    val issues: List<WristbandNumberingIssue>,
) {
    /** SEQUENTIAL 이 아닌 모드일 때 true. */
    val isPageMode: Boolean get() = resolved.mode != PlayNumbering.Mode.SEQUENTIAL

    /** 내보내기를 막는 문제가 있는가. [WristbandNumberingIssue.EmptyPageSkipped] 는 막지 않는다. */
    val blocksExport: Boolean
        get() = resolved.problems.isNotEmpty() ||
            issues.any {
                // Listed by type rather than as "not EmptyPageSkipped", so a new issue subtype
                // never blocks export until it is added here; a plan whose only issues are skipped
                // empty pages still exports.
                it is WristbandNumberingIssue.PageDoesNotFit ||
                    it is WristbandNumberingIssue.WristbandDoesNotFit ||
                    it is WristbandNumberingIssue.ManualPagesTooSmall
            }
}
