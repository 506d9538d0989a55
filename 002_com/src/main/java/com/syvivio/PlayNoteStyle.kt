package com.syvivio

/** Font scale for note text. */
const val NOTE_FONT_SCALE = .9f

/** Line-height ratio for note text. */
const val NOTE_LINE_HEIGHT = 1.2f

/** Note padding, in yards. */
const val NOTE_PADDING_YARDS = .25f

/** Note corner radius, in yards. */
const val NOTE_CORNER_YARDS = .2f

/** Alpha of the note background. */
const val NOTE_BACKGROUND_ALPHA = .18f
