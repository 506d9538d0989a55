/*
 * Builds the Koin module that wires up the app's dependency graph. It first pulls in the domain,
 * remote data source, local data source, use-case and URL-handler modules, so that their
 * definitions can fill view-model constructors. It then registers each screen's view model. Most
 * are factories, so each request gets a fresh instance. SettingViewModel and AppViewModel are
 * singletons shared by all callers, and the export device provider is also held as one shared
 * instance.
 */
package com.syvivio.presentation.di

import com.syvivio.Database
import com.syvivio.PDFGenerator
import com.syvivio.datasource.local.di.localDataSourceModule
import com.syvivio.datasource.remote.di.remoteDataSourceModule
import com.syvivio.domain.di.domainModule
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.history.ContentHistoryViewModel
import com.syvivio.presentation.features.activity.TeamActivityViewModel
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.combos.EditComboViewModel
import com.syvivio.presentation.features.entry.EntryViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.login.LoginViewModel
import com.syvivio.presentation.features.login.RestorePasswordViewModel
import com.syvivio.presentation.features.playbooks.ExportDeviceProvider
import com.syvivio.presentation.features.playbooks.PlayCallSheetViewModel
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.presentation.features.playbooks.WristbandViewModel
import com.syvivio.presentation.features.players.PlayersViewModel
import com.syvivio.presentation.features.plays.PlaysViewModel
import com.syvivio.presentation.features.register.SignUpViewModel
import com.syvivio.presentation.features.register.ValidateCloseBetaCodeViewModel
import com.syvivio.presentation.features.routes.EditRoutesViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel
import com.syvivio.presentation.features.schedule.ScheduleViewModel
import com.syvivio.presentation.features.setting.NotificationsViewModel
import com.syvivio.presentation.features.setting.SettingViewModel
import com.syvivio.presentation.features.splash.SplashViewModel
import com.syvivio.presentation.features.suggestions.SuggestionViewModel
import com.syvivio.presentation.features.teams.TeamDetailViewModel
import com.syvivio.presentation.features.teams.TeamsViewModel
import com.syvivio.presentation.features.tutorials.TutorialsViewModel
import com.syvivio.presentation.features.users.ProfileViewModel
import com.syvivio.presentation.features.whatsnew.WhatsNewViewModel
import com.syvivio.presentation.theme.ColorViewModel
import com.syvivio.usecases.AcknowledgeGameplanRejectionUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.SaveGameplanUseCase
import com.syvivio.usecases.di.useCasesModule
import com.syvivio.usecases.export.SaveToFilesHintUseCase

import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

@Suppress("ktlint:standard:max-line-length")
fun appModule(database: Database) =
    module {
        includes(domainModule())
        includes(remoteDataSourceModule())
        // The caller's Database instance is handed only to the local data source module, so every
        // local data source built from it shares that one database.
        includes(localDataSourceModule(database))
        includes(useCasesModule())
        includes(urlHandlerModule())

        // factoryOf resolves each constructor parameter through Koin and builds a new instance on
        // every request. A screen injected twice gets two independent view models.
        factoryOf(::CategoriesViewModel)
        factoryOf(::ContentHistoryViewModel)
        factoryOf(::TeamActivityViewModel)
        factoryOf(::FormationsViewModel)
        factoryOf(::PlaybooksViewModel)
        // Reads ExportDeviceProvider.current only on first request and then hands that same object
        // to every later request, including the one made when building PlayCallSheetViewModel.
        single { com.syvivio.presentation.features.playbooks.ExportDeviceProvider.current }
        factory {
            // Built by hand rather than with factoryOf. Each get is resolved by the type in angle
            // brackets and passed by position, so the order must match the constructor's parameter
            // order. If any of these types has no definition, Koin throws when the view model is
            // first requested, not when the module loads.
            PlayCallSheetViewModel(
                get<GetTeamUseCase>(),
                get<GetPlayBookUseCase>(),
                get<IsUserValidUseCase>(),
                get<GetCategoriesUseCase>(),
                get<SaveGameplanUseCase>(),
                get<AcknowledgeGameplanRejectionUseCase>(),
                get<LogEventUseCase>(),
                get<PDFGenerator>(),
                get<SaveToFilesHintUseCase>(),
                get<ExportDeviceProvider>(),
            )
        }
        factoryOf(::WristbandViewModel)
        factoryOf(::PlayersViewModel)
        factoryOf(::PlaysViewModel)
        factoryOf(::RoutesViewModel)
        factoryOf(::EditRoutesViewModel)
        // singleOf keeps one instance for the life of the Koin context, so its state is shared by
        // every screen that injects it.
        singleOf(::SettingViewModel)
        factoryOf(::NotificationsViewModel)
        // Also a singleton, so all consumers see the same AppViewModel state.
        singleOf(::AppViewModel)
        factoryOf(::LoginViewModel)
        factoryOf(::SplashViewModel)
        factoryOf(::ValidateCloseBetaCodeViewModel)
        factoryOf(::SuggestionViewModel)
        factoryOf(::TeamsViewModel)
        factoryOf(::EntryViewModel)
        factoryOf(::TeamDetailViewModel)
        factoryOf(::SignUpViewModel)
        factoryOf(::ScheduleViewModel)
        factoryOf(::ProfileViewModel)
        factoryOf(::ColorViewModel)
        factoryOf(::RestorePasswordViewModel)
        factoryOf(::CombosViewModel)
        factoryOf(::EditComboViewModel)
        factoryOf(::TutorialsViewModel)
        factoryOf(::WhatsNewViewModel)
    }
