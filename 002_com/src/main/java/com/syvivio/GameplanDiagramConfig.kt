package com.syvivio

import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanDocument

/** Field-diagram draw options taken from a gameplan (yard lines, routes). */
fun GameplanDocument.diagramDrawConfig(): Wristband =
    Wristband(
        drawMiddleLine = drawMiddleLine,
        drawYardLines = drawYardLines,
        draw5YardLines = draw5YardLines,
        routeThickness = routeThickness,
        visibleYardsBehind = visibleYardsBehind,
        visibleYardsAhead = visibleYardsAhead,
    )
