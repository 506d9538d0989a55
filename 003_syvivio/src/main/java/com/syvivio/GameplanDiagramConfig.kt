/*
 * Copies the gameplan document's six diagram drawing settings (middle line, yard lines, route
 * thickness and visible yards) into a Wristband config.
 */
package com.syvivio

import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanDocument

internal fun GameplanDocument.diagramDrawConfig() = Wristband(
    drawMiddleLine = drawMiddleLine,
    drawYardLines = drawYardLines,
    draw5YardLines = draw5YardLines,
    routeThickness = routeThickness,
    visibleYardsBehind = visibleYardsBehind,
    visibleYardsAhead = visibleYardsAhead,
)
