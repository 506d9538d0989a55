/*
 * Declares the PDF operations for wristbands, built from a team and playbook, and for gameplan
 * documents: generating, rendering to images for preview, and sharing. Success or failure comes
 * back through the onComplete Boolean rather than a return value. Only the render methods return
 * data, as a list of ImageBitmap.
 */
package com.syvivio

import androidx.compose.ui.graphics.ImageBitmap
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.Wristband
import com.syvivio.domain.gameplan.GameplanDocument

interface PDFGenerator {
    /**
     * Takes two separate Wristband configs, while shareWristbandPDF takes only one.
     */
    fun generatePDF(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband,
        playCallingConfig: Wristband,
        fileName: String,
        onComplete: (Boolean) -> Unit
    )

    suspend fun renderPdfAsImage(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband,
        playCallingConfig: Wristband
    ): List<ImageBitmap>

    /**
     * All gameplan methods are suspend functions, unlike generatePDF and shareWristbandPDF, so
     * callers need a coroutine.
     */
    suspend fun generateGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        onComplete: (Boolean) -> Unit
    )

    suspend fun renderGameplanAsImage(document: GameplanDocument): List<ImageBitmap>

    suspend fun shareGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        onComplete: (Boolean) -> Unit
    )

    fun shareWristbandPDF(
        team: Team,
        playBook: PlayBook,
        wristband: Wristband,
        fileName: String,
        onComplete: (Boolean) -> Unit
    )
}
