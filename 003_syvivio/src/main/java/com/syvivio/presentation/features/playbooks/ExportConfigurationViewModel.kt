/*
 * Base view model that loads a team, its categories and a playbook from use-case flows, copies
 * each emitted Answer into a StateFlow, and leaves preview rendering and printing to subclasses.
 * Each load launches a collector on Dispatchers.Default. Team emissions always trigger
 * renderPdfAsImage, while playbook emissions trigger it only for a Success that
 * shouldRenderPlayBook accepts. Subclasses react through the open hooks and publish bitmaps into
 * _previewState.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.PDFGenerator
import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase
import com.syvivio.usecases.LogEventUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal abstract class ExportConfigurationViewModel(
    protected val getTeamUseCase: GetTeamUseCase,
    protected val getPlayBookUseCase: GetPlayBookUseCase,
    protected val isUserValidUseCase: IsUserValidUseCase,
    protected val getCategoriesUseCase: GetCategoriesUseCase,
    protected val logEventUseCase: LogEventUseCase,
    protected val pdfGenerator: PDFGenerator,
) : ViewModel() {

    protected val _playBookState = MutableStateFlow<Answer<PlayBook>>(Answer.Loading)
    val playBookState = _playBookState.asStateFlow()

    protected val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    protected val _categoriesState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)
    val categoriesState = _categoriesState.asStateFlow()

    /**
     * Holds only the playbook collector, so getPlayBook can stop the previous one before starting
     * another.
     */
    protected var currentJob: Job? = null
    protected var imageRenderJob: Job? = null

    protected val _previewState = MutableStateFlow<List<ImageBitmap>>(emptyList())
    val previewState = _previewState.asStateFlow()

    /**
     * Both names point to the same flow, so the wristband and gameplan previews always show the
     * same bitmap list.
     */
    val wristbandPreviewState = previewState
    val gameplanPreviewState = previewState

    fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { state ->
                _teamState.value = state
                // Runs on every team emission, including Loading and error answers, so
                // renderPdfAsImage must handle a team state that is not Success.
                renderPdfAsImage()
            }
        }
    }

    fun getCategories(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId = teamId)).collect { state ->
                _categoriesState.value = state
                onCategoriesLoaded()
            }
        }
    }

    protected open fun onCategoriesLoaded() {}

    protected open fun onPlayBookLoaded(playBook: PlayBook) {}

    protected open fun onBeforePlayBookLoad() {}

    /**
     * The default renders on every successful emission, even when the data is unchanged.
     */
    protected open fun shouldRenderPlayBook(
        previous: PlayBook?,
        current: PlayBook,
    ): Boolean = true

    abstract fun renderPdfAsImage()

    abstract fun print(onComplete: (result: Boolean) -> Unit)

    fun getPlayBook(teamId: String, playbookId: String) {
        // Runs on the caller's thread before the old collector is cancelled.
        onBeforePlayBookLoad()
        // Without this, an earlier playbook flow could keep writing to _playBookState and race the
        // new one.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayBookUseCase(playbookId).collect { state ->
                val previousPlayBook = (_playBookState.value as? Answer.Success)?.data
                (state as? Answer.Success)?.data?.let(::onPlayBookLoaded)
                // previousPlayBook was read before this write, and onPlayBookLoaded ran before it,
                // so that hook still sees the old state value.
                _playBookState.value = state
                val currentPlayBook = (state as? Answer.Success)?.data
                // Loading and failure answers never render. For example, Loading then Success(A)
                // passes previous null, and Success(A) then Success(B) passes previous A.
                if (currentPlayBook != null && shouldRenderPlayBook(previousPlayBook, currentPlayBook)) {
                    renderPdfAsImage()
                }
            }
        }
    }

    // Analytics failures are silently ignored.
    protected val analyticsExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    protected fun logEvent(
        eventName: String,
        eventParams: List<Pair<String, String>>? = null,
    ) {
        // An exception thrown while logging goes to the empty handler instead of the default
        // uncaught handler.
        viewModelScope.launch(Dispatchers.Default + analyticsExceptionHandler) {
            // Collecting drives the flow, and every emitted value is discarded.
            logEventUseCase(LogEventUseCase.regularEvent(eventName, eventParams)).collect {}
        }
    }
}
