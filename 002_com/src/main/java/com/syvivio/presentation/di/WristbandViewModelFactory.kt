/*
 * Builds a WristbandViewModel for Koin. invoke resolves ten dependencies from the Scope by type
 * and passes them by position to the constructor. Most are use cases, but PDFGenerator and
 * ExportDeviceProvider are plain collaborators resolved the same way. Each call repeats every
 * lookup, and a missing binding makes get() throw before the view model exists.
 */
package com.syvivio.presentation.di

import com.syvivio.PDFGenerator
import com.syvivio.presentation.features.playbooks.ExportDeviceProvider
import com.syvivio.presentation.features.playbooks.WristbandViewModel
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.export.SaveToFilesHintUseCase
import com.syvivio.usecases.wristband.GetWristbandPresetUseCase
import com.syvivio.usecases.wristband.SetWristbandPresetUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Fábrica de Koin que crea un [WristbandViewModel] resolviendo sus dependencias desde el scope.
 */
class WristbandViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val getTeam: GetTeamUseCase = factory.get()
        val getPlayBook: GetPlayBookUseCase = factory.get()
        val isUserValid: IsUserValidUseCase = factory.get()
        val getCategories: GetCategoriesUseCase = factory.get()
        val getWristbandPreset: GetWristbandPresetUseCase = factory.get()
        val setWristbandPreset: SetWristbandPresetUseCase = factory.get()
        val logEvent: LogEventUseCase = factory.get()
        // PDFGenerator comes from the package root rather than the use case packages. It still
        // needs a binding in this same Scope.
        val pdfGenerator: PDFGenerator = factory.get()
        val saveToFilesHint: SaveToFilesHintUseCase = factory.get()
        val exportDeviceProvider: ExportDeviceProvider = factory.get()
        // The order follows the WristbandViewModel constructor, so any change to its parameters
        // needs a matching change to the lookups above.
        return WristbandViewModel(
            getTeam,
            getPlayBook,
            isUserValid,
            getCategories,
            getWristbandPreset,
            setWristbandPreset,
            logEvent,
            pdfGenerator,
            saveToFilesHint,
            exportDeviceProvider,
        )
    }
}
