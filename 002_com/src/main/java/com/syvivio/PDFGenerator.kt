package com.syvivio

import androidx.compose.ui.graphics.ImageBitmap
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanDocument
import com.syvivio.domain.wristband.WristbandNumberingRender

/**
 * Every operation is a suspend function, and the generate and share calls report their result
 * through a callback rather than a return value. A null numbering leaves out the numbering
 * overlay.
 */
interface PDFGenerator {
    /**
     * Generates a wristband PDF and reports its outcome through [onComplete].
     */
    suspend fun generatePDF(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband?,
        playCallingConfig: Wristband?,
        fileName: String,
        presentation: ExportPresentation = ExportPresentation.None,
        // Optional numbering overlay; null means no numbering.
        numbering: WristbandNumberingRender? = null,
        onComplete: (ExportOutcome) -> Unit,
    )

    /**
     * Generates a gameplan PDF and reports its outcome through [onComplete].
     */
    suspend fun generateGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        presentation: ExportPresentation = ExportPresentation.None,
        onComplete: (ExportOutcome) -> Unit,
    )

    /**
     * Shares a gameplan PDF, reporting through [onComplete].
     */
    suspend fun shareGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        presentation: ExportPresentation = ExportPresentation.None,
        onComplete: (ExportOutcome) -> Unit,
    )

    /**
     * Shares a wristband PDF, reporting through [onComplete].
     */
    suspend fun shareWristbandPDF(
        team: Team,
        playBook: PlayBook,
        wristband: Wristband,
        fileName: String,
        presentation: ExportPresentation = ExportPresentation.None,
        numbering: WristbandNumberingRender? = null,
        onComplete: (ExportOutcome) -> Unit,
    )

    /**
     * Renders the generated PDF for a share preview as platform image pages.
     */
    suspend fun renderGameplanAsImage(document: GameplanDocument): List<ImageBitmap>

    /**
     * Renders the generated wristband PDF for a share preview as platform image pages.
     */
    suspend fun renderPdfAsImage(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband?,
        playCallingConfig: Wristband?,
        numbering: WristbandNumberingRender? = null,
    ): List<ImageBitmap>
}
