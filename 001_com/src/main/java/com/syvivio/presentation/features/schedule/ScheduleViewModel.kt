/*
 * Keeps one team's schedule as observable state and runs the schedule use cases in viewModelScope.
 * getScheduleEvents loads the list into scheduleEventsState and also refreshes the caller's role.
 * Creating, updating, removing and responding to an event change the cached list in place, but
 * only once a loaded Answer.Success is present; until then their results are not reflected
 * locally. Creating a series instead reloads the whole schedule. Attendance requests report
 * through a separate nullable message flow that the UI resets with clearRequestAttendanceMsg.
 */
package com.syvivio.presentation.features.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent
import com.syvivio.usecases.schedule.CreateScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.CreateScheduleEventUseCase
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventUseCase
import com.syvivio.usecases.schedule.RequestScheduleEventAttendanceUseCase
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase
import com.syvivio.usecases.schedule.UpdateScheduleEventUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ScheduleViewModel(
    private val getScheduleEventsUseCase: GetScheduleEventsUseCase,
    private val createScheduleEventUseCase: CreateScheduleEventUseCase,
    private val createScheduleEventSeriesUseCase: CreateScheduleEventSeriesUseCase,
    private val updateScheduleEventUseCase: UpdateScheduleEventUseCase,
    private val removeScheduleEventUseCase: RemoveScheduleEventUseCase,
    private val removeScheduleEventSeriesUseCase: RemoveScheduleEventSeriesUseCase,
    private val respondAndUpdateScheduleEventUseCase: RespondAndUpdateScheduleEventUseCase,
    private val requestScheduleEventAttendanceUseCase: RequestScheduleEventAttendanceUseCase,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : ViewModel() {

    /**
     * Starts as Loading. The local patches below apply only while this holds an Answer.Success, so
     * a schedule must have been loaded first.
     */
    private val _scheduleEventsState =
        MutableStateFlow<Answer<TeamScheduleResponse>>(Answer.Loading)
    val scheduleEventsState: StateFlow<Answer<TeamScheduleResponse>> =
        _scheduleEventsState.asStateFlow()

    /**
     * Holds either the success text or the error message of the last attendance request. Null
     * means there is nothing to show.
     */
    private val _requestAttendanceMsgState = MutableStateFlow<String?>(null)
    val requestAttendanceMsgState: StateFlow<String?> =
        _requestAttendanceMsgState.asStateFlow()

    /**
     * Stays null until the first answer from getScheduleEvents arrives.
     */
    private val _myRoleState = MutableStateFlow<TeamMemberRole?>(null)
    val myRoleState: StateFlow<TeamMemberRole?> = _myRoleState.asStateFlow()


    /**
     * Each call launches a new collection and does not cancel an earlier one. Calls repeated
     * through createScheduleEventSeries therefore add collectors rather than replacing them.
     */
    fun getScheduleEvents(teamId: String) {
        viewModelScope.launch {
            getScheduleEventsUseCase.invoke(GetScheduleEventsUseCase.Params(teamId)).collect { answer ->
                _scheduleEventsState.value = answer
                // The role is fetched again for every emitted answer of any kind, including
                // Loading and Error, so it can change even when no events arrived.
                _myRoleState.value = getMyRoleUseCase.run(teamId)
            }
        }
    }

    fun createScheduleEvent(event: CreateScheduleEvent) {
        viewModelScope.launch {
            // Only Success is handled here. Loading and Error answers leave the state untouched
            // and no error is surfaced.
            createScheduleEventUseCase.invoke(event).collect { answer ->
                if (answer is Answer.Success) {
                    val currentData =
                        (_scheduleEventsState.value as? Answer.Success)
                    // The created event is appended to the end without sorting. For example, [A,
                    // B] plus C gives [A, B, C]. If the state is not yet Success, the event is
                    // dropped locally.
                    currentData?.let { dateResponse ->
                        _scheduleEventsState.value = dateResponse.copy(
                            data = dateResponse.data.copy(
                                events = dateResponse.data.events.plus(answer.data)
                            )
                        )
                    }
                }
            }
        }
    }

    fun createScheduleEventSeries(series: CreateScheduleEventSeries) {
        viewModelScope.launch {
            createScheduleEventSeriesUseCase.invoke(series)
                .collect { answer ->
                    if (answer is Answer.Success) {
                        // The success payload is not merged. Instead the whole schedule is
                        // reloaded, so every created occurrence appears, and the role is fetched
                        // again as well.
                        getScheduleEvents(series.teamId)
                    }
                }
        }
    }

    fun removeScheduleEventSeries(teamId: String, seriesId: String) {
        viewModelScope.launch {
            removeScheduleEventSeriesUseCase.invoke(
                RemoveScheduleEventSeriesUseCase.Params(teamId, seriesId)
            ).collect { answer ->
                if (answer is Answer.Success) {
                    val currentData =
                        (_scheduleEventsState.value as? Answer.Success)
                    // Removes every cached event whose seriesId equals the given id. For example,
                    // three occurrences sharing series S all disappear in one step, while events
                    // from other series stay.
                    currentData?.let { dateResponse ->
                        _scheduleEventsState.value = dateResponse.copy(
                            data = dateResponse.data.copy(
                                events = dateResponse.data.events.filterNot { it.seriesId == seriesId })
                        )
                    }
                }
            }
        }
    }

    fun updateScheduleEvent(event: UpdateScheduleEvent) {
        viewModelScope.launch {
            updateScheduleEventUseCase.invoke(event).collect { answer ->
                if (answer is Answer.Success) {
                    val currentData =
                        (_scheduleEventsState.value as? Answer.Success)
                    currentData?.let { dateResponse ->
                        _scheduleEventsState.value = dateResponse.copy(
                            data = dateResponse.data.copy(events = dateResponse.data.events.map {
                                // Replaces the entry with the matching id. If no id matches, the
                                // list is returned unchanged and the updated event is not added.
                                if (it.id == answer.data.id) answer.data else it
                            })
                        )
                    }
                }
            }
        }
    }

    fun removeScheduleEvent(event: ScheduleEvent) {
        viewModelScope.launch {
            removeScheduleEventUseCase.invoke(event).collect { answer ->
                if (answer is Answer.Success) {
                    val currentData =
                        (_scheduleEventsState.value as? Answer.Success)
                    // The filter uses the id of the event that was passed in, not any data from
                    // the answer.
                    currentData?.let { dateResponse ->
                        _scheduleEventsState.value = dateResponse.copy(
                            data = dateResponse.data.copy(
                                events = dateResponse.data.events.filterNot { it.id == event.id })
                        )
                    }
                }
            }
        }
    }

    fun respondScheduleEvent(event: ScheduleEvent, response: EventResponse) {
        viewModelScope.launch {
            respondAndUpdateScheduleEventUseCase
                .invoke(
                    RespondAndUpdateScheduleEventUseCase.Params(
                        event,
                        response
                    )
                ).collect { answer ->
                    if (answer is Answer.Success) {
                        val currentData =
                            (_scheduleEventsState.value as? Answer.Success)
                        currentData?.let { dateResponse ->
                            _scheduleEventsState.value = dateResponse.copy(
                                data = dateResponse.data.copy(events = dateResponse.data.events.map {
                                    // The event returned by the use case replaces the cached one
                                    // with the same id, so the stored response shows without a
                                    // reload.
                                    if (it.id == answer.data.id) answer.data else it
                                })
                            )
                        }
                    }
                }
        }
    }

    fun requestScheduleEventAttendance(event: ScheduleEvent) {
        viewModelScope.launch {
            requestScheduleEventAttendanceUseCase.invoke(event).collect { answer ->
                if (answer is Answer.Success) {
                    val currentData =
                        (_scheduleEventsState.value as? Answer.Success)
                    // The success text is published only while the schedule state is Success. The
                    // Error branch below has no such condition.
                    currentData?.let { dateResponse ->
                        _requestAttendanceMsgState.value = answer.data
                    }
                } else if (answer is Answer.Error) {
                    // The error message is written whatever the schedule state is.
                    _requestAttendanceMsgState.value =  answer.message
                }
            }
        }
    }

    /**
     * Resetting to null lets an identical later message be shown again. A StateFlow does not emit
     * a value equal to its current one, so the same text twice in a row would otherwise go
     * unnoticed.
     */
    fun clearRequestAttendanceMsg(){
        _requestAttendanceMsgState.value = null
    }
}
