/*
 * The three roles a gameplan note can take: Header, Section, Footer.
 */
package com.syvivio.domain.gameplan

enum class GameplanNoteRole {
    Header, Section, Footer
}
