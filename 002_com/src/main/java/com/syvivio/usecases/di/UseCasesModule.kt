/*
 * Builds the Koin module that makes every use case in the app resolvable by type, and pulls in the
 * data layer's definitions so the use cases' constructors can receive what they ask for. Most use
 * cases are registered with singleOf, so the container builds one instance on first request and
 * returns it on every later request. The theme, local preference, login check and combo use cases
 * use factoryOf instead, so each request gets a fresh instance. Constructor references let Koin
 * fill each parameter by looking up its declared type, so every parameter type needs a definition
 * in a loaded module. TeamLiveSync alone is built by hand in a lambda.
 */
package com.syvivio.usecases.di

import com.syvivio.data.di.dataModule
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.usecases.AcknowledgeGameplanRejectionUseCase
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.ArchivePlayBookUseCase
import com.syvivio.usecases.ArchivePlayUseCase
import com.syvivio.usecases.ConvertLegacyDemoTeamIdIntoUUIDUseCase
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.DeleteAccountUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetCurrentTeamUseCase
import com.syvivio.usecases.GetFormationUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetGameplanUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlayUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetRouteUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.GetTeamsSyncStateUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.InitializeAppUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.LoginUseCase
import com.syvivio.usecases.LogoutUseCase
import com.syvivio.usecases.RefreshTeamsUseCase
import com.syvivio.usecases.RemoveCategoryUseCase
import com.syvivio.usecases.RemoveFormationUseCase
import com.syvivio.usecases.RemovePlayBookUseCase
import com.syvivio.usecases.RemovePlayUseCase
import com.syvivio.usecases.RemoveRoutesUseCase
import com.syvivio.usecases.RemoveTeamUseCase
import com.syvivio.usecases.RenameTeamUseCase
import com.syvivio.usecases.RequestRestorePasswordCodeUseCase
import com.syvivio.usecases.RequestSignUpCodeUseCase
import com.syvivio.usecases.SaveGameplanUseCase
import com.syvivio.usecases.SendFirebaseTokenUseCase
import com.syvivio.usecases.SendSuggestionUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.SyncTeamsUseCase
import com.syvivio.usecases.TeamLiveSync
import com.syvivio.usecases.UpdateCategoriesUseCase
import com.syvivio.usecases.UpdateFormationUseCase
import com.syvivio.usecases.UpdatePlayBookUseCase
import com.syvivio.usecases.UpdatePlayUseCase
import com.syvivio.usecases.UpdateTeamUseCase
import com.syvivio.usecases.ValidateCloseBetaCodeUseCase
import com.syvivio.usecases.ValidateRestorePasswordCodeUseCase
import com.syvivio.usecases.ValidateSignUpCodeUseCase
import com.syvivio.usecases.activity.GetTeamActivityUseCase
import com.syvivio.usecases.appconfig.GetChangelogUseCase
import com.syvivio.usecases.appconfig.GetTutorialsUseCase
import com.syvivio.usecases.appconfig.RefreshAppConfigUseCase
import com.syvivio.usecases.combos.CheckComboUsageUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import com.syvivio.usecases.combos.GetComboUseCase
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.combos.RemoveCombosUseCase
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import com.syvivio.usecases.combos.UpdateComboAndPlaysUseCase
import com.syvivio.usecases.combos.UpdateCombosUseCase
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import com.syvivio.usecases.formations.CheckFormationUsageUseCase
import com.syvivio.usecases.formations.GetFormationsSortModeUseCase
import com.syvivio.usecases.formations.SetFormationsSortModeUseCase
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase
import com.syvivio.usecases.history.CanRestoreContentUseCase
import com.syvivio.usecases.history.GetContentVersionUseCase
import com.syvivio.usecases.history.GetContentVersionsUseCase
import com.syvivio.usecases.history.RestoreContentVersionUseCase
import com.syvivio.usecases.playbooks.GetPlaybooksSortModeUseCase
import com.syvivio.usecases.playbooks.SetPlaybooksSortModeUseCase
import com.syvivio.usecases.plays.CheckPlayUsageUseCase
import com.syvivio.usecases.plays.DetachPlaysFromPlayBooksUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.IsPlaygroundLockOnUseCase
import com.syvivio.usecases.plays.ResetEditorHintsUseCase
import com.syvivio.usecases.plays.SetPlaygroundGridOnUseCase
import com.syvivio.usecases.plays.SetPlaygroundLockOnUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import com.syvivio.usecases.publications.CreateTeamPublicationUseCase
import com.syvivio.usecases.publications.GetTeamPublicationsUseCase
import com.syvivio.usecases.publications.RemoveTeamPublicationUseCase
import com.syvivio.usecases.publications.UpdateTeamPublicationUseCase
import com.syvivio.usecases.publications.VoteTeamPublicationUseCase
import com.syvivio.usecases.routes.CheckRouteUsageUseCase
import com.syvivio.usecases.routes.GetRoutesSortModeUseCase
import com.syvivio.usecases.routes.SetRoutesSortModeUseCase
import com.syvivio.usecases.routes.UpdateRouteAndPlaysUseCase
import com.syvivio.usecases.routes.UpdateRoutesUseCase
import com.syvivio.usecases.schedule.CreateScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.CreateScheduleEventUseCase
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventSeriesUseCase
import com.syvivio.usecases.schedule.RemoveScheduleEventUseCase
import com.syvivio.usecases.schedule.RequestScheduleEventAttendanceUseCase
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase
import com.syvivio.usecases.schedule.RespondScheduleEventUseCase
import com.syvivio.usecases.schedule.UpdateScheduleEventUseCase
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.teams.ChangeMemberRoleUseCase
import com.syvivio.usecases.teams.GetTeamMembersUseCase
import com.syvivio.usecases.teams.GetUsedColorsInTeamUseCase
import com.syvivio.usecases.teams.InvitePlayerUseCase
import com.syvivio.usecases.teams.LeaveTeamUseCase
import com.syvivio.usecases.teams.RemoveMemberUseCase
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase
import com.syvivio.usecases.themes.GetUserThemeUseCase
import com.syvivio.usecases.themes.SetUserThemeUseCase
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import com.syvivio.usecases.users.IsUserLoggedInUseCase
import com.syvivio.usecases.users.UpdateNickNameUseCase
import com.syvivio.usecases.users.UpdateNotificationPreferencesUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import com.syvivio.usecases.wristband.SetWristbandPresetUseCase
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Each call builds a new Module, and with it a new data module from dataModule(). Nothing is
 * instantiated here: objects are created only after the module is loaded into a Koin container and
 * a type is requested.
 */
