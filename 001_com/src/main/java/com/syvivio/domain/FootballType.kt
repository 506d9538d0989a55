/*
 * Describes the two field formats as a sealed hierarchy of singleton objects. Each object supplies
 * the field size in yards, the margins for numbers, tick marks and hash marks, flags for hash-mark
 * printing and flag fields, the snap yard and the player count. valueOf turns a stored name back
 * into one of the two objects.
 */
package com.syvivio.domain

sealed class FootballType {
    abstract val name: String
    abstract val fieldWidthYards: Float
    abstract val fieldHalfWidthYards: Float
    abstract val fieldHeightYards: Int
    abstract val fieldEndZoneHeightYards: Int
    abstract val fieldYardsBehind: Int
    abstract val fieldNumberYardsMargin: Float
    abstract val fieldTickMarksMargin: Float
    abstract val printHashMarks: Boolean
    abstract val fieldHashMarksMargin: Float
    abstract val fieldHashMarksLengthYards: Float
    abstract val fieldIsFlagField: Boolean
    abstract val snapYard: Int
    abstract val nPlayers: Int

    companion object {
        // Any name other than "Flag" falls back to Tackle
        fun valueOf(name: String): FootballType = when (name) {
            // Compares against Flag.name exactly, so "flag" in lower case resolves to Tackle.
            Flag.name -> Flag
            else -> Tackle
        }
    }

    data object Tackle : FootballType() {
        override val name = "Tackle"
        override val fieldWidthYards = 53f
        /**
         * Derived from the width: 53 / 2 = 26.5 yards.
         */
        override val fieldHalfWidthYards = fieldWidthYards / 2f
        override val fieldHeightYards = 120
        override val fieldEndZoneHeightYards = 10
        override val fieldYardsBehind = 15
        override val fieldNumberYardsMargin = 9f
        override val fieldTickMarksMargin = 0.5f
        override val printHashMarks = true
        override val fieldHashMarksMargin = 22f
        override val fieldHashMarksLengthYards = 0.67f
        /**
         * Declared var, so it can be reassigned, and since Tackle is a single shared object every
         * reader sees the change.
         */
        override var fieldIsFlagField = false
        override val snapYard = 35
        override val nPlayers: Int = 11
    }

    data object Flag : FootballType() {
        override val name = "Flag"
        override val fieldWidthYards = 25f
        /**
         * 25 / 2 = 12.5 yards.
         */
        override val fieldHalfWidthYards = fieldWidthYards / 2f
        override val fieldHeightYards = 70
        override val fieldEndZoneHeightYards = 10
        override val fieldYardsBehind = 15
        override val fieldNumberYardsMargin = 2.5f
        /**
         * This, printHashMarks and fieldHashMarksMargin are vars on the shared Flag object, so a
         * reassignment affects every user of Flag.
         */
        override var fieldTickMarksMargin = 0f
        override var printHashMarks = false
        override var fieldHashMarksMargin = 0f
        override val fieldHashMarksLengthYards = 0.67f
        override val fieldIsFlagField = true
        /**
         * Sits 20 yards nearer the goal line than Tackle's snap yard of 35.
         */
        override val snapYard = 15
        override val nPlayers: Int = 5
    }
}
