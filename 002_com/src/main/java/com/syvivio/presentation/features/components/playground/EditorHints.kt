/*
 * Turns the editor's current mode, tool surface, input style and lock flag into an EditorHint made
 * of a title and fixed tip strings. A private extension maps the surface to a place name,
 * editorHintFor builds the mode's hint with that name, and a final step may put the shared unlock
 * tip in front.
 */
package com.syvivio.presentation.features.components.playground

/**
 * Shared by every editing mode and placed first when the field is locked.
 */
private const val UNLOCK_FIELD_TIP = "Unlock the field (🔒) to start editing."

/**
 * The when has no else branch, so each surface value must be listed here for the code to compile.
 */
private val EditorToolSurface.where: String
    get() = when (this) {
        EditorToolSurface.BOTTOM_TRAY -> "the bottom tray"
        EditorToolSurface.SIDE_RAIL -> "the left rail"
    }

/**
 * The hint shown for [mode].
 *
 * Tips that mention tools name the place they live on [toolSurface], and the
 * selection tip follows [inputStyle]. When [fieldLocked] is set, every mode but
 * preview gets the unlock tip in front.
 */
internal fun editorHintFor(
    mode: PlayEditorMode,
    toolSurface: EditorToolSurface,
    inputStyle: EditorInputStyle,
    fieldLocked: Boolean = false,
): EditorHint {
    // Computed once and put into the tool tips; with BOTTOM_TRAY the ROUTES tip ends in "in the
    // bottom tray pick which path you are drawing."
    val where = toolSurface.where
    // Each title is the mode's name in capitals; PREVIEW is the only mode whose tips do not use
    // where.
    val hint = when (mode) {
        PlayEditorMode.ROUTES -> EditorHint(
            title = "ROUTES",
            tips = listOf(
                "Tap a player to draw their route — tap another to switch over to them.",
                "Tap or drag on open field to add the next point of the path.",
                "Route, Alt route and Motion in $where pick which path you are drawing.",
                "Templates drops a saved route or combo onto the selected player.",
            ),
        )
        PlayEditorMode.SETUP -> EditorHint(
            title = "SETUP",
            tips = listOf(
                "Drag a player to move them; the grid beside the field snaps them into line.",
                "Tap a player to set a tag, recolour the token or its route, or change its shape.",
                when (inputStyle) {
                    // Only this tip varies with inputStyle, so SETUP has four tips for either
                    // style.
                    EditorInputStyle.TOUCH -> "Long-press to start a multi-selection, then tap the other players."
                    EditorInputStyle.POINTER -> "Shift-click to add players to the selection and move them together."
                },
                "Formation, Mirror and Opponents in $where build the look in one move.",
            ),
        )
        PlayEditorMode.ANNOTATE -> EditorHint(
            title = "ANNOTATE",
            tips = listOf(
                "Pick Shape, Ball, Text or Arrow in $where, then tap the field to place it.",
                "Tap what you placed to recolour, duplicate or delete it; drag it to reposition.",
                "Annotations sit on top of the play — they never change a route.",
            ),
        )
        PlayEditorMode.PREVIEW -> EditorHint(
            title = "PREVIEW",
            tips = listOf(
                "Press play to run the play; the bar above the controls tracks the timing.",
                "Drop the speed to walk through it, and loop it for the huddle.",
                "Alt route replays the play on the alternative paths, so you can compare both.",
            ),
        )
    }
    // Preview does not edit the field, so the lock does not matter there.
    if (!fieldLocked || mode == PlayEditorMode.PREVIEW) return hint
    // copy keeps the title and puts the unlock tip first, so a locked SETUP hint goes from four
    // tips to five.
    return hint.copy(
        tips = listOf(
            UNLOCK_FIELD_TIP,
        ) + hint.tips,
    )
}
