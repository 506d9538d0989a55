package com.syvivio

import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanDocument

/** Field-diagram draw options taken from a gameplan (yard lines, routes). */
fun GameplanDocument.diagramDrawConfig(): Wristband =
    Wristband(
        draw_middle_line = drawMiddleLine,
        draw_yard_lines = drawYardLines,
        draw_5yd_lines = draw5YardLines,
        route_thickness = routeThickness,
        visible_yards_behind_los = visibleYardsBehind,
        visible_yards_ahead_of_los = visibleYardsAhead,
    )
