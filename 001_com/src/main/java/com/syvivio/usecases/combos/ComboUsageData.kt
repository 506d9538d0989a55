/*
 * Pairs a combo with the plays found to contain it.
 */
package com.syvivio.usecases.combos

import com.syvivio.domain.Combo
import com.syvivio.domain.Play

data class ComboUsageData(val plays: List<Play>, val combo: Combo)
