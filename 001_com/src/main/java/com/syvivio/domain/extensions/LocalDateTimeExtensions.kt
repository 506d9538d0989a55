/*
 * Converts between ISO text, epoch milliseconds and kotlinx-datetime values, formats dates and
 * times for display, and reads the system clock. The epoch conversions and the clock helpers
 * default to UTC. A value made by one of them and read by another therefore stays in UTC unless a
 * zone is passed explicitly.
 */
package com.syvivio.domain.extensions

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.byUnicodePattern

fun String.parseToLocalDateTime(): LocalDateTime {
    // Keeps the wall-clock fields as written and drops the offset without shifting to UTC, so
    // 10:00+02:00 stays 10:00. Text that does not match the format throws.
    return DateTimeComponents.Formats.ISO_DATE_TIME_OFFSET
        .parse(this)
        .toLocalDateTime()
}

fun Long.toLocalDateTime(timeZone: TimeZone = TimeZone.UTC): LocalDateTime {
    return Instant.fromEpochMilliseconds(this).toLocalDateTime(timeZone)
}

fun LocalDateTime.toFormattedString(): String {
    val localDateTimeFormatter = LocalDateTime.Format {
        // The 'Z' is literal text and not a zone conversion, so the output reads as UTC only if
        // the value already is.
        byUnicodePattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    }
    return localDateTimeFormatter.format(this)
}

fun LocalTime.toDisplayTime(): String {
    // The hour is not padded, so 9:05 renders as "9:05" while 14:30 renders as "14:30".
    return "$hour:${minute.toString().padStart(2, '0')}"
}

fun LocalDate.toDisplayDate(): String {
    // Takes the enum names, so the result is upper-case English, such as "MON, 5 JANUARY".
    val dayOfWeekAbbr = this.dayOfWeek.name.substring(0, 3)
    val month = this.month.name
    return "$dayOfWeekAbbr, $dayOfMonth $month $year"
}

fun LocalDate.toShortDisplayDate(): String {
    val month = this.month.name
    return "$dayOfMonth $month"
}

fun LocalDate.toNumericDate(): String {
    return "${dayOfMonth.toString().padStart(2, '0')}/${monthNumber.toString().padStart(2, '0')}/$year"
}

fun LocalDateTime.toEpochMilliseconds(): Long {
    return this.toInstant(TimeZone.UTC).toEpochMilliseconds()
}

/**
 * Treats this value as UTC and renders it in [timeZone] (defaulting to the device's local zone) as
 * `dd/MM/yyyy HH:mm`.
 */
fun LocalDateTime.toDisplayDateTime(timeZone: TimeZone = TimeZone.currentSystemDefault()): String {
    // The fields are read as UTC before conversion, so 12:00 shown in a UTC+2 zone prints 14:00.
    val inZone = toInstant(TimeZone.UTC).toLocalDateTime(timeZone)
    return "${inZone.date.toNumericDate()} ${inZone.hour.toString().padStart(2, '0')}:${inZone.minute.toString().padStart(2, '0')}"
}

fun LocalDate.getWeek(): List<LocalDate> {
    val dayOfWeek = this.dayOfWeek.isoDayNumber
    // ISO day numbers run from Monday as 1 to Sunday as 7, so a Sunday steps back six days to the
    // Monday of its ISO week.
    val monday = this.minus(dayOfWeek - 1, DateTimeUnit.DAY)

    return (0..6).map { monday.plus(it.toLong(), DateTimeUnit.DAY) }
}

@Suppress("DEPRECATION")
fun now(timeZone: TimeZone = TimeZone.UTC): LocalDateTime =
    Clock.System.now().toLocalDateTime(timeZone)

@Suppress("DEPRECATION")
 fun oneHourLater(timeZone: TimeZone = TimeZone.UTC): LocalDateTime =
    Clock.System.now().plus(1, DateTimeUnit.HOUR).toLocalDateTime(timeZone)

@Suppress("DEPRECATION")
 fun oneYearLater(timeZone: TimeZone = TimeZone.UTC): LocalDateTime =
    Clock.System.now().plus(8760, DateTimeUnit.HOUR).toLocalDateTime(timeZone)

 fun LocalDateTime.isAfter(other: LocalDateTime): Boolean {
    // The comparison is strict, so equal values give false for both isAfter and isBefore.
    return this > other
}

 fun LocalDateTime.isBefore(other: LocalDateTime): Boolean {
    return this < other
}

 fun LocalTime.toMinutes(): Long {
    // Counts minutes since midnight and ignores seconds; 01:30 gives 90.
    return this.hour * 60L + this.minute
}
