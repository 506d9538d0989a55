/*
 * A play diagram record holding a formation, an optional opposing formation, footballs, drawn
 * lines, shapes and notes for one team unit, plus operations over that content. duplicate makes a
 * fresh copy of every nested item and resets identity, timestamps and version. withOwnRoutes turns
 * user routes into play routes. Timing runs each route's calculateFinalFieldMomentum from the
 * player's or football's position and keeps the largest resulting timestamp. Motion routes run
 * first, and each feeds its end position into that player's post-snap route.
 */
package com.syvivio.domain

import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.extensions.now
import com.syvivio.randomUUID
import kotlinx.datetime.LocalDateTime

/**
 * Defaults give a new play a random id, the current time for both timestamps, Visible state, no
 * notes and version 0, so callers only supply the team, the content and snapYard.
 */
data class Play(
    override val id: String = randomUUID(),
    val teamId: String,
    val teamUnit: TeamUnit,
    override val name: String,
    val code: String?,
    val description: String? = null,
    val categories: List<Category>,
    val formation: Formation,
    val opposingFormation: Formation?,
    val footballs: List<Football>,
    val lines: List<Line>,
    val shapes: List<Shape>,
    val snapYard: Int,
    override val createdAt: LocalDateTime = now(),
    override val updatedAt: LocalDateTime = now(),
    override val state: State = State.Visible,
    val notes: List<Note> = emptyList(),
    override val version: Int = 0
) : Synchronizable, VersionedContent {
    /**
     * The [Play] created as a result of a duplication.
     * The name will have the suffix " (copy)" appended to it.
     */
    fun duplicate(teamId: String? = null) : Play {
        val newId     = randomUUID()
        // A null argument keeps the play on its current team, but the nested duplicate calls below
        // receive the raw argument, which may be null.
        val newTeamId = teamId ?: this.teamId
        val newName   = "${this.name} (copy)"
        val newFormation = this.formation.duplicate(teamId = teamId)
        val newOpposingFormation = this.opposingFormation?.duplicate(teamId = teamId)
        // Each category is duplicated for the target team and then given back its original name,
        // so any renaming done by the category's own duplicate does not carry over.
        val newCategories = this.categories.map { it.duplicate(teamId = teamId).copy(name = it.name) }
        val newFootballs = this.footballs.map { it.duplicate() }
        val newLines = this.lines.map { it.duplicate() }
        val newShapes = this.shapes.map { it.duplicate() }
        val newNotes = this.notes.map { it.duplicate() }
        // copy carries over the fields not named here, such as teamUnit, code, description,
        // snapYard and state, unchanged. Version restarts at 0, and both timestamps take the
        // moment of duplication.
        return this.copy(
            id = newId,
            teamId = newTeamId,
            name = newName,
            categories = newCategories,
            formation = newFormation,
            opposingFormation = newOpposingFormation,
            footballs = newFootballs,
            lines = newLines,
            shapes = newShapes,
            createdAt = now(),
            updatedAt = now(),
            notes = newNotes,
            version = 0
        )
    }

    /**
     * Applies to both the formation and the opposing formation. Absent routes and routes that are
     * not user routes stay as they are.
     */
    fun withOwnRoutes(): Play {
        return copy(
            formation = formation.withOwnRoutes(),
            opposingFormation = opposingFormation?.withOwnRoutes()
        )
    }

    private fun Formation.withOwnRoutes(): Formation {
        return copy(players = players.map { it.withOwnRoutes() })
    }

    private fun FormationPlayer.withOwnRoutes(): FormationPlayer {
        return copy(
            route = route?.ownedByPlay(),
            alternativeRoute = alternativeRoute?.ownedByPlay(),
            motionRoute = motionRoute?.ownedByPlay()
        )
    }

    private fun Route.ownedByPlay(): Route {
        // Only user routes are converted through toPlayRoute. Every other route object is returned
        // unchanged.
        return if (isUserRoute) toPlayRoute() else this
    }

    /**
     * Only players of the own formation are checked, across their regular, alternative and motion
     * routes, with isSameAs deciding the match. The opposing formation is not searched.
     */
    fun containsRoute(route: Route): Boolean {
        return formation.players.any { player ->
            player.route?.isSameAs(route) == true ||
                player.alternativeRoute?.isSameAs(route) == true ||
                player.motionRoute?.isSameAs(route) == true
        }
    }

    fun containsCombo(combo: Combo): Boolean {
        return false
    }

    /**
     * @return The time it takes to complete the pre-snap routes of every player with motion.
     */
    fun motionDuration(footballType: FootballType): Int {
        // Holds the largest motion timestamp seen so far. A formation with no players, or none
        // with motion, yields 0.
        var playDuration = 0
        formation.players.forEach { player ->
            val playerMotion = player.motionRoute?.let {
                // A player right of formation.middleLine is passed as isRight. Every path starts
                // at angle 0.
                it.calculateFinalFieldMomentum(
                    startPosition = Offset(player.x, player.y),
                    footballType = footballType,
                    isRight = player.x > formation.middleLine,
                    initialAngle = 0f
                )
            }
            // Players without a motion route count as 0. Example: motions ending at timestamps 3
            // and 7 give 7, not 10, because only the longest motion is kept.
            val pathDuration = playerMotion?.timestamp ?: 0
            if (pathDuration > playDuration) {
                playDuration = pathDuration
            }
        }
        return playDuration
    }

    /**
     * @return The time it takes to complete the routes of every football and player, starting
     *         where any motion route ends. If [isAltPlay], the alternative route is used and, in
     *         its absence, the regular route. Otherwise the regular routes are used.
     */
    fun playDuration(isAltPlay: Boolean, footballType: FootballType): Int {
        // Like motionDuration, this keeps a running maximum, but it covers the post-snap routes of
        // players and footballs.
        var playDuration = 0
        formation.players.forEach { player ->
            val playerMotion = player.motionRoute?.let {
                it.calculateFinalFieldMomentum(
                    startPosition = Offset(player.x, player.y),
                    footballType = footballType,
                    isRight = player.x > formation.middleLine,
                    initialAngle = 0f
                )
            }
            // A player with motion starts its post-snap route where the motion ends, and any other
            // player starts at its formation spot. The motion's duration is not added: a motion
            // ending at 4 followed by a route reaching 6 contributes only that route's 6.
            val playerInitialPosition = playerMotion?.position ?: Offset(player.x, player.y)
            val pathDuration =
                if (isAltPlay) {
                    player.alternativeRoute?.calculateFinalFieldMomentum(
                        startPosition = playerInitialPosition,
                        footballType = footballType,
                        isRight = playerInitialPosition.x > formation.middleLine,
                        initialAngle = 0f
                    )?.timestamp
                        ?: player.route?.calculateFinalFieldMomentum(
                            startPosition = playerInitialPosition,
                            footballType = footballType,
                            isRight = playerInitialPosition.x > formation.middleLine,
                            initialAngle = 0f
                        )?.timestamp
                        ?: 0
                } else {
                    player.route?.calculateFinalFieldMomentum(
                        startPosition = playerInitialPosition,
                        footballType = footballType,
                        isRight = playerInitialPosition.x > formation.middleLine,
                        initialAngle = 0f
                    )?.timestamp ?: 0
                }
            if (pathDuration > playDuration) {
                playDuration = pathDuration
            }
        }
        // Footballs start from their own position with no motion step and use the same
        // alternative-then-regular fallback as players.
        footballs.forEach { football ->
            val qbX = football.position
            val footballMoment =
                if (isAltPlay) {
                    football.alternativeRoute?.calculateFinalFieldMomentum(
                        startPosition = Offset(football.position.x, football.position.y),
                        footballType = footballType,
                        isRight = qbX.x > formation.middleLine,
                        initialAngle = 0f
                    )?.timestamp
                        ?: football.route?.calculateFinalFieldMomentum(
                            startPosition = Offset(football.position.x, football.position.y),
                            footballType = footballType,
                            isRight = qbX.x > formation.middleLine,
                            initialAngle = 0f
                        )?.timestamp
                        ?: 0
                } else {
                    football.route?.calculateFinalFieldMomentum(
                        startPosition = Offset(football.position.x, football.position.y),
                        footballType = footballType,
                        isRight = qbX.x > formation.middleLine,
                        initialAngle = 0f
                    )?.timestamp ?: 0
                }
            // The result is the latest timestamp over every player and football. With no routes at
            // all it is 0.
            if (footballMoment > playDuration) {
                playDuration = footballMoment
            }
        }
        return playDuration
    }
}
