/*
 * Converts point lists to and from a delimited string.
 */
@file:JvmName("LineEntityKt")

package com.syvivio.datasource.local.play

// Points are stored as "x:y" pairs separated by ';'
fun List<LinePointEntity>.pointsToString(): String =
    this.joinToString(";") { "${it.x}:${it.y}" }

fun String.stringToPoints(): List<LinePointEntity> {
    // An empty string means no points, because splitting it would give one empty token whose
    // toFloat throws.
    if (this.isEmpty()) return emptyList()
    return this.split(";").map {
        val pair = it.split(":").map { s -> s.toFloat() }
        LinePointEntity(pair[0], pair[1])
    }
}
