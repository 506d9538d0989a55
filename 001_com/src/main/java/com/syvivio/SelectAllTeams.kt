/*
 * Holds one flat result row as an immutable data class, with value equality and copy() over every
 * column.
 */
package com.syvivio

/**
 * Columns are grouped by the prefixes t_, uht_ and u_, and only t_logo_url may be null.
 */
data class SelectAllTeams (
		val t_id : String, 
		val t_name : String, 
		val t_logo_url : String?, 
		val t_football_type : String, 
		val t_created_at : Long, 
		val t_updated_at : Long, 
		val t_state : String, 
		val uht_role : String, 
		val uht_created_at : Long, 
		val uht_updated_at : Long, 
		val u_email : String, 
		val u_name : String, 
		val u_subscription_type : String, 
		val u_subscription_expire_at : Long, 
		val u_created_at : Long, 
		val u_updated_at : Long, 
		val u_state : String
)
