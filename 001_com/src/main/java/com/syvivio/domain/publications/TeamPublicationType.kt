/*
 * The two kinds of publication, used by both TeamPublication and TeamPublicationCreate.
 */
package com.syvivio.domain.publications

enum class TeamPublicationType {
    Annuncement,
    Survey
}
