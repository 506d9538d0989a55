/*
 * Builds a SelectPlay from 32 column values given by position. The vararg invoke checks the count
 * and casts each slot to the type of the parameter at that index. It then calls the typed invoke,
 * which hands the values straight to the SelectPlay constructor in the same order. The first 22
 * slots hold the p_ and f_ values, and the last ten, prefixed of_, are all nullable.
 */
package com.syvivio

import kotlin.jvm.functions.FunctionN

internal object SelectPlayMapper : FunctionN<SelectPlay> {
    /**
     * Keep this at 32, matching the size check below and the number of typed parameters.
     */
    override val arity: Int
        get() = 32

    fun invoke(p_id: String, p_teamId: String, p_teamUnit: String, p_name: String, p_code: String?,
            snap_yard: Long, p_createdAt: Long, p_updatedAt: Long, p_state: String, p_notesJson: String?,
            p_description: String?, p_version: Long, f_id: String, f_teamId: String, f_teamUnit: String, f_name: String,
            f_isTemplate: Boolean, f_middleLine: Double, f_createdAt: Long, f_updatedAt: Long, f_state: String,
            f_version: Long, of_id: String?, of_teamId: String?, of_teamUnit: String?, of_name: String?, of_isTemplate: Boolean?,
            of_middleLine: Double?, of_createdAt: Long?, of_updatedAt: Long?, of_state: String?, of_version: Long?): SelectPlay {
        // The constructor takes these values by position. Because several neighbours share a type,
        // such as f_createdAt and f_updatedAt, a reordering would compile and silently misplace
        // values.
        return SelectPlay(p_id, p_teamId, p_teamUnit, p_name, p_code, snap_yard, p_createdAt, p_updatedAt, p_state,
                p_notesJson, p_description, p_version, f_id, f_teamId, f_teamUnit, f_name, f_isTemplate, f_middleLine,
                f_createdAt, f_updatedAt, f_state, f_version, of_id, of_teamId, of_teamUnit, of_name, of_isTemplate,
                of_middleLine, of_createdAt, of_updatedAt, of_state, of_version)
    }

    override fun invoke(vararg parameters: Any?): SelectPlay {
        if (parameters.size != 32) throw IllegalArgumentException(
        		"Expected 32 arguments")
        // Casts run in index order. A null at a slot cast to a non-null type, for example slot 12
        // (f_id), or a value of a different type, makes that cast throw.
        return invoke(parameters[0] as String,parameters[1] as String,parameters[2] as String,parameters[3] as String,parameters[4] as String?,parameters[5] as Long,parameters[6] as Long,parameters[7] as Long,parameters[8] as String,parameters[9] as String?,parameters[10] as String?,parameters[11] as Long,parameters[12] as String,parameters[13] as String,parameters[14] as String,parameters[15] as String,parameters[16] as Boolean,parameters[17] as Double,parameters[18] as Long,parameters[19] as Long,parameters[20] as String,parameters[21] as Long,parameters[22] as String?,parameters[23] as String?,parameters[24] as String?,parameters[25] as String?,parameters[26] as Boolean?,parameters[27] as Double?,parameters[28] as Long?,parameters[29] as Long?,parameters[30] as String?,parameters[31] as Long?)
    }
}
