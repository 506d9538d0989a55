package com.syvivio.domain

/**
 * Notification preferences that users can customize.
 *
 * @property scheduleEvents Whether to receive notifications for schedule events
 * @property teamInvitations Whether to receive notifications for team invitations
 * @property generalAnnouncements Whether to receive notifications for general announcements
 */
data class NotificationPreferences(
    /**
     * Enable/disable schedule event notifications
     */
    val scheduleEvents: Boolean = true,
    
    /**
     * Enable/disable team invitation notifications
     */
    val teamInvitations: Boolean = true,
    
    /**
     * Enable/disable general announcement notifications
     */
    val generalAnnouncements: Boolean = true
)
