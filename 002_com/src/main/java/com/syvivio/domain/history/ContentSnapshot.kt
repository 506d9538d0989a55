package com.syvivio.domain.history

import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route

/**
 * A strongly-typed content snapshot for one entity kind, wrapping the matching
 * domain model ([Play], [Formation], …).
 *
 * `when` over this is exhaustive — the compiler enforces a branch per kind.
 */
sealed interface ContentSnapshot {
    /**
     * Each snapshot wraps a single domain model, so a ContentVersionDetail pairs its summary with
     * exactly one entity.
     */
    data class PlaySnapshot(val play: Play) : ContentSnapshot

    data class PlayBookSnapshot(val playBook: PlayBook) : ContentSnapshot

    data class FormationSnapshot(val formation: Formation) : ContentSnapshot

    data class RouteSnapshot(val route: Route) : ContentSnapshot

    data class ComboSnapshot(val combo: Combo) : ContentSnapshot

    /**
     * Adding a kind here breaks every exhaustive when over ContentSnapshot until a branch for it
     * is added.
     */
    data class CategorySnapshot(val category: Category) : ContentSnapshot
}
