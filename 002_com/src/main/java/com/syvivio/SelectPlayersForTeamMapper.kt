/*
 * Builds a SelectPlayersForTeam from a row of 44 values passed by position. The vararg invoke
 * checks the count, casts each slot to the type at its index and forwards to the typed invoke. The
 * typed invoke passes the values unchanged to the constructor. The layout is play_id, then seven
 * pl_ values, then three twelve-value blocks prefixed r_, ar_ and mr_, starting at slots 8, 20 and
 * 32.
 */
package com.syvivio

import kotlin.jvm.functions.FunctionN

internal object SelectPlayersForTeamMapper : FunctionN<SelectPlayersForTeam> {
    /**
     * Has to equal the size check and the typed parameter count; one play_id, seven pl_ values and
     * three blocks of twelve give 44.
     */
    override val arity: Int
        get() = 44

    fun invoke(play_id: String, pl_id: String, pl_tag: String?, pl_color: Long,
            pl_routeColor: Long?, pl_x: Double, pl_y: Double, pl_shape: String, r_id: String?, r_teamId: String?,
            r_teamUnit: String?, r_name: String?, r_code: String?, r_steps: String?, r_endType: String?, r_isUserRoute: Boolean?,
            r_createdAt: Long?, r_updatedAt: Long?, r_state: String?, r_version: Long?, ar_id: String?, ar_teamId: String?,
            ar_teamUnit: String?, ar_name: String?, ar_code: String?, ar_steps: String?, ar_endType: String?,
            ar_isUserRoute: Boolean?, ar_createdAt: Long?, ar_updatedAt: Long?, ar_state: String?, ar_version: Long?,
            mr_id: String?, mr_teamId: String?, mr_teamUnit: String?, mr_name: String?, mr_code: String?, mr_steps: String?,
            mr_endType: String?, mr_isUserRoute: Boolean?, mr_createdAt: Long?, mr_updatedAt: Long?, mr_state: String?,
            mr_version: Long?): SelectPlayersForTeam {
        // Values go to the constructor positionally. Since pl_x and pl_y are both Double, as are
        // the matching fields of the three route blocks, swapping them would compile and produce
        // wrong data.
        return SelectPlayersForTeam(play_id, pl_id, pl_tag, pl_color, pl_routeColor, pl_x, pl_y, pl_shape, r_id,
                r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt,
                r_state, r_version, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType,
                ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, ar_version, mr_id, mr_teamId, mr_teamUnit,
                mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state,
                mr_version)
    }

    override fun invoke(vararg parameters: Any?): SelectPlayersForTeam {
        if (parameters.size != 44) throw IllegalArgumentException(
        		"Expected 44 arguments")
        // Slot 4 (pl_routeColor) is cast to Long?, so null passes there. Slot 3 (pl_color) is cast
        // to Long, so a null there throws, as does any value of the wrong type at any slot.
        return invoke(parameters[0] as String,parameters[1] as String,parameters[2] as String?,parameters[3] as Long,parameters[4] as Long?,parameters[5] as Double,parameters[6] as Double,parameters[7] as String,parameters[8] as String?,parameters[9] as String?,parameters[10] as String?,parameters[11] as String?,parameters[12] as String?,parameters[13] as String?,parameters[14] as String?,parameters[15] as Boolean?,parameters[16] as Long?,parameters[17] as Long?,parameters[18] as String?,parameters[19] as Long?,parameters[20] as String?,parameters[21] as String?,parameters[22] as String?,parameters[23] as String?,parameters[24] as String?,parameters[25] as String?,parameters[26] as String?,parameters[27] as Boolean?,parameters[28] as Long?,parameters[29] as Long?,parameters[30] as String?,parameters[31] as Long?,parameters[32] as String?,parameters[33] as String?,parameters[34] as String?,parameters[35] as String?,parameters[36] as String?,parameters[37] as String?,parameters[38] as String?,parameters[39] as Boolean?,parameters[40] as Long?,parameters[41] as Long?,parameters[42] as String?,parameters[43] as Long?)
    }
}
