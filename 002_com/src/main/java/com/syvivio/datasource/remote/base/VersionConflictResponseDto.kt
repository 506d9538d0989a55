/*
 * Envelope decoded from the conflict response body, holding its conflicts list.
 */
package com.syvivio.datasource.remote.base

import kotlinx.serialization.Serializable

@Serializable
internal data class VersionConflictResponseDto(val conflicts: List<VersionConflictDto>)
