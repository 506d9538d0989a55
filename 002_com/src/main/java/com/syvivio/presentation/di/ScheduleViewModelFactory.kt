/*
 * Creates a ScheduleViewModel for Koin with nine dependencies from the calling scope. Eight are
 * schedule use cases for reading, creating, updating, removing and responding to single events and
 * series, plus requesting attendance. The ninth looks up the current user's role.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.schedule.ScheduleViewModel
import com.syvivio.usecases.schedule.CreateScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.CreateScheduleEventUseCase
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventUseCase
import com.syvivio.usecases.schedule.RequestScheduleEventAttendanceUseCase
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase
import com.syvivio.usecases.schedule.UpdateScheduleEventUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ScheduleViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each get resolves by type in argument order. The view model takes these positionally, so
     * adding or reordering a constructor parameter needs the same change here or the call stops
     * compiling.
     */
    override fun invoke(scope: Scope, p: ParametersHolder): Any = ScheduleViewModel(
        scope.get<GetScheduleEventsUseCase>(),
        scope.get<CreateScheduleEventUseCase>(),
        scope.get<CreateScheduleEventSeriesUseCase>(),
        scope.get<UpdateScheduleEventUseCase>(),
        scope.get<RemoveScheduleEventUseCase>(),
        scope.get<RemoveScheduleEventSeriesUseCase>(),
        scope.get<RespondAndUpdateScheduleEventUseCase>(),
        scope.get<RequestScheduleEventAttendanceUseCase>(),
        scope.get<GetMyRoleUseCase>(),
    )
}
