/*
 * Plain enum of three answers, without fields or methods.
 */
package com.syvivio.domain.schedule

/**
 * A member's answer to a schedule event; it travels to the server by constant name.
 */
enum class EventResponse {
    Yes,
    Maybe,
    No,
}
