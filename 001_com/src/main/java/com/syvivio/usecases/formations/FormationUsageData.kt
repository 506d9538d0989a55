/*
 * Holds a formation together with the plays found using it.
 */
package com.syvivio.usecases.formations

import com.syvivio.domain.Formation
import com.syvivio.domain.Play

data class FormationUsageData(val plays: List<Play>, val formation: Formation)