fun useCasesModule(): Module {
    return module {
        // includes loads the data layer's definitions together with this module. The use case
        // constructors can then be satisfied from the data layer without a caller loading
        // dataModule on its own.
        includes(dataModule())
        // singleOf with a constructor reference makes Koin call SyncTeamsUseCase's constructor the
        // first time the type is requested. It resolves each parameter by its declared type and
        // hands that same instance to every later request. A parameter type with no definition
        // makes that first request throw at runtime, not when the module is built.
        singleOf(::SyncTeamsUseCase)
        singleOf(::CreateCategoryUseCase)
        singleOf(::UpdateCategoriesUseCase)
        singleOf(::RemoveCategoryUseCase)
        singleOf(::GetCategoriesUseCase)
        // Formations
        singleOf(::GetFormationsUseCase)
        singleOf(::GetFormationUseCase)
        singleOf(::CreateFormationUseCase)
        singleOf(::UpdateFormationUseCase)
        singleOf(::RemoveFormationUseCase)
        // Routes
        singleOf(::GetRoutesUseCase)
        singleOf(::GetRouteUseCase)
        singleOf(::AddRoutesUseCase)
        singleOf(::UpdateRoutesUseCase)
        singleOf(::UpdateRouteAndPlaysUseCase)
        singleOf(::RemoveRoutesUseCase)
        // Plays
        singleOf(::CreatePlayUseCase)
        singleOf(::GetPlaysUseCase)
        singleOf(::GetPlayUseCase)
        singleOf(::RemovePlayUseCase)
        singleOf(::UpdatePlayUseCase)
        singleOf(::ArchivePlayUseCase)
        // PlayBooks
        singleOf(::CreatePlayBookUseCase)
        singleOf(::GetPlayBooksUseCase)
        singleOf(::GetPlayBookUseCase)
        // Gameplan
        singleOf(::GetGameplanUseCase)
        singleOf(::SaveGameplanUseCase)
        singleOf(::AcknowledgeGameplanRejectionUseCase)
        // The playbook remove, update and archive use cases sit under the Gameplan label. Order
        // inside the block has no effect on resolution, because dependencies are looked up only
        // when an instance is created, so the section comments are grouping labels only.
        singleOf(::RemovePlayBookUseCase)
        singleOf(::UpdatePlayBookUseCase)
        singleOf(::ArchivePlayBookUseCase)
        // Initializer
        singleOf(::InitializeAppUseCase)
        singleOf(::ConvertLegacyDemoTeamIdIntoUUIDUseCase)
        // Auth
        singleOf(::LoginUseCase)
        singleOf(::LogoutUseCase)
        singleOf(::DeleteAccountUseCase)
        singleOf(::IsUserValidUseCase)
        // AppEVents
        singleOf(::LogEventUseCase)
        // app logic
        singleOf(::SendSuggestionUseCase)
        singleOf(::ValidateCloseBetaCodeUseCase)

        // teams
        singleOf(::GetTeamUseCase)
        singleOf(::GetTeamsUseCase)
        singleOf(::GetTeamsSyncStateUseCase)
        singleOf(::RefreshTeamsUseCase)
        singleOf(::UpdateTeamUseCase)
        singleOf(::RenameTeamUseCase)
        singleOf(::RemoveTeamUseCase)
        singleOf(::LeaveTeamUseCase)
        singleOf(::GetCurrentTeamUseCase)
        singleOf(::SetCurrentTeamUseCase)
        singleOf(::CreateTeamUseCase)
        // sign up
        singleOf(::RequestSignUpCodeUseCase)
        singleOf(::ValidateSignUpCodeUseCase)

        // user
        singleOf(::GetMyRoleUseCase)
        singleOf(::GetMeUseCase)

        // teams
        singleOf(::InvitePlayerUseCase)
        singleOf(::CancelInvitationUseCase)
        singleOf(::AcceptTeamInvitationUseCase)
        // members
        singleOf(::GetUsedColorsInTeamUseCase)
        // authentication
        singleOf(::ValidateRestorePasswordCodeUseCase)
        singleOf(::RequestRestorePasswordCodeUseCase)

        // FetchTeamAllUseCase has to be registered for the plain get() passed as fetchTeamAll
        // below to work. That get() infers its type from TeamLiveSync's constructor parameter
        // rather than naming it.
        singleOf(::FetchTeamAllUseCase)
        // Declared with an explicit lambda rather than singleOf so each argument is resolved by
        // named parameter; the type arguments pin teamRepository to TeamRepository and
        // scope to AppCoroutineScope.
        single {
            // As a single, one TeamLiveSync keeps the same resolved FetchTeamAllUseCase,
            // TeamRepository and AppCoroutineScope instances for the life of the container. The
            // named arguments must match TeamLiveSync's constructor parameter names, so renaming a
            // parameter there breaks compilation here.
            TeamLiveSync(
                fetchTeamAll = get(),
                teamRepository = get<TeamRepository>(),
                scope = get<AppCoroutineScope>()
            )
        }

        // players
        singleOf(::UpdateNickNameUseCase)
        singleOf(::UpdateNotificationPreferencesUseCase)
        singleOf(::ChangeMemberRoleUseCase)
        singleOf(::TransferTeamOwnershipUseCase)
        singleOf(::RemoveMemberUseCase)
        singleOf(::GetTeamMembersUseCase)

        // schedule
        singleOf(::GetScheduleEventsUseCase)
        singleOf(::CreateScheduleEventUseCase)
        singleOf(::CreateScheduleEventSeriesUseCase)
        singleOf(::RemoveScheduleEventSeriesUseCase)
        singleOf(::RespondScheduleEventUseCase)
        singleOf(::RespondAndUpdateScheduleEventUseCase)
        singleOf(::UpdateScheduleEventUseCase)
        singleOf(::RemoveScheduleEventUseCase)
        singleOf(::SendFirebaseTokenUseCase)
        singleOf(::RequestScheduleEventAttendanceUseCase)

        // publications
        singleOf(::GetTeamPublicationsUseCase)
        singleOf(::UpdateTeamPublicationUseCase)
        singleOf(::CreateTeamPublicationUseCase)
        singleOf(::RemoveTeamPublicationUseCase)
        singleOf(::VoteTeamPublicationUseCase)

        // app config
        singleOf(::RefreshAppConfigUseCase)
        singleOf(::GetTutorialsUseCase)
        singleOf(::GetChangelogUseCase)

        // content history
        singleOf(::GetContentVersionsUseCase)
        singleOf(::GetContentVersionUseCase)
        singleOf(::RestoreContentVersionUseCase)
        singleOf(::GetTeamActivityUseCase)
        singleOf(::CanRestoreContentUseCase)
        singleOf(::CheckRouteUsageUseCase)
        singleOf(::CheckFormationUsageUseCase)
        singleOf(::CheckPlayUsageUseCase)
        singleOf(::DetachPlaysFromPlayBooksUseCase)
        singleOf(::UpdateFormationAndPlaysUseCase)

        // theme
        factoryOf(::GetUserThemeUseCase)
        factoryOf(::SetUserThemeUseCase)

        // local user preferences
        factoryOf(::GetPlaybooksSortModeUseCase)
        factoryOf(::SetPlaybooksSortModeUseCase)
        factoryOf(::GetPlaysSortModeUseCase)
        factoryOf(::SetPlaysSortModeUseCase)
        factoryOf(::IsPlaygroundGridOnUseCase)
        factoryOf(::IsPlaygroundLockOnUseCase)
        factoryOf(::SetPlaygroundGridOnUseCase)
        factoryOf(::SetPlaygroundLockOnUseCase)
        factoryOf(::ResetEditorHintsUseCase)
        factoryOf(::GetFormationsSortModeUseCase)
        factoryOf(::SetFormationsSortModeUseCase)
        factoryOf(::GetRoutesSortModeUseCase)
        factoryOf(::SetRoutesSortModeUseCase)
        factoryOf(::GetWristbandPresetUseCase)
        factoryOf(::SetWristbandPresetUseCase)
        factoryOf(::SaveToFilesHintUseCase)
        // IsUserLoggedInUseCase is a factory, while the other user and auth use cases above are
        // singles, so each caller gets its own instance.
        factoryOf(::IsUserLoggedInUseCase)

        // combos
        factoryOf(::CreateCombosUseCase)
        factoryOf(::GetCombosSortModeUseCase)
        factoryOf(::GetCombosUseCase)
        factoryOf(::GetComboUseCase)
        factoryOf(::RemoveCombosUseCase)
        factoryOf(::SetCombosSortModeUseCase)
        factoryOf(::UpdateCombosUseCase)
        factoryOf(::CheckComboUsageUseCase)
        // This is the last definition in the block. A use case that is not registered anywhere in
        // this module or its includes fails to resolve when requested.
        factoryOf(::UpdateComboAndPlaysUseCase)
    }
}
