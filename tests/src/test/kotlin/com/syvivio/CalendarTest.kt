/*
 * Exercises the team calendar two ways: through ScheduleViewModel on a signed-in device, and
 * through the schedule screen after startApp. The view-model tests call an action and then block
 * in events() until the state shows the expected list, so each step sees the effect of the one
 * before. The UI test drives the event editor. Each test checks the result against the events held
 * in Backend.standIn.store.
 */
package com.syvivio

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.waitUntilDoesNotExist
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventDateData
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.UpdateScheduleEvent
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.schedule.ScheduleViewModel
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.GlobalContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The team calendar through its view model and its screen against the stand-in. */
@OptIn(ExperimentalTestApi::class)
class CalendarTest {
    /**
     * A getter, so Backend.standIn.store is read again on every use.
     */
    private val store get() = Backend.standIn.store

    /**
     * Titles of the stored events whose team_id matches, read while holding a lock on the store;
     * !! throws if a stored event lacks team_id or title.
     */
    private fun titlesOnServer(teamId: String) =
        synchronized(store) { store.events.values.filter { it["team_id"]!!.jsonPrimitive.content == teamId }.map { it["title"]!!.jsonPrimitive.content } }

    /**
     * Blocks until the schedule state is a Success whose events meet condition, and returns the
     * list from the value that await hands back.
     */
    private fun ScheduleViewModel.events(condition: (List<ScheduleEvent>) -> Boolean) =
        (scheduleEventsState.await { it is Answer.Success && condition(it.data.events) } as Answer.Success).data.events

    /**
     * Joins a date and a clock time: at(day, 18) is 18:00 that day and at(day, 19, 30) is 19:30,
     * since minute defaults to 0.
     */
    private fun at(date: LocalDate, hour: Int, minute: Int = 0) = LocalDateTime(date, LocalTime(hour, minute))

    @Test
    fun aCoachSchedulesAnEventEditsItTakesAnswersAndRemovesIt() {
        signedIn().use { device ->
            val teamId = device.createTeam()
            val calendar = device.viewModel<ScheduleViewModel>().also { it.getScheduleEvents(teamId) }
            calendar.events { it.isEmpty() }
            // The account that created the team holds the Owner role.
            assertEquals(TeamMemberRole.Owner, calendar.myRoleState.await { it != null })

            val day = now().date.plus(1, DateTimeUnit.DAY)
            calendar.createScheduleEvent(CreateScheduleEvent(teamId, "Practice", null, at(day, 18), at(day, 19, 30), "Field 2", Color.Blue))
            val practice = calendar.events { it.isNotEmpty() }.single()
            // Keeps the id, start, end and color, and changes only the title and the location.
            calendar.updateScheduleEvent(UpdateScheduleEvent(practice.id, teamId, "Practice (gym)", null, practice.start, practice.end, "Gym", practice.color))
            calendar.events { it.single().title == "Practice (gym)" }
            calendar.respondScheduleEvent(practice, EventResponse.Maybe)
            calendar.events { it.single().myResponse?.response == EventResponse.Maybe }
            calendar.requestScheduleEventAttendance(practice)
            // The team has no member besides the account that made it, and the expected message
            // counts 0 members.
            assertEquals("Requested attendance from 0 members", calendar.requestAttendanceMsgState.await { it != null })

            calendar.removeScheduleEvent(practice)
            calendar.events { it.isEmpty() }
            // After removal the store keeps no event for this team.
            assertEquals(emptyList(), titlesOnServer(teamId))
        }
    }

    @Test
    fun aWeeklySeriesIsCreatedThenOneRepeatAndThenAllAreRemoved() {
        signedIn().use { device ->
            val teamId = device.createTeam()
            val calendar = device.viewModel<ScheduleViewModel>().also { it.getScheduleEvents(teamId) }
            calendar.events { it.isEmpty() }

            // Mondays and Thursdays (days count from Sunday = 0) for two weeks: four repeats.
            val from = now().date.plus(1, DateTimeUnit.DAY)
            // 18 * 60 = 1080 and 19 * 60 + 30 = 1170, the same 18:00 to 19:30 slot on each of the
            // two days.
            val slots = listOf(EventDateData(1, 18 * 60L, 19 * 60L + 30), EventDateData(4, 18 * 60L, 19 * 60L + 30))
            calendar.createScheduleEventSeries(CreateScheduleEventSeries(teamId, "Practice", null, at(from, 12), at(from.plus(13, DateTimeUnit.DAY), 12), null, Color.Blue, slots))
            val repeats = calendar.events { it.size == 4 }
            // All repeats share one seriesId.
            assertEquals(1, repeats.mapNotNull { it.seriesId }.distinct().size)

            calendar.removeScheduleEvent(repeats.first())
            calendar.events { it.size == 3 }
            // repeats still holds the list read before the single removal, so its first entry
            // still gives the series id.
            calendar.removeScheduleEventSeries(teamId, repeats.first().seriesId!!)
            calendar.events { it.isEmpty() }
            assertEquals(emptyList(), titlesOnServer(teamId))
        }
    }

    @Test
    fun theEventEditorRefusesAnEndBeforeTheStartThenCreatesTheEvent() = runProgramUiTest {
        val me = Backend.email()
        val teamId = signedIn(me).use { it.createTeam("Eagles") }
        startApp(signedInAs = me)
        waitFor("Eagles")
        onNodeWithText("Eagles").performClick()
        waitFor("Upcoming events")
        onAllNodesWithText("Schedule").onFirst().performClick()
        waitFor("Today")
        // Opens the editor through the AppViewModel taken from Koin's GlobalContext, instead of
        // clicking the button on screen.
        GlobalContext.get().get<AppViewModel>().onFabClick()
        waitFor("New event")
        onNodeWithText("Title").performTextInput("Scrimmage")
        onNodeWithText("Ends").performTextReplacement("17:00")
        onNodeWithText("Save").performClick()
        // Ends is set to 17:00, which the editor must reject with this message; the next line
        // checks that nothing was saved to the store.
        waitFor("The event must end after it starts.")
        assertEquals(emptyList(), titlesOnServer(teamId))

        onNodeWithText("Ends").performTextReplacement("20:00")
        onNodeWithText("Save").performClick()
        // Waits up to 20 s for the editor to close after a Save that is accepted.
        waitUntilDoesNotExist(hasText("New event"), 20_000)
        waitFor("Scrimmage")
        assertEquals(listOf("Scrimmage"), titlesOnServer(teamId))
    }
}
