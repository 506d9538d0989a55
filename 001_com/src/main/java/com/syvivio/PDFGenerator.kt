/*
 * Declares how a PDF is built from a team, a playbook and two wristband settings, either as a file
 * whose success is reported through a callback or as images.
 */
package com.syvivio

import androidx.compose.ui.graphics.ImageBitmap
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.Wristband

interface PDFGenerator {
    fun generatePDF(team: Team,
                    playBook: PlayBook,
                    wristbandConfig: Wristband,
                    playCallingConfig: Wristband,
                    onComplete: (Boolean) -> Unit)

    /**
     * Suspends until rendering ends; a null result is a separate outcome from an empty list.
     */
    suspend fun renderPdfAsImage(team: Team,
                                 playBook: PlayBook,
                                 wristbandConfig: Wristband,
                                 playCallingConfig: Wristband): List<ImageBitmap>?
}
