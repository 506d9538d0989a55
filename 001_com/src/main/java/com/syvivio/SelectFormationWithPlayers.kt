/*
 * Holds one flat result row as an immutable data class whose columns run from id to shape.
 */
package com.syvivio

/**
 * Only tag and route_color may be null, and x and y are Double coordinates.
 */
data class SelectFormationWithPlayers (
		val id : String, 
		val team_id : String, 
		val team_unit : String, 
		val name : String, 
		val is_template : Boolean, 
		val middle_line : Double, 
		val created_at : Long, 
		val updated_at : Long, 
		val state : String, 
		val p_id : String, 
		val tag : String?, 
		val color : Long, 
		val route_color : Long?, 
		val x : Double, 
		val y : Double, 
		val shape : String
)
