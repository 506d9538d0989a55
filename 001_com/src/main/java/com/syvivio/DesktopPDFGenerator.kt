/*
 * Turns a team's playbook into PDF pages with PDFBox, and can also turn those pages into Compose
 * images for preview. There are two kinds of output: wristband and play-calling grids of play
 * cells drawn on A4 sheets, and gameplan pages whose blocks a layout has already placed. Export
 * paths build a PDDocument through generateDocument or generateGameplanDocument, then save it to a
 * chosen folder, hand its bytes to the share sheet, or render it, and each path closes the
 * document when it is done. Every play diagram goes through drawPlay, which maps field yards onto
 * a cell rectangle and hands players, routes, shapes, footballs and notes to the drawing helpers
 * below it. The content stream's colour, line width and dash settings carry over from one helper
 * to the next, so each helper sets what it needs before it draws.
 */
package com.syvivio

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.loadImageBitmap

import com.syvivio.domain.FootballType
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteTarget
import com.syvivio.domain.RouteType
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.Wristband
import com.syvivio.domain.calculateFinalFieldMomentum
import com.syvivio.domain.extensions.distanceBetweenTwoPoints
import com.syvivio.domain.gameplan.GameplanBlock
import com.syvivio.domain.gameplan.GameplanDocument
import com.syvivio.domain.gameplan.GameplanNoteRole
import com.syvivio.domain.gameplan.GameplanRect
import com.syvivio.domain.wristband.WristbandDecorationGeometry
import com.syvivio.domain.wristband.WristbandNumberingRender
import com.syvivio.domain.wristband.flippedIn
import com.syvivio.presentation.extensions.contrastColor

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

import javax.imageio.ImageIO

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.util.Matrix

/**
 * Builds playbook PDFs with PDFBox on desktop. Wristband sizes come in millimetres and are turned
 * into PDF points, and each config is laid out on one A4 page; a gameplan keeps the page size and
 * block frames its layout gave it. PDF user space has y growing
 * upward, so every top-down layout value is flipped against the A4 height of 842 points.
 */
class DesktopPDFGenerator : PDFGenerator {
    /**
     * Converts millimetres to PDF points (1/72 inch) by way of centimetres, so 25.4 mm becomes 72
     * pt and 10 mm becomes about 28.35 pt. Every layout value given in millimetres passes through
     * here before it reaches a content stream.
     */
    private fun millisToPoints(millis: Float): Float {
        val cm = millis / 10.0f
        val points = cm * 72.0f / 2.54f
        return points
    }

    /**
     * Int overload for millimetre values held as integers; it converts exactly as the Float
     * version does.
     */
    private fun millisToPoints(millis: Int): Float = millisToPoints(millis.toFloat())

    /**
     * Rasterises the same document that generatePDF would save, so the preview shows the full A4
     * sheets, with the wristband and play-calling grids in place, rather than each grid on its
     * own.
     */
    override suspend fun renderPdfAsImage(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband?,
        playCallingConfig: Wristband?,
        numbering: WristbandNumberingRender?,
    ): List<ImageBitmap> = renderAsImages(
        generateDocument(team, playBook, wristbandConfig, playCallingConfig, numbering)
    )

    /**
     * Rasterises the gameplan PDF for preview; each image takes its size from the gameplan's own
     * page size, not from A4.
     */
    override suspend fun renderGameplanAsImage(document: GameplanDocument): List<ImageBitmap> =
        renderAsImages(generateGameplanDocument(document))

    /**
     * Renders each page of [document] at 300 DPI and returns it as a Compose image, then closes
     * the document. Each page goes through a PNG byte round trip, because loadImageBitmap reads an
     * encoded stream and not a BufferedImage.
     */
    private fun renderAsImages(document: PDDocument): List<ImageBitmap> {
        // Images are added in page order, so index n of the result is page n of the document.
        val images = mutableListOf<ImageBitmap>()

        // use closes the document even when rendering or encoding throws, so the caller must not
        // touch the document after this call.
        document.use {
            val renderer = PDFRenderer(document)

            for (i in 0 until document.numberOfPages) {
                // At 300 DPI one point becomes 300/72 pixels, so an A4 page of 595 by 842 points
                // comes out at about 2479 by 3508 pixels.
                val image = renderer.renderImageWithDPI(i, 300f)

                val out = ByteArrayOutputStream()
                // PNG is lossless, so the bitmap that loadImageBitmap decodes matches the render
                // pixel for pixel.
                ImageIO.write(image, "png", out)

                val byteArrayInputStream = ByteArrayInputStream(out.toByteArray())
                images.add(loadImageBitmap(byteArrayInputStream))
            }
        }

        return images
    }

    /**
     * Builds the document before asking for a folder; it is saved there as [fileName], made unique
     * so an earlier export is never written over.
     */
    override suspend fun generatePDF(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband?,
        playCallingConfig: Wristband?,
        fileName: String,
        presentation: ExportPresentation,
        numbering: WristbandNumberingRender?,
        onComplete: (ExportOutcome) -> Unit,
    ) {
        // The document is built before the folder dialog opens, so a cancelled dialog throws away
        // finished work, and the dialog never waits on layout.
        val document = generateDocument(
            team, playBook, wristbandConfig, playCallingConfig, numbering
        )

        // The cancel and failure returns call onComplete inside this block, so the document is
        // still open when they report; use closes it as the function leaves.
        document.use {
            // A null folder means the dialog returned no choice. In that case nothing is written
            // and the outcome is Cancelled.
            val folder = showSaveDialogJVM() ?: return onComplete(ExportOutcome.Cancelled)
            try {
                // Only an IOException from the save becomes a WRITE_FAILED outcome; any other
                // exception propagates to the caller, and onComplete is not called.
                saveWithDialogOutcome({ file -> document.save(file) }, folder, fileName)
            } catch (e: IOException) {
                ExportLog.record("Error writing PDF", e)
                return onComplete(ExportOutcome.Failed(ExportFailure.WRITE_FAILED, e))
            }
        }
        // Reached only after the save returned normally and use has closed the document.
        onComplete(ExportOutcome.Completed)
    }

    /** Builds the gameplan PDF before asking for a folder, then writes it there as [fileName]. */
    override suspend fun generateGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        presentation: ExportPresentation,
        onComplete: (ExportOutcome) -> Unit,
    ) {
        // toBytes saves and closes the document on this line, so only the byte array lives on, and
        // a cancelled dialog leaves no open document behind.
        val bytes = generateGameplanDocument(document).toBytes()
        val folder = showSaveDialogJVM() ?: return onComplete(ExportOutcome.Cancelled)
        try {
            // writeGameplanPdf receives the finished bytes. An IOException here reports
            // WRITE_FAILED and skips the Completed callback.
            writeGameplanPdf(folder, fileName, bytes)
        } catch (e: IOException) {
            ExportLog.record("Error writing PDF", e)
            return onComplete(ExportOutcome.Failed(ExportFailure.WRITE_FAILED, e))
        }
        onComplete(ExportOutcome.Completed)
    }

    /** The PDF is built and handed to the platform share sheet, which has none on desktop. */
    override suspend fun shareGameplanPDF(
        document: GameplanDocument,
        fileName: String,
        presentation: ExportPresentation,
        onComplete: (ExportOutcome) -> Unit,
    ) {
        // The gameplan document is already closed by toBytes before the share sheet receives its
        // bytes.
        PlatformShareSheet().sharePdf(generateGameplanDocument(document).toBytes(), fileName, presentation, onComplete)
    }

    /** The wristband PDF is built and handed to the platform share sheet, which has none on desktop. */
    override suspend fun shareWristbandPDF(
        team: Team,
        playBook: PlayBook,
        wristband: Wristband,
        fileName: String,
        presentation: ExportPresentation,
        numbering: WristbandNumberingRender?,
        onComplete: (ExportOutcome) -> Unit,
    ) {
        // The wristband is passed as the only config and the play-calling config is null, so the
        // shared PDF holds just this wristband's A4 sheet.
        val bytes = generateDocument(team, playBook, wristband, null, numbering).toBytes()
        PlatformShareSheet().sharePdf(bytes, fileName, presentation, onComplete)
    }

    /** Saves the document into memory and closes it. */
    private fun PDDocument.toBytes(): ByteArray = use {
        val out = ByteArrayOutputStream()
        // Saving into a memory stream lets the bytes outlive the document, which use closes right
        // after.
        save(out)
        out.toByteArray()
    }

    /**
     * Lays out at most two A4 sheets: one for the wristband config and one for the play-calling
     * config, each skipped when its config is null, so two nulls give a document with no pages. On
     * each sheet the config's pages are stacked top to bottom as one centred block, and cells are
     * filled row by row with plays in playbook order. The caller owns the returned document and
     * must close it.
     */
    private fun generateDocument(
        team: Team,
        playBook: PlayBook,
        wristbandConfig: Wristband?,
        playCallingConfig: Wristband?,
        numbering: WristbandNumberingRender? = null,
    ): PDDocument {
        val document = PDDocument()

        if (wristbandConfig != null) {
            // Worked example: a 100 by 50 mm wristband becomes about 283.5 by 141.7 pt.
            val pageWidth = millisToPoints(wristbandConfig.widthMillimeters)
            val pageHeight = millisToPoints(wristbandConfig.heightMillimeters)
            // Centres the strip across A4's 595 pt width; for a 283.5 pt strip that leaves (595 −
            // 283.5) / 2 = 155.75 pt on each side.
            val xOffset = (595f - pageWidth) / 2f
            // All pages of the config are stacked vertically and centred as one block. Two 141.7
            // pt pages leave (842 − 283.5) / 2 = 279.25 pt above and below.
            val yOffset = (842f - pageHeight * wristbandConfig.pages.size) / 2f

            // Kept in points; it is taken off both the top and the bottom of each page when the
            // row height is worked out.
            val verticalMargin = millisToPoints(wristbandConfig.verticalMargin)

            // One A4 sheet carries every page of this config. The pages are drawn on it as stacked
            // rectangles, not as separate PDF pages.
            val page = PDPage(PDRectangle.A4)
            document.addPage(page)

            // The content stream is closed by use after the last page is drawn, so everything on
            // this sheet must be written inside this block.
            PDPageContentStream(document, page).use { contentStream ->
                val bufferedImage: BufferedImage? =
                    DesktopPDFGenerator::class.java.classLoader.getResourceAsStream("drawable/logo.png")?.use {
                        // getResourceAsStream gives null when the resource is missing, and
                        // ImageIO.read gives null for data it cannot decode. Either way, the sheet
                        // is drawn without a logo.
                        ImageIO.read(it)
                    }

                bufferedImage?.let {
                    // LosslessFactory embeds the image without JPEG compression.
                    val pdImage = LosslessFactory.createFromImage(document, it)
                    // 297.5 pt is the middle of A4's width, so subtracting half of the 20 mm logo
                    // width centres it.
                    val imageX = 297.5f - millisToPoints(10f)
                    // 842 − yOffset is the top edge of the first page in the stack, so the logo's
                    // lower edge sits 10 mm above the stacked pages.
                    val imageY = 842f - yOffset + millisToPoints(10f)
                    val imageWidth = millisToPoints(20f)
                    val imageHeight = millisToPoints(20f)

                    contentStream.drawImage(pdImage, imageX, imageY, imageWidth, imageHeight)
                }

                // Index of the next play of the playbook, shared by all pages
                var playIndex = 0

                // pageIndex sets each page's vertical offset in the stack. playIndex is declared
                // outside this loop, so it carries over and the plays continue from page to page.
                wristbandConfig.pages.forEachIndexed { pageIndex, page ->
                    var playsDrawn = 0
                    val columns = page.columns
                    val rows = page.rows
                    // calculateMargins receives the horizontal margin and both legend widths in
                    // millimetres. Only its left value is used, to shift every cell of the page to
                    // the right.
                    val (leftMargin, _) = page.calculateMargins(
                        wristbandConfig.horizontalMargin.toFloat(),
                        wristbandConfig.topCategoriesLegendWidth.toFloat(),
                        wristbandConfig.bottomCategoriesLegendWidth.toFloat(),
                    )
                    // The left margin comes back in millimetres and is converted to points once
                    // per page.
                    val leftMargin2 = millisToPoints(leftMargin.toFloat())

                    val playWidth = millisToPoints(page.playWidth)
                    // Row height is derived in points from what the vertical margins leave: a
                    // 141.7 pt page with 3 mm (8.5 pt) margins and 4 rows gives (141.7 − 17) / 4 ≈
                    // 31.2 pt per row.
                    val playHeight = (pageHeight - verticalMargin * 2).toFloat() / rows

                    /**
                     * Fill the background of each page
                     */
                    val rectX = xOffset
                    // Flips the top-down stack into PDF's upward y. In the example, page 0 gets
                    // its lower edge at 842 − 141.7 − 279.25 ≈ 421 pt, and page 1 sits 141.7 pt
                    // below it.
                    val rectY = 842f - pageHeight - (yOffset + pageIndex * pageHeight)
                    val rectWidth = pageWidth
                    val rectHeight = pageHeight
                    // The white fill goes first, so legends, cells and borders drawn later sit on
                    // top of it.
                    contentStream.setNonStrokingColor(Color.WHITE)
                    contentStream.addRect(rectX, rectY, rectWidth, rectHeight)
                    contentStream.fill()

                    /**
                     * Draw top categories legend on each page
                     */
                    if (wristbandConfig.includeTopCategoriesLegend && wristbandConfig.topCategories.isNotEmpty()) {
                        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                        var fontSize = 0f
                        // Legend text starts at 3 mm (about 8.5 pt) and only ever shrinks from
                        // there.
                        fontSize = millisToPoints(3f)

                        var legendHeight = 0f
                        // Each name takes up its text width plus 6 mm along the page, which leaves
                        // room for the 3 mm swatch and the gaps around it.
                        wristbandConfig.topCategories.forEach { category ->
                            val text = category.name.trim()
                            // Type 1 widths are in thousandths of the font size, hence the
                            // division by 1000 before scaling by the size.
                            val textWidth = font.getStringWidth(text) / 1000 * fontSize
                            legendHeight += textWidth + millisToPoints(6f)
                        }

                        // Steps the size down by 0.2 pt and measures again until all names fit the
                        // page height, or until the size falls to 1 mm (about 2.83 pt). At that
                        // floor the legend can still be longer than the page.
                        while (legendHeight > rectHeight && fontSize > millisToPoints(1f)) {
                            fontSize -= 0.2f

                            legendHeight = 0f
                            wristbandConfig.topCategories.forEach { category ->
                                val text = category.name.trim()
                                val textWidth = font.getStringWidth(text) / 1000 * fontSize
                                legendHeight += textWidth + millisToPoints(6f)
                            }
                        }

                        // Cap height, scaled like the widths, is used to centre the rotated
                        // letters across the legend strip.
                        val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                        contentStream.setFont(font, fontSize)
                        // The colours set inside the loop are undone by the matching restore; the
                        // font was set before the save, so it stays in effect afterwards.
                        contentStream.saveGraphicsState()

                        // The legend strip runs down the left edge of the page, and the names are
                        // centred on its midline.
                        val categoryLegendWidth = millisToPoints(wristbandConfig.topCategoriesLegendWidth)

                        val startX =
                            (rectX + (categoryLegendWidth / 2))
                        // Centres the whole legend vertically on the page; the names are then
                        // placed upward, starting at startY.
                        var startY = rectY + rectHeight / 2 - legendHeight / 2
                        // At 270° the text matrix becomes (0, 1, −1, 0), which turns the baseline
                        // to point straight up the page.
                        val rotationRadians = Math.toRadians(270.0)

                        wristbandConfig.topCategories.forEach { category ->
                            contentStream.setNonStrokingColor(category.color?.let {
                                // A category without a colour gets a white swatch.
                                Color(
                                    it.red,
                                    it.green,
                                    it.blue,
                                    it.alpha
                                )
                            } ?: Color.WHITE)
                            // The 3 mm swatch is centred on the strip's midline and starts 1 mm
                            // above startY, so it sits just below the point where its name begins.
                            contentStream.addRect(
                                startX - millisToPoints(1.5f),
                                startY + millisToPoints(1f),
                                millisToPoints(3f),
                                millisToPoints(3f)
                            )
                            contentStream.fill()

                            contentStream.setNonStrokingColor(Color.BLACK)
                            contentStream.beginText()
                            // The text origin is 5 mm above startY, just past the swatch. It is
                            // shifted by half the cap height so the upward-running letters
                            // straddle the midline.
                            contentStream.setTextMatrix(
                                Matrix(
                                    cos(rotationRadians).toFloat(),
                                    -sin(rotationRadians).toFloat(),
                                    sin(rotationRadians).toFloat(),
                                    cos(rotationRadians).toFloat(),
                                    startX + textHeight / 2,
                                    startY + millisToPoints(5f),
                                )
                            )
                            contentStream.showText(category.name.trim())
                            contentStream.endText()

                            // Advances by exactly the amount each name added during measuring, so
                            // the drawn legend has the length legendHeight predicted.
                            startY += font.getStringWidth(category.name.trim()) / 1000 * fontSize + millisToPoints(
                                6f
                            )
                        }

                        contentStream.restoreGraphicsState()
                    }

                    /**
                     * Draw bottom categories legend on each page
                     */
                    if (wristbandConfig.includeBottomCategoriesLegend && wristbandConfig.bottomCategories.isNotEmpty()) {
                        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                        var fontSize = 0f
                        fontSize = millisToPoints(3f)

                        var legendHeight = 0f
                        wristbandConfig.bottomCategories.forEach { category ->
                            val text = category.name.trim()
                            val textWidth = font.getStringWidth(text) / 1000 * fontSize
                            legendHeight += textWidth + millisToPoints(6f)
                        }

                        // Same fitting rule as the left legend: 0.2 pt steps, down to a 1 mm
                        // floor.
                        while (legendHeight > rectHeight && fontSize > millisToPoints(1f)) {
                            fontSize -= 0.2f

                            legendHeight = 0f
                            wristbandConfig.bottomCategories.forEach { category ->
                                val text = category.name.trim()
                                val textWidth = font.getStringWidth(text) / 1000 * fontSize
                                legendHeight += textWidth + millisToPoints(6f)
                            }
                        }

                        val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                        contentStream.setFont(font, fontSize)
                        contentStream.saveGraphicsState()

                        // This legend mirrors the left one on the right edge of the page, centred
                        // on a strip this wide measured in from rectX + rectWidth.
                        val categoryLegendWidth = millisToPoints(wristbandConfig.bottomCategoriesLegendWidth)

                        val startX =
                            (rectX + rectWidth - (categoryLegendWidth / 2))
                        // rectY + rectHeight − rectHeight / 2 is the page's vertical middle.
                        // Adding half the legend length puts startY at the upper end, and the
                        // names are then placed downward.
                        var startY = rectY + rectHeight - rectHeight / 2 + legendHeight / 2
                        // At 90° the text matrix becomes (0, −1, 1, 0), so the text runs straight
                        // down the page.
                        val rotationRadians = Math.toRadians(90.0)

                        wristbandConfig.bottomCategories.forEach { category ->
                            contentStream.setNonStrokingColor(category.color?.let {
                                Color(
                                    it.red,
                                    it.green,
                                    it.blue,
                                    it.alpha
                                )
                            } ?: Color.WHITE)
                            // The swatch spans from 4 mm to 1 mm below startY, above the point 5
                            // mm down where the downward-running name begins.
                            contentStream.addRect(
                                startX - millisToPoints(1.5f),
                                startY - millisToPoints(4f),
                                millisToPoints(3f),
                                millisToPoints(3f)
                            )
                            contentStream.fill()

                            contentStream.setNonStrokingColor(Color.BLACK)
                            contentStream.beginText()
                            contentStream.setTextMatrix(
                                Matrix(
                                    cos(rotationRadians).toFloat(),
                                    -sin(rotationRadians).toFloat(),
                                    sin(rotationRadians).toFloat(),
                                    cos(rotationRadians).toFloat(),
                                    startX - textHeight / 2,
                                    startY - millisToPoints(5f),
                                )
                            )
                            contentStream.showText(category.name.trim())
                            contentStream.endText()

                            // Moves down by the same length each name added while measuring.
                            startY -= font.getStringWidth(category.name.trim()) / 1000 * fontSize + millisToPoints(
                                6f
                            )
                        }

                        contentStream.restoreGraphicsState()
                    }

                    // The numbering overlay frames this page's cells in their page colours.
                    val cellFrames = numbering?.let {
                        // With no numbering overlay, cellFrames stays null and no cell is framed.
                        // getOrNull passes null, instead of throwing, when the overlay has fewer
                        // pages than this config.
                        WristbandDecorationGeometry.pageCellFrames(wristbandConfig, page, it.pages.getOrNull(pageIndex))
                    }

                    /**
                     * Draw plays on each page
                     */
                    for (row in 0 until rows) {
                        // Cells are visited row by row from the top, and left to right within a
                        // row, which is the order in which plays are taken from the playbook.
                        for (col in 0 until columns) {
                            // Example with a 155.75 pt offset, a 5 mm (14.2 pt) left margin and 20
                            // mm (56.7 pt) columns: column 2 starts at 2 × 56.7 + 155.75 + 14.2 ≈
                            // 283.3 pt.
                            val x = col * playWidth + xOffset + leftMargin2
                            // Row 0 is the top row. Its lower edge lies one row height below the
                            // page's top edge, after the vertical margin.
                            val y =
                                842f - playHeight - (row * playHeight + yOffset + verticalMargin + pageIndex * pageHeight)

                            // Each cell is painted white before its frame and play are drawn.
                            contentStream.setNonStrokingColor(Color.WHITE)
                            contentStream.addRect(x, y, playWidth, playHeight)
                            contentStream.fill()

                            // Frame bands are given top-down in cell millimetres, so they are
                            // flipped into the cell before drawing; empty cells are framed too.
                            val cellFrame = cellFrames?.getOrNull(row * columns + col)
                            // Frames are indexed row-major to match this loop; an index past the
                            // list leaves the cell unframed.
                            cellFrame?.let { frame ->
                                contentStream.setNonStrokingColor(frame.color.toAwtColor())
                                frame.bands.forEach { band ->
                                    val flipped = band.flippedIn(playHeight * 25.4f / 72f)
                                    contentStream.addRect(
                                        x + millisToPoints(flipped.xMillimeters),
                                        y + millisToPoints(flipped.yMillimeters),
                                        millisToPoints(flipped.widthMillimeters),
                                        millisToPoints(flipped.heightMillimeters),
                                    )
                                }
                                // All bands are added to one path and filled once, so they share
                                // the frame colour set above.
                                contentStream.fill()
                            }

                            // Draw play content from playBook.plays
                            if (playIndex < playBook.plays.size && playsDrawn < page.plays) {
                                // The condition above draws a play only while the playbook still
                                // has plays and this page has not reached its own play count.
                                // Cells after that stay empty but still get their frame and
                                // border. playSize is in millimetres: playNumberSize 2 gives 4 mm,
                                // about 11.3 pt.
                                val playSize = 3f + wristbandConfig.playNumberSize / 2f

                                // A framed cell draws its play inside the frame's content area.
                                val rect = cellFrame?.content?.flippedIn(playHeight * 25.4f / 72f)?.let {
                                    // Without a frame, or with a frame that has no content area,
                                    // the diagram fills the whole cell.
                                    PDRectangle(
                                        x + millisToPoints(it.xMillimeters),
                                        y + millisToPoints(it.yMillimeters),
                                        millisToPoints(it.widthMillimeters),
                                        millisToPoints(it.heightMillimeters),
                                    )
                                } ?: PDRectangle(
                                    x,
                                    y,
                                    playWidth,
                                    playHeight
                                )

                                // The numbering overlay gives each play its label and badge colours.
                                val label = numbering?.labels?.getOrNull(playIndex)
                                // Without an overlay label, the play's 1-based position in the
                                // playbook is printed, so the numbers run on across pages.
                                val text = label?.text ?: (playIndex + 1).toString()
                                val font = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
                                val fontSize = millisToPoints(playSize)
                                val stringWidth = font.getStringWidth(text) / 1000 * fontSize

                                // The tag is 1.5 mm wider and 0.5 mm taller than its font size, so
                                // the number has room around it; a label too wide for that grows it.
                                val tagWidth = if (label != null) {
                                    // badgeWidthMillimeters receives the text width converted back
                                    // from points to millimetres, since the overlay geometry works
                                    // in millimetres.
                                    millisToPoints(WristbandDecorationGeometry.badgeWidthMillimeters(playSize, stringWidth * 25.4f / 72f))
                                } else {
                                    // Example: a 4 mm play size gives a 5.5 mm wide tag, and the
                                    // height below makes it 4.5 mm tall.
                                    millisToPoints(playSize + 1.5f)
                                }
                                val tagHeight = millisToPoints(playSize + 0.5f)
                                val categoryWidth = millisToPoints(1.2f)
                                val categoryHeight = millisToPoints(2.5f)

                                // Bottom category tags start at the cell's right edge and step
                                // left by one tag width each.
                                var categoryStartX = x + playWidth - categoryWidth

                                // The diagram is drawn before the tag and the text, so they stay
                                // on top of it.
                                if (wristbandConfig.includeDrawing) {
                                    drawPlay(
                                        contentStream,
                                        rect,
                                        playBook.plays[playIndex],
                                        team.footballType,
                                        wristbandConfig,
                                    )
                                }

                                /**
                                 * Draw play number on each play on wristband if the option is enabled.
                                 */
                                val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                                var xPos = x
                                // yPos starts where the first text line's capitals are centred on
                                // the tag's middle; later lines stack upward from there.
                                var yPos = y + tagHeight / 2 - textHeight / 2

                                // An overlay label may set the badge and text colours; without one
                                // the tag is white text on black.
                                if (wristbandConfig.includePlayNumber) {
                                    // Draw the rectangle for number tag
                                    contentStream.setNonStrokingColor(label?.badgeFill?.toAwtColor() ?: Color.BLACK)
                                    contentStream.addRect(x, y, tagWidth, tagHeight)
                                    contentStream.fill()

                                    // Draw text in the tag
                                    contentStream.setNonStrokingColor(label?.badgeText?.toAwtColor() ?: Color.WHITE)
                                    contentStream.beginText()
                                    contentStream.setFont(font, fontSize)
                                    // Centres the text horizontally in the tag, and vertically by
                                    // half its cap height.
                                    contentStream.newLineAtOffset(
                                        xPos + (tagWidth / 2) - (stringWidth / 2),
                                        y + tagHeight / 2 - textHeight / 2
                                    )
                                    contentStream.showText(text)
                                    contentStream.endText()

                                    // The name and code start to the right of the tag only when
                                    // the tag was drawn; otherwise they start at the cell's left
                                    // edge.
                                    xPos += tagWidth
                                }

                                /**
                                 * Draw top and bottom category values of each play on wristband if the option is enabled.
                                 */
                                if (wristbandConfig.topCategories.isNotEmpty() || wristbandConfig.bottomCategories.isNotEmpty()) {
                                    // Top category strips are 1 mm tall and run along the cell's
                                    // top edge.
                                    val categoryHeights = millisToPoints(1f)
                                    var categoryStartYTop =
                                        y + playHeight - categoryHeights

                                    // Top categories as a strip along the top edge of the play
                                    playBook.plays[playIndex].categories.filter {
                                        wristbandConfig.topCategories.contains(
                                            it
                                        )
                                    }
                                        .sortedByDescending { wristbandConfig.topCategories.indexOf(it) }
                                        .let { sortedCategories ->
                                            val categoryWidthTop = playWidth / sortedCategories.size
                                            // The cell width is split evenly among the play's top
                                            // categories, ordered by descending config index so
                                            // the last configured category comes first. x advances
                                            // only after a coloured category, so an uncoloured one
                                            // takes no space.
                                            var categoryStartXTop = x

                                            sortedCategories.forEach { category ->
                                                category.color?.let {
                                                    contentStream.setNonStrokingColor(
                                                        Color(
                                                            it.red,
                                                            it.green,
                                                            it.blue,
                                                            it.alpha
                                                        )
                                                    )

                                                    contentStream.addRect(
                                                        categoryStartXTop,
                                                        categoryStartYTop,
                                                        categoryWidthTop,
                                                        categoryHeights
                                                    )
                                                    contentStream.fill()
                                                    categoryStartXTop += categoryWidthTop
                                                }
                                            }
                                        }

                                    // Bottom categories as tags from the bottom right corner to the left
                                    playBook.plays[playIndex].categories.filter {
                                        // Bottom tags follow config order, so the first configured
                                        // category sits nearest the right corner.
                                        wristbandConfig.bottomCategories.contains(
                                            it
                                        )
                                    }
                                        .sortedBy { wristbandConfig.bottomCategories.indexOf(it) }
                                        .forEach { category ->
                                            category.color?.let {
                                                contentStream.setNonStrokingColor(
                                                    Color(
                                                        it.red,
                                                        it.green,
                                                        it.blue,
                                                        it.alpha
                                                    )
                                                )

                                                // Tags are 1.2 by 2.5 mm and sit on the cell's
                                                // bottom edge. As with the top strip, only coloured
                                                // categories are drawn and move the next tag along.
                                                contentStream.addRect(
                                                    categoryStartX,
                                                    y,
                                                    categoryWidth,
                                                    categoryHeight
                                                )
                                                contentStream.fill()
                                                categoryStartX -= categoryWidth
                                            }
                                        }
                                }

                                /**
                                 * Draw the play name on each play on wristband if the option is enabled.
                                 */
                                if (wristbandConfig.includeNames) {
                                    // Indexing is valid here because the bounds check that guards
                                    // this block compared playIndex with the playbook size.
                                    val text2 = playBook.plays[playIndex].name.trim()
                                    val font2 = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)

                                    // Name size grows by 0.3 mm for each step of playNameSize from
                                    // a 2.5 mm base; playNameSize 5 gives 4 mm, about 11.3 pt.
                                    var textSize2 = millisToPoints(2.5f + wristbandConfig.playNameSize * 0.3f)
                                    var textWidth2 = font2.getStringWidth(text2) / 1000 * textSize2
                                    var textHeight2 = font2.fontDescriptor.capHeight / 1000 * textSize2

                                    /**
                                     * Shrink the text until it fits next to the number tag.
                                     */
                                    while (textWidth2 > playWidth - tagWidth - 1f) {
                                        // Each pass takes 0.5 pt off the size and measures again.
                                        // The limit subtracts the tag width whether or not a tag
                                        // was drawn, and allows 1 pt of slack.
                                        textSize2 -= 0.5f
                                        textWidth2 = font2.getStringWidth(text2) / 1000 * textSize2
                                        textHeight2 = font2.fontDescriptor.capHeight / 1000 * textSize2
                                    }

                                    contentStream.setNonStrokingColor(Color.BLACK)
                                    contentStream.beginText()
                                    contentStream.setFont(font2, textSize2)
                                    contentStream.newLineAtOffset(
                                        xPos + millisToPoints(0.25f),
                                        yPos
                                    )
                                    contentStream.showText(playBook.plays[playIndex].name.trim())
                                    contentStream.endText()

                                    // The next line, the code, goes one cap height plus 0.5 mm
                                    // higher.
                                    yPos += textHeight2 + millisToPoints(0.5f)
                                }

                                /**
                                 * Draw the play code on each play on wristband if the option is enabled.
                                 */
                                if (wristbandConfig.includeCodes) {
                                    // A null or blank code draws nothing and leaves yPos where it
                                    // was.
                                    playBook.plays[playIndex].code?.let { playCode ->
                                        if (playCode.isBlank()) return@let

                                        val font3 = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                                        // Code size is 2 mm plus half of playCodeSize;
                                        // playCodeSize 2 gives 3 mm, about 8.5 pt.
                                        var textSize3 = millisToPoints(2f + wristbandConfig.playCodeSize / 2f)
                                        var textWidth3 = font3.getStringWidth(playCode) / 1000 * textSize3
                                        var textHeight3 = font3.fontDescriptor.capHeight / 1000 * textSize3

                                        /**
                                         * Shrink the text until it fits next to the number tag.
                                         */
                                        while (textWidth3 > playWidth - tagWidth - 1f) {
                                            textSize3 -= 0.5f
                                            textWidth3 = font3.getStringWidth(playCode) / 1000 * textSize3
                                            textHeight3 = font3.fontDescriptor.capHeight / 1000 * textSize3
                                        }

                                        contentStream.setNonStrokingColor(Color.BLACK)
                                        contentStream.beginText()
                                        contentStream.setFont(font3, textSize3)
                                        // The code sits 0.25 mm above the slot that yPos points
                                        // to.
                                        contentStream.newLineAtOffset(
                                            xPos + millisToPoints(0.25f),
                                            yPos + millisToPoints(0.25f),
                                        )
                                        contentStream.showText(playCode)
                                        contentStream.endText()

                                        yPos += textHeight3 + millisToPoints(0.5f)
                                    }
                                }

                                // Both counters move only when a play was drawn, so empty cells
                                // use up no playbook entries and do not count against this page's
                                // limit.
                                playIndex++
                                playsDrawn++
                            }

                            // Draw play box border
                            contentStream.setLineWidth(0.5f)
                            // Every cell gets a 0.5 pt border, drawn last so it lies over the
                            // edges of the frame and the diagram.
                            contentStream.setStrokingColor(Color.BLACK)
                            contentStream.addRect(x, y, playWidth, playHeight)
                            contentStream.stroke()
                        }
                    }

                    // Draw the border around each page
                    contentStream.setStrokingColor(Color.BLACK)
                    // The page border is 1 pt, twice the cell border, and is drawn after all
                    // cells.
                    contentStream.setLineWidth(1f)
                    contentStream.addRect(rectX, rectY, rectWidth, rectHeight)
                    contentStream.stroke()
                }
            }
        }

        // The play-calling sheet uses the same stacking and cell geometry as the wristband, on its
        // own A4 page. It uses fixed text sizes and has no legends, no logo, no frames and no
        // numbering overlay.
        if (playCallingConfig != null) {
            val pageWidth = millisToPoints(playCallingConfig.widthMillimeters)
            val pageHeight = millisToPoints(playCallingConfig.heightMillimeters)
            val xOffset = (595f - pageWidth) / 2f
            val yOffset = (842f - pageHeight * playCallingConfig.pages.size) / 2f

            val verticalMargin = millisToPoints(playCallingConfig.verticalMargin)

            val page = PDPage(PDRectangle.A4)
            document.addPage(page)

            PDPageContentStream(document, page).use { contentStream ->
                var playNumber = 0

                // playNumber counts cells, not drawn plays. It rises once per cell even after the
                // playbook runs out, and there is no per-page play limit, so the nth play lands in
                // the nth cell across all pages.
                playCallingConfig.pages.forEachIndexed { pageIndex, page ->
                    val columns = page.columns
                    val rows = page.rows
                    val (leftMargin, _) = page.calculateMargins(
                        playCallingConfig.horizontalMargin.toFloat(),
                        playCallingConfig.topCategoriesLegendWidth.toFloat(),
                        playCallingConfig.bottomCategoriesLegendWidth.toFloat(),
                    )
                    val leftMargin2 = millisToPoints(leftMargin.toFloat())

                    val playWidth = millisToPoints(page.playWidth)
                    val playHeight = (pageHeight - verticalMargin * 2).toFloat() / rows

                    /**
                     * Fill the background of each page
                     */
                    val rectX = xOffset
                    val rectY = 842f - pageHeight - (yOffset + pageIndex * pageHeight)
                    val rectWidth = pageWidth
                    val rectHeight = pageHeight
                    contentStream.setNonStrokingColor(Color.WHITE)
                    contentStream.addRect(rectX, rectY, rectWidth, rectHeight)
                    contentStream.fill()

                    /**
                     * Draw plays on each page
                     */
                    for (row in 0 until rows) {
                        for (col in 0 until columns) {
                            val x = col * playWidth + xOffset + leftMargin2
                            val y =
                                842f - playHeight - (row * playHeight + yOffset + verticalMargin + pageIndex * pageHeight)

                            contentStream.setNonStrokingColor(Color.WHITE)
                            contentStream.addRect(x, y, playWidth, playHeight)
                            contentStream.fill()

                            // Draw play content from playBook.plays
                            if (playNumber < playBook.plays.size) {
                                // The diagram always fills the whole cell here, since nothing
                                // frames it.
                                val rect = PDRectangle(
                                    x,
                                    y,
                                    playWidth,
                                    playHeight
                                )

                                // Fixed sizes: a 3.5 by 2.5 mm number tag, 2.5 mm square category
                                // tags, and 2 mm (about 5.7 pt) text for the number, name and
                                // code.
                                val tagWidth = millisToPoints(3.5f)
                                val tagHeight = millisToPoints(2.5f)
                                val categoryWidth = millisToPoints(2.5f)
                                val categoryHeight = millisToPoints(2.5f)

                                var categoryStartX = x + playWidth - categoryWidth
                                val fontSize = millisToPoints(2f)

                                if (playCallingConfig.includeDrawing) {
                                    drawPlay(
                                        contentStream,
                                        rect,
                                        playBook.plays[playNumber],
                                        team.footballType,
                                        playCallingConfig,
                                    )
                                }

                                /**
                                 * Draw play number on each play on wristband if the option is enabled.
                                 */
                                val text = (playNumber + 1).toString()
                                val font = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
                                val stringWidth = font.getStringWidth(text) / 1000 * fontSize
                                val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                                var xPos = x
                                // As on the wristband, text lines start with their capitals
                                // centred on the tag's middle and stack upward.
                                var yPos = y + tagHeight / 2 - textHeight / 2

                                if (playCallingConfig.includePlayNumber) {
                                    // Draw the rectangle for number tag
                                    contentStream.setNonStrokingColor(Color.BLACK)
                                    contentStream.addRect(x, y, tagWidth, tagHeight)
                                    contentStream.fill()

                                    // Draw text in the tag
                                    contentStream.setNonStrokingColor(Color.WHITE)
                                    contentStream.beginText()
                                    contentStream.setFont(font, fontSize)
                                    contentStream.newLineAtOffset(
                                        xPos + (tagWidth / 2) - (stringWidth / 2),
                                        y + tagHeight / 2 - textHeight / 2
                                    )
                                    contentStream.showText(text)
                                    contentStream.endText()

                                    xPos += tagWidth
                                }

                                /**
                                 * Draw top and bottom category values of each play on wristband if the option is enabled.
                                 */
                                if (playCallingConfig.topCategories.isNotEmpty() || playCallingConfig.bottomCategories.isNotEmpty()) {
                                    val categoryHeights = millisToPoints(1f)
                                    var categoryStartYTop =
                                        y + playHeight - categoryHeights

                                    // Top categories as a strip along the top edge of the play
                                    playBook.plays[playNumber].categories.filter {
                                        playCallingConfig.topCategories.contains(
                                            it
                                        )
                                    }
                                        .sortedByDescending { playCallingConfig.topCategories.indexOf(it) }
                                        .let { sortedCategories ->
                                            val categoryWidthTop = playWidth / sortedCategories.size
                                            var categoryStartXTop = x

                                            sortedCategories.forEach { category ->
                                                category.color?.let {
                                                    contentStream.setNonStrokingColor(
                                                        Color(
                                                            it.red,
                                                            it.green,
                                                            it.blue,
                                                            it.alpha
                                                        )
                                                    )

                                                    contentStream.addRect(
                                                        categoryStartXTop,
                                                        categoryStartYTop,
                                                        categoryWidthTop,
                                                        categoryHeights
                                                    )
                                                    contentStream.fill()
                                                    categoryStartXTop += categoryWidthTop
                                                }
                                            }
                                        }

                                    // Bottom categories as tags from the bottom right corner to the left
                                    playBook.plays[playNumber].categories.filter {
                                        playCallingConfig.bottomCategories.contains(
                                            it
                                        )
                                    }
                                        .sortedBy { playCallingConfig.bottomCategories.indexOf(it) }
                                        .forEach { category ->
                                            category.color?.let {
                                                contentStream.setNonStrokingColor(
                                                    Color(
                                                        it.red,
                                                        it.green,
                                                        it.blue,
                                                        it.alpha
                                                    )
                                                )

                                                contentStream.addRect(
                                                    categoryStartX,
                                                    y,
                                                    categoryWidth,
                                                    categoryHeight
                                                )
                                                contentStream.fill()
                                                categoryStartX -= categoryWidth
                                            }
                                        }
                                }

                                /**
                                 * Draw the play name on each play on wristband if the option is enabled.
                                 */
                                if (playCallingConfig.includeNames) {
                                    // Name and code keep the fixed 2 mm size; unlike the
                                    // wristband, there is no fitting loop here.
                                    val font2 = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
                                    val textHeight2 =
                                        font2.fontDescriptor.capHeight / 1000 * fontSize

                                    contentStream.setNonStrokingColor(Color.BLACK)
                                    contentStream.beginText()
                                    contentStream.setFont(font2, fontSize)
                                    contentStream.newLineAtOffset(
                                        xPos + millisToPoints(0.25f),
                                        yPos
                                    )
                                    contentStream.showText(playBook.plays[playNumber].name.trim())
                                    contentStream.endText()

                                    yPos += textHeight2 + millisToPoints(0.5f)
                                }

                                /**
                                 * Draw the play code on each play on wristband if the option is enabled.
                                 */
                                if (playCallingConfig.includeCodes) {
                                    playBook.plays[playNumber].code?.let { playCode ->
                                        if (playCode.isBlank()) return@let

                                        val font3 = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                                        val textHeight3 =
                                            font3.fontDescriptor.capHeight / 1000 * fontSize

                                        contentStream.setNonStrokingColor(Color.BLACK)
                                        contentStream.beginText()
                                        contentStream.setFont(font3, fontSize)
                                        contentStream.newLineAtOffset(
                                            xPos + millisToPoints(0.25f),
                                            yPos + millisToPoints(0.25f)
                                        )
                                        contentStream.showText(playCode)
                                        contentStream.endText()

                                        yPos += textHeight3 + millisToPoints(0.5f)
                                    }
                                }
                            }

                            // Draw play box border
                            contentStream.setLineWidth(0.5f)
                            contentStream.setStrokingColor(Color.BLACK)
                            contentStream.addRect(x, y, playWidth, playHeight)
                            contentStream.stroke()

                            // Incremented for every cell, whether a play was drawn in it or not.
                            playNumber++
                        }
                    }

                    // Draw the border around each page
                    contentStream.setStrokingColor(Color.BLACK)
                    contentStream.setLineWidth(1f)
                    contentStream.addRect(rectX, rectY, rectWidth, rectHeight)
                    contentStream.stroke()
                }
            }
        }

        // The caller owns this document and must close it; renderAsImages, generatePDF and toBytes
        // each do so through use.
        return document
    }

    /**
     * Lays out the gameplan's pages as laid out by GameplanLayout: every block frame is in
     * millimetres from the page's top-left corner and is flipped into PDF user space here.
     */
    private fun generateGameplanDocument(gameplan: GameplanDocument): PDDocument {
        val document = PDDocument()
        // Gameplan pages take their size from the document rather than from A4; 210 by 297 mm
        // becomes about 595 by 842 pt.
        val pageWidth = millisToPoints(gameplan.pageWidthMillimeters)
        val pageHeight = millisToPoints(gameplan.pageHeightMillimeters)
        // Every diagram of the plan uses the same field options.
        val drawConfig = gameplan.diagramDrawConfig()

        // Each gameplan page becomes one PDF page. Its blocks are drawn in list order, so where
        // two blocks overlap, the later one paints over the earlier.
        gameplan.pages.forEach { gameplanPage ->
            val page = PDPage(PDRectangle(pageWidth, pageHeight))
            document.addPage(page)
            // One content stream per page, closed by use before the next page starts.
            PDPageContentStream(document, page).use { contentStream ->
                gameplanPage.blocks.forEach { block ->
                    when (block) {
                        is GameplanBlock.Header -> drawGameplanHeader(contentStream, block, pageHeight)
                        is GameplanBlock.SectionBand -> drawGameplanSectionBand(contentStream, block, pageHeight)
                        is GameplanBlock.PageLegend -> drawGameplanPageLegend(contentStream, block, pageHeight)
                        is GameplanBlock.Note -> drawGameplanNote(contentStream, block, pageHeight)
                        is GameplanBlock.BlankNoteRow -> {
                            // A blank note row is only a light grey outline of its frame.
                            contentStream.setLineWidth(0.5f)
                            contentStream.setStrokingColor(Color.LIGHT_GRAY)
                            contentStream.addRect(block.frame.toPdf(pageHeight))
                            contentStream.stroke()
                        }
                        is GameplanBlock.PageNumber -> {
                            val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                            // The number's font size is half the frame height: a 6 mm frame gives
                            // 3 mm, about 8.5 pt. The text is then centred in the frame both ways.
                            val fontSize = millisToPoints(block.frame.heightMillimeters / 2f)
                            val frame = block.frame.toPdf(pageHeight)
                            drawGameplanText(
                                contentStream, block.text, font, fontSize, gameplanDetailColor,
                                frame.lowerLeftX + frame.width / 2 - textWidth(font, block.text, fontSize) / 2,
                                frame.lowerLeftY + frame.height / 2 - capHeight(font, fontSize) / 2,
                            )
                        }
                        is GameplanBlock.PlayCell ->
                            drawGameplanPlayCell(contentStream, block, pageHeight, gameplan, drawConfig)
                    }
                }
            }
        }
        return document
    }

    /** Title and version on the first line, the subtitle below it. */
    private fun drawGameplanHeader(contentStream: PDPageContentStream, header: GameplanBlock.Header, pageHeight: Float) {
        val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        val titleSize = millisToPoints(header.titleSizeMillimeters)
        val detailSize = millisToPoints(header.detailSizeMillimeters)
        val padding = millisToPoints(1f)
        val frame = header.frame.toPdf(pageHeight)
        // Lines are measured down from the frame's top edge, since PDF y grows upward.
        val top = frame.upperRightY

        // Centres the title's capitals in a title-sized line below 1 mm of padding. A 6 mm (17 pt)
        // title with 2.83 pt padding puts that centre about 11.3 pt below the top.
        val titleBaseline = top - padding - titleSize / 2 - capHeight(bold, titleSize) / 2
        drawGameplanText(contentStream, header.title, bold, titleSize, Color.BLACK, frame.lowerLeftX, titleBaseline)
        header.version?.let { version ->
            val versionX = frame.lowerLeftX + textWidth(bold, header.title, titleSize) +
                millisToPoints(GameplanBlock.Header.VERSION_GAP_MILLIMETERS)
            // The version shares the title's baseline in the smaller detail size. It is placed
            // after the title's measured width plus the fixed version gap.
            drawGameplanText(contentStream, version, regular, detailSize, gameplanDetailColor, versionX, titleBaseline)
        }
        header.subtitle?.let { subtitle ->
            val subtitleBaseline = top - padding - titleSize - padding - detailSize / 2 - capHeight(regular, detailSize) / 2
            // The subtitle sits below the title line and a second 1 mm padding, with its capitals
            // centred in a detail-sized line.
            drawGameplanText(contentStream, subtitle, regular, detailSize, gameplanDetailColor, frame.lowerLeftX, subtitleBaseline)
        }
    }

    /**
     * The band in its palette colours, a strip per category accent on its left edge, and the
     * title with the play count; a band reprinted atop a new track says so.
     */
    private fun drawGameplanSectionBand(contentStream: PDPageContentStream, band: GameplanBlock.SectionBand, pageHeight: Float) {
        // The band's background is filled first; the accents and title paint over it.
        val frame = band.frame.toPdf(pageHeight)
        contentStream.setNonStrokingColor(band.backgroundColor.toAwtColor())
        contentStream.addRect(frame)
        contentStream.fill()

        val accentWidth = millisToPoints(1.5f)
        // Accent strips are 1.5 mm wide and laid side by side from the left edge, so three accents
        // cover 4.5 mm.
        band.accents.forEachIndexed { index, accent ->
            contentStream.setNonStrokingColor(accent.toAwtColor())
            contentStream.addRect(frame.lowerLeftX + index * accentWidth, frame.lowerLeftY, accentWidth, frame.height)
            contentStream.fill()
        }

        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        val fontSize = millisToPoints(band.titleSizeMillimeters)
        // Example: a band titled Runs with 12 plays that is continued reads "Runs (12) (cont.)".
        val text = band.title + " (${band.playCount})" + if (band.continued) " (cont.)" else ""
        // The title starts 2 mm past the last accent and is centred vertically by half its cap
        // height.
        drawGameplanText(
            contentStream, text, font, fontSize, band.titleColor.toAwtColor(),
            frame.lowerLeftX + band.accents.size * accentWidth + millisToPoints(2f),
            frame.lowerLeftY + frame.height / 2 - capHeight(font, fontSize) / 2,
        )
    }

    /** Each page colour's swatch with its "name = page n" text, wrapped as the legend places them. */
    private fun drawGameplanPageLegend(contentStream: PDPageContentStream, legend: GameplanBlock.PageLegend, pageHeight: Float) {
        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        val fontSize = millisToPoints(GameplanBlock.PageLegend.TEXT_SIZE_MILLIMETERS)
        // place measures text through this lambda in millimetres; textWidth gives points, and ×
        // 25.4 / 72 converts them. Each placed entry comes back with its line index and its x.
        val placed = legend.place { text -> textWidth(font, text, fontSize) * 25.4f / 72f }
        placed.forEach { entry ->
            // Line tops are counted down from the frame's top edge.
            val lineTop = legend.frame.yMillimeters + GameplanBlock.PageLegend.PADDING_MILLIMETERS +
                entry.line * GameplanBlock.PageLegend.LINE_HEIGHT_MILLIMETERS
            // Flips the middle of the entry's line from top-down millimetres into PDF points
            // against the page height.
            val lineMiddle = pageHeight - millisToPoints(lineTop + GameplanBlock.PageLegend.LINE_HEIGHT_MILLIMETERS / 2)
            val swatch = millisToPoints(GameplanBlock.PageLegend.SWATCH_SIZE_MILLIMETERS)
            contentStream.setNonStrokingColor(entry.color.toAwtColor())
            // entry.xMillimeters is used directly as the page x. The swatch is centred on the
            // line's middle, and the text follows after the swatch and its gap.
            contentStream.addRect(millisToPoints(entry.xMillimeters), lineMiddle - swatch / 2, swatch, swatch)
            contentStream.fill()
            drawGameplanText(
                contentStream, entry.text, font, fontSize, Color.BLACK,
                millisToPoints(entry.xMillimeters + GameplanBlock.PageLegend.SWATCH_SIZE_MILLIMETERS + GameplanBlock.PageLegend.SWATCH_GAP_MILLIMETERS),
                lineMiddle - capHeight(font, fontSize) / 2,
            )
        }
    }

    /** The note's words wrapped to the frame width, one line per row from the top, clipped to the frame. */
    private fun drawGameplanNote(contentStream: PDPageContentStream, note: GameplanBlock.Note, pageHeight: Float) {
        // Notes in the Section role are set in oblique; every other role is upright.
        val font = PDType1Font(
            if (note.role == GameplanNoteRole.Section) Standard14Fonts.FontName.HELVETICA_OBLIQUE
            else Standard14Fonts.FontName.HELVETICA
        )
        val fontSize = millisToPoints(note.textSizeMillimeters)
        val padding = millisToPoints(1f)
        // Rows are a third taller than the font: a 3 mm (8.5 pt) note gets 11.3 pt rows.
        val lineHeight = fontSize * 4f / 3f
        val frame = note.frame.toPdf(pageHeight)
        // The wrapping width leaves 1 mm of padding on each side of the frame.
        val maxWidth = frame.width - padding * 2

        val lines = mutableListOf<String>()
        // Each source line is wrapped on its own, so an explicit line break always starts a new
        // row, and an empty source line gives an empty row.
        note.text.lines().forEach { paragraph ->
            var line = ""
            paragraph.split(" ").forEach { word ->
                val candidate = if (line.isEmpty()) word else "$line $word"
                // Greedy wrapping: a word moves to a new row only when the current row already
                // holds text, so a single word wider than maxWidth stays on a row by itself.
                if (line.isNotEmpty() && textWidth(font, candidate, fontSize) > maxWidth) {
                    lines.add(line)
                    line = word
                } else {
                    line = candidate
                }
            }
            // The last partial row of each paragraph is kept, even when it is empty.
            lines.add(line)
        }

        contentStream.saveGraphicsState()
        contentStream.addRect(frame)
        // The clip hides rows that run past the frame's bottom, and restoreGraphicsState removes
        // it before the next block is drawn.
        contentStream.clip()
        lines.forEachIndexed { index, line ->
            val baseline = frame.upperRightY - padding - index * lineHeight - lineHeight / 2 - capHeight(font, fontSize) / 2
            drawGameplanText(contentStream, line, font, fontSize, gameplanDetailColor, frame.lowerLeftX + padding, baseline)
        }
        contentStream.restoreGraphicsState()
    }

    /**
     * One play: the diagram in its frame, the code badge at the bottom-left, name and code
     * stacked upward from the badge's middle and shrunk to the text frame, the mark box and the
     * cell border.
     */
    private fun drawGameplanPlayCell(
        contentStream: PDPageContentStream,
        cell: GameplanBlock.PlayCell,
        pageHeight: Float,
        gameplan: GameplanDocument,
        drawConfig: Wristband,
    ) {
        val frame = cell.frame.toPdf(pageHeight)
        // The cell is painted white first, so the diagram, badge and text are drawn on a clear
        // area.
        contentStream.setNonStrokingColor(Color.WHITE)
        contentStream.addRect(frame)
        contentStream.fill()

        cell.diagramFrame?.let { diagramFrame ->
            val rect = diagramFrame.toPdf(pageHeight)
            // The clip keeps routes and shapes that run off the field inside the diagram frame,
            // and the restore removes it afterwards.
            contentStream.saveGraphicsState()
            contentStream.addRect(rect)
            contentStream.clip()
            // The shared draw config is copied for each cell only to turn player tags on or off;
            // every other field option stays as diagramDrawConfig set it.
            drawPlay(contentStream, rect, cell.play, gameplan.footballType, drawConfig.copy(includeTags = cell.includeTags))
            contentStream.restoreGraphicsState()
        }

        val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        val regular = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        // Without a badge the text lines are centred on a badge-high lane at the bottom.
        val numberSize = millisToPoints(cell.numberSizeMillimeters)
        // Default lane for the text lines when the cell has no number frame.
        var baselineMiddle = frame.lowerLeftY + numberSize / 2
        cell.numberFrame?.let { numberFrame ->
            val badge = numberFrame.toPdf(pageHeight)
            // Overlay colours apply only when the cell has a code; otherwise the badge is black
            // and carries no text.
            contentStream.setNonStrokingColor(cell.code?.badgeFill?.toAwtColor() ?: Color.BLACK)
            contentStream.addRect(badge)
            contentStream.fill()
            cell.code?.text?.let { text ->
                drawGameplanText(
                    contentStream, text, bold, numberSize, cell.code.badgeText.toAwtColor(),
                    badge.lowerLeftX + badge.width / 2 - textWidth(bold, text, numberSize) / 2,
                    badge.lowerLeftY + badge.height / 2 - capHeight(bold, numberSize) / 2,
                )
            }
            // With a badge, the text lines are centred on the badge's middle instead.
            baselineMiddle = badge.lowerLeftY + badge.height / 2
        }

        val textFrame = cell.textFrame.toPdf(pageHeight)
        var lineMiddle = baselineMiddle
        // The name comes first in bold, then the play code in regular. A missing one is skipped,
        // and the next takes its place in the stack.
        listOfNotNull(
            cell.name?.let { Triple(it, bold, millisToPoints(cell.nameSizeMillimeters)) },
            cell.playCode?.let { Triple(it, regular, millisToPoints(cell.codeSizeMillimeters)) },
        ).forEach { (text, font, size) ->
            // Shrinks the text until it fits the text frame, as on the wristband.
            var fontSize = size
            // Shrinks by 0.5 pt at a time until the text fits the text frame's width or the size
            // reaches 1 pt.
            while (textWidth(font, text, fontSize) > textFrame.width && fontSize > 1f) {
                fontSize -= 0.5f
            }
            val height = capHeight(font, fontSize)
            // Only the left edge and width come from textFrame; the vertical position comes from
            // the badge lane.
            drawGameplanText(contentStream, text, font, fontSize, Color.BLACK, textFrame.lowerLeftX, lineMiddle - height / 2)
            // The next line starts one cap height plus 0.5 mm above this one.
            lineMiddle += height + millisToPoints(0.5f)
        }

        // The mark box is an outline only; it is not filled.
        cell.markFrame?.let { markFrame ->
            contentStream.setLineWidth(0.5f)
            contentStream.setStrokingColor(Color.BLACK)
            contentStream.addRect(markFrame.toPdf(pageHeight))
            contentStream.stroke()
        }

        // The cell border is drawn last, so the diagram and badge do not cover it.
        contentStream.setLineWidth(0.5f)
        contentStream.setStrokingColor(Color.BLACK)
        contentStream.addRect(frame)
        contentStream.stroke()
    }

    /**
     * Draws one line of text whose baseline starts at (x, y) in the given fill colour. The text
     * object is opened and closed here, so calls can follow one another directly.
     */
    private fun drawGameplanText(
        contentStream: PDPageContentStream,
        text: String,
        font: PDType1Font,
        fontSize: Float,
        color: Color,
        x: Float,
        y: Float,
    ) {
        contentStream.setNonStrokingColor(color)
        contentStream.beginText()
        contentStream.setFont(font, fontSize)
        contentStream.newLineAtOffset(x, y)
        contentStream.showText(text)
        contentStream.endText()
    }

    /**
     * Standard 14 font widths are in thousandths of the font size: 500 units at 10 pt is 5 pt.
     */
    private fun textWidth(font: PDType1Font, text: String, fontSize: Float): Float =
        font.getStringWidth(text) / 1000 * fontSize

    /**
     * Cap height in points. Callers subtract half of it from a line's middle to centre capitals on
     * that middle.
     */
    private fun capHeight(font: PDType1Font, fontSize: Float): Float =
        font.fontDescriptor.capHeight / 1000 * fontSize

    /** A rectangle given in millimetres from the page's top-left corner, in PDF points. */
    private fun GameplanRect.toPdf(pageHeight: Float): PDRectangle = PDRectangle(
        millisToPoints(xMillimeters),
        pageHeight - millisToPoints(bottomMillimeters),
        millisToPoints(widthMillimeters),
        millisToPoints(heightMillimeters),
    )

    /**
     * Lets a PDRectangle, such as one from toPdf, be added as a path in one call.
     */
    private fun PDPageContentStream.addRect(rect: PDRectangle) =
        addRect(rect.lowerLeftX, rect.lowerLeftY, rect.width, rect.height)

    /**
     * Compose colour channels are floats from 0 to 1, which AWT's float constructor accepts as
     * they are, alpha included.
     */
    private fun androidx.compose.ui.graphics.Color.toAwtColor(): Color = Color(red, green, blue, alpha)

    /** Grey of the gameplan's secondary text. */
    private val gameplanDetailColor = Color(GAMEPLAN_DETAIL_GREY, GAMEPLAN_DETAIL_GREY, GAMEPLAN_DETAIL_GREY)

    /**
     * Draws one play diagram into rect, scaled so that the field's width spans the rect: a 100 pt
     * rect and a field 25 yards wide give 4 pt per yard. Layers go from bottom to top: sidelines
     * and yard marks, shapes, the defensive ball, the middle line, opposing players, own players
     * with their routes, freehand lines, footballs and notes. Field x grows from the rect's
     * horizontal centre, and field y grows upward from a point 12 yards above its bottom edge.
     */
    private fun drawPlay(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        play: Play,
        footballType: FootballType,
        config: Wristband,
    ) {
        /**
         * Calculate the starting X,Y position of the canvas, width and height of the canvas and width/height of single yard of the canvas.
         */
        val startX = rect.lowerLeftX
        val startY = rect.lowerLeftY
        val width = rect.width
        val height = rect.height
        val yard = width / footballType.fieldWidthYards
        val extraYards = BOTTOM_YARDS
        // Route width grows with the yard size plus a user setting: at 4 pt per yard and
        // routeThickness 5, it is 1.6 + 1 = 2.6 pt.
        val routeThickness = yard * 0.4f + config.routeThickness * 0.2f

        /**
         * Draw the field side lines
         */
        contentStream.setLineWidth(yard / 10f)
        // Sidelines are gray and a tenth of a yard wide.
        contentStream.setStrokingColor(Color.GRAY)

        contentStream.moveTo(startX, startY)
        // Each sideline runs from the bottom up to the far end of the field, fieldHeightYards +
        // BOTTOM_YARDS − snapYard yards above the bottom, capped at the rect's height.
        contentStream.lineTo(
            startX,
            startY + ((footballType.fieldHeightYards + extraYards - play.snapYard) * yard).coerceAtMost(
                height
            )
        )
        contentStream.stroke()

        contentStream.moveTo(startX + width, startY)
        contentStream.lineTo(
            startX + width,
            startY + ((footballType.fieldHeightYards + extraYards - play.snapYard) * yard).coerceAtMost(
                height
            )
        )
        contentStream.stroke()

        /**
         * Draw the yard lines
         */
        var totalYards = (play.snapYard - extraYards + 3).coerceAtLeast(0)

        // The first mark sits 3 yards above the bottom edge, and totalYards holds its field yard.
        // The bottom edge is field yard snapYard − BOTTOM_YARDS, so a snap at yard 20 starts the
        // count at 11.
        var i = startY + (yard * 3)
        // One pass per yard, up to the rect's top; i and totalYards move together.
        while (i <= startY + rect.height) {
            // Nothing is drawn in the middle of the near end zone.
            if (totalYards != footballType.fieldEndZoneHeightYards / 2) {
                // Watermark in the middle of the far end zone
                if (totalYards == footballType.fieldHeightYards - (footballType.fieldEndZoneHeightYards / 2)) {
                    // The watermark is 5 yards tall and centred across the field on this mark's
                    // line.
                    val text = "Fieldmark"
                    val fontSize = yard * 5f
                    val font = PDType1Font(Standard14Fonts.FontName.TIMES_ITALIC)
                    val textWidth = font.getStringWidth(text) / 1000 * fontSize
                    val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                    contentStream.setNonStrokingColor(Color.LIGHT_GRAY)
                    contentStream.beginText()
                    contentStream.setFont(font, fontSize)
                    contentStream.newLineAtOffset(
                        startX + rect.width / 2 - textWidth / 2,
                        i - textHeight / 2
                    )

                    contentStream.showText(text)
                    contentStream.endText()
                }
                // 5 yard line
                else if (config.draw5YardLines && totalYards % 5 == 0 && totalYards in 0..footballType.fieldHeightYards) {
                    // Full-width lines every 5 yards, drawn only within 0..fieldHeightYards. This
                    // branch is checked before the one-yard ticks, so it wins where both apply.
                    contentStream.moveTo(startX, i)
                    contentStream.lineTo(startX + width, i)
                    contentStream.stroke()
                }
                // One yard lines
                else if (config.drawYardLines && (totalYards <= footballType.fieldHeightYards - footballType.fieldEndZoneHeightYards && totalYards >= footballType.fieldEndZoneHeightYards)) {
                    // Yard ticks are 2-yard stubs in from each sideline, drawn only between the
                    // two end zones. When 5-yard lines are off, multiples of 5 fall through to
                    // this branch as well.
                    contentStream.moveTo(startX, i)
                    contentStream.lineTo(startX + yard * 2, i)
                    contentStream.stroke()

                    contentStream.moveTo(startX + width - yard * 2, i)
                    contentStream.lineTo(startX + width, i)
                    contentStream.stroke()
                }
            }

            totalYards++
            i += yard
        }

        /**
         * Draw the shapes
         */
        play.shapes.forEach { shape ->
            drawShape(contentStream, shape, rect, yard, footballType)
        }

        /**
         * Draw the football on the canvas if the team unit is Defence
         */
        if (play.teamUnit == TeamUnit.Defense) {
            // For a defensive play, the ball sits at the field origin, turned 90°, in a fixed RGB
            // colour.
            drawFootball(
                contentStream,
                getCanvasPosition(rect, Offset.Zero, yard),
                yard,
                90f,
                Color(
                    150,
                    75,
                    0
                )
            )
        }

        /**
         * Draw middle line on the canvas if the team unit is Offense
         */
        if (play.teamUnit == TeamUnit.Offense && config.drawMiddleLine) {
            // middleLine is a field x in yards; the dashed line spans the rect's full height at
            // that x.
            val middleLinePosition = getCanvasPosition(rect, Offset(play.formation.middleLine, 0f), yard)

            // Dashes and gaps are half a yard each, and the line is an eighth of a yard wide.
            contentStream.setLineDashPattern(floatArrayOf(yard / 2f, yard / 2f), 0f)
            contentStream.setLineWidth(yard / 8)
            contentStream.setStrokingColor(Color.BLACK)

            contentStream.moveTo(middleLinePosition.x, rect.lowerLeftY)
            contentStream.lineTo(middleLinePosition.x, rect.upperRightY)
            contentStream.stroke()
        }

        /**
         * Draw opposing team players first so they can be drawn below the play players.
         */
        play.opposingFormation?.players?.forEach { opposingPlayer ->
            drawPlayer(
                contentStream,
                rect,
                opposingPlayer,
                footballType,
                play.formation.middleLine,
                routeThickness,
                config.includeTags,
                play.snapYard,
            )
        }

        /**
         * Draw play players
         */
        play.formation.players.forEach { formationPlayer ->
            drawPlayer(
                contentStream,
                rect,
                formationPlayer,
                footballType,
                play.formation.middleLine,
                routeThickness,
                config.includeTags,
                play.snapYard,
            )
        }

        // Freehand lines are dashed one yard on and two thirds of a yard off, at route width. This
        // dash is set after the players because drawing their routes changes the dash.
        contentStream.setLineDashPattern(
            floatArrayOf(
                yard,
                yard / 1.5f,
            ),
            0f,
        )
        contentStream.setLineWidth(routeThickness)

        /**
         * Draw user's drawing lines
         */
        play.lines.forEach { routeMark ->
            routeMark.points.forEachIndexed { i, point ->
                if (routeMark.points.size > i + 1) {
                    val endPoint = routeMark.points[i + 1]
                    // Each pair of consecutive points becomes one segment with its own arrowhead
                    // at its far end.
                    val startPosition = getCanvasPosition(rect, Offset(point.x, point.y), yard)
                    val endPosition = getCanvasPosition(rect, Offset(endPoint.x, endPoint.y), yard)
                    // getAngle returns degrees clockwise from straight up, which matches
                    // getNewPosition's convention when playerStartRight is false; that is why
                    // drawLineArrow receives false.
                    val angle = getAngle(startPosition, endPosition)
                    val color = Color(
                        routeMark.color.red,
                        routeMark.color.green,
                        routeMark.color.blue,
                        routeMark.color.alpha,
                    )

                    contentStream.setStrokingColor(color)
                    contentStream.moveTo(startPosition.x, startPosition.y)
                    contentStream.lineTo(endPosition.x, endPosition.y)
                    contentStream.stroke()

                    drawLineArrow(contentStream, endPosition, angle, color, yard, false)
                }
            }
        }

        /**
         * Draw football from user's playbook on canvas
         */
        play.footballs.forEach { playFootball ->
            drawFootball(
                contentStream,
                getCanvasPosition(rect, Offset(playFootball.position.x, playFootball.position.y), yard),
                yard,
                45f,
                Color(
                    playFootball.color.red,
                    playFootball.color.green,
                    playFootball.color.blue,
                    playFootball.color.alpha,
                ),
            )
        }

        /**
         * Draw the play's notes on top, as the playground draws them
         */
        play.notes.forEach { note ->
            drawNote(contentStream, note, getCanvasPosition(rect, Offset(note.position.x, note.position.y), yard), yard)
        }

        // The dash is reset so that text and shapes drawn later on the same stream come out solid.
        contentStream.setLineDashPattern(
            floatArrayOf(),
            0f,
        )
    }

    /**
     * A note centred on its field position: bold text in the note colour, one line per text line,
     * on a rounded box of the same colour at [NOTE_BACKGROUND_ALPHA], padded by [NOTE_PADDING_YARDS].
     */
    private fun drawNote(contentStream: PDPageContentStream, note: Note, center: Offset, yard: Float) {
        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        // The font size scales with the yard, so a note keeps its size relative to the field in
        // any cell.
        val fontSize = yard * note.fontSize * NOTE_FONT_SCALE
        val lineHeight = fontSize * NOTE_LINE_HEIGHT
        // lines() returns at least one entry, even for empty text, so maxOf below always has a
        // value to measure.
        val lines = note.text.lines()
        val padding = yard * NOTE_PADDING_YARDS
        val width = lines.maxOf { font.getStringWidth(it) / 1000 * fontSize } + padding * 2
        // The box is as wide as the widest line and as tall as all lines together, each with
        // padding on both sides.
        val height = lines.size * lineHeight + padding * 2
        val left = center.x - width / 2
        val bottom = center.y - height / 2
        // Only the RGB channels are used. The box gets its transparency from the graphics state,
        // while the text stays opaque.
        val color = Color(note.color.red, note.color.green, note.color.blue)

        val backgroundGS = PDExtendedGraphicsState()
        backgroundGS.setNonStrokingAlphaConstant(NOTE_BACKGROUND_ALPHA)
        // The alpha graphics state is set inside a save/restore pair, so it does not fade anything
        // drawn after the box.
        contentStream.saveGraphicsState()
        contentStream.setGraphicsStateParameters(backgroundGS)
        contentStream.setNonStrokingColor(color)
        // A rounded rectangle; each corner is a quarter circle drawn as one Bezier curve.
        val r = yard * NOTE_CORNER_YARDS
        // 0.5523 times the radius is the usual control distance for drawing a quarter circle as
        // one cubic Bezier curve.
        val k = r * 0.5523f
        val right = left + width
        val top = bottom + height
        // The path runs counter-clockwise from the bottom edge, rounding each corner with one
        // curve.
        contentStream.moveTo(left + r, bottom)
        contentStream.lineTo(right - r, bottom)
        contentStream.curveTo(right - r + k, bottom, right, bottom + r - k, right, bottom + r)
        contentStream.lineTo(right, top - r)
        contentStream.curveTo(right, top - r + k, right - r + k, top, right - r, top)
        contentStream.lineTo(left + r, top)
        contentStream.curveTo(left + r - k, top, left, top - r + k, left, top - r)
        contentStream.lineTo(left, bottom + r)
        contentStream.curveTo(left, bottom + r - k, left + r - k, bottom, left + r, bottom)
        contentStream.closePath()
        contentStream.fill()
        contentStream.restoreGraphicsState()

        val capHeight = font.fontDescriptor.capHeight / 1000 * fontSize
        lines.forEachIndexed { index, line ->
            val lineWidth = font.getStringWidth(line) / 1000 * fontSize
            // Lines run downward from the top padding, each centred in its line height.
            val baseline = top - padding - index * lineHeight - lineHeight / 2 - capHeight / 2
            contentStream.setNonStrokingColor(color)
            contentStream.beginText()
            contentStream.setFont(font, fontSize)
            // Each line is centred on the note's x.
            contentStream.newLineAtOffset(center.x - lineWidth / 2, baseline)
            contentStream.showText(line)
            contentStream.endText()
        }
    }

    /**
     * Draws a player's routes first and the player's marker after them, so the marker covers the
     * point where the routes start. The motion route starts from the player's own spot. The
     * alternative and regular routes start where the motion ends, and whether they are mirrored is
     * decided by that end point against the middle line.
     */
    private fun drawPlayer(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        player: FormationPlayer,
        footballType: FootballType,
        middleLine: Float,
        routeThickness: Float,
        includeTags: Boolean,
        snapYard: Int,
    ) {
        val yard = rect.width / footballType.fieldWidthYards

        val color =
            Color(player.color.red, player.color.green, player.color.blue, player.color.alpha)
        val routeColor = Color(
            player.routeColor.red,
            player.routeColor.green,
            player.routeColor.blue,
            player.routeColor.alpha
        )
        // Page position of the player: x from the rect's centre, y from 12 yards above its bottom.
        // With 4 pt yards, a player at (−3, −5) lands 12 pt left of the centre and 28 pt above the
        // bottom.
        val playerX = rect.lowerLeftX + rect.width / 2 + (player.x * yard)
        val playerY = rect.lowerLeftY + (12 * yard) + (player.y * yard)

        // A player right of the middle line has the x direction of its routes mirrored by
        // getNewPosition.
        val playerStartRight = player.x > middleLine

        val motionRouteEndPosition = player.motionRoute?.let {
            // Route steps work in yard-scaled offsets from the field origin, not in page points;
            // drawRouteStep converts them only when it draws.
            drawRouteStep(
                contentStream,
                rect,
                Offset(player.x * yard, player.y * yard),
                0f,
                0,
                it.steps,
                yard,
                playerStartRight,
                routeColor,
                RouteType.MOTION,
                footballType,
                it.endType,
                routeThickness,
                snapYard,
            )

            // calculateFinalFieldMomentum gives the motion's end in field yards. That computed
            // position, not anything read from the drawing, is where the following routes start.
            it.calculateFinalFieldMomentum(
                Offset(player.x, player.y),
                0f,
                playerStartRight,
                footballType
            )
        }
        // Without a motion route, the routes start at the player's own spot.
        val playerX1 = motionRouteEndPosition?.position?.x ?: player.x
        val playerY1 = motionRouteEndPosition?.position?.y ?: player.y
        val playerStartRight2 = playerX1 > middleLine

        // The alternative route is drawn before the regular one, so the regular route lies on top
        // where the two overlap.
        player.alternativeRoute?.let {
            drawRouteStep(
                contentStream,
                rect,
                Offset(playerX1 * yard, playerY1 * yard),
                0f,
                0,
                it.steps,
                yard,
                playerStartRight2,
                routeColor,
                RouteType.ALTERNATIVE,
                footballType,
                it.endType,
                routeThickness,
                snapYard,
            )
        }
        player.route?.let {
            drawRouteStep(
                contentStream,
                rect,
                Offset(playerX1 * yard, playerY1 * yard),
                0f,
                0,
                it.steps,
                yard,
                playerStartRight2,
                routeColor,
                RouteType.REGULAR,
                footballType,
                it.endType,
                routeThickness,
                snapYard,
            )
        }

        // Marker sizes in yards: a circle of radius 1, a square 2 wide, a star of outer radius 1.5
        // and a triangle of side 2.
        when (player.shape) {
            FormationPlayerShape.CIRCLE -> {
                drawCircle(contentStream, playerX, playerY, yard, color)
            }

            FormationPlayerShape.SQUARE -> {
                // drawRect takes the top-left corner, so starting one yard left and one yard up
                // centres the 2-yard square on the player.
                drawRect(
                    contentStream,
                    Offset(playerX - yard, playerY + yard),
                    Size(yard, yard) * 2f,
                    color
                )
            }

            FormationPlayerShape.STAR -> {
                drawStar(contentStream, playerX, playerY, yard * 1.5f, color)
            }

            FormationPlayerShape.TRIANGLE -> {
                drawTriangle(contentStream, playerX, playerY, yard * 2f, color)
            }
        }

        // A tag is drawn only when includeTags is set and the tag's trimmed text is not empty.
        if (includeTags && player.tag != null) {
            val text = player.tag.trim()
            if (text.isNotEmpty()) {
                // The tag text takes a colour that contrasts with the player's fill.
                val textColor = player.color.contrastColor()
                val textColor2 = Color(
                    textColor.red,
                    textColor.green,
                    textColor.blue,
                    textColor.alpha
                )
                // A single character is drawn 1.5 yards tall and longer tags 1.2 yards, so short
                // tags fill more of the marker.
                val fontSize = if (text.length > 1) {
                    yard * 1.2f
                } else {
                    yard * 1.5f
                }
                val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
                val textWidth = font.getStringWidth(text) / 1000 * fontSize
                val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

                contentStream.setNonStrokingColor(textColor2)
                contentStream.beginText()
                contentStream.setFont(font, fontSize)

                // Centred on the player by half its width and half its cap height.
                contentStream.newLineAtOffset(
                    playerX - (textWidth / 2),
                    playerY - (textHeight / 2)
                )
                contentStream.showText(text)
                contentStream.endText()
            }

        }
    }

    /**
     * Draws the step at routeIndex, then recurses into the next step with the new end position and
     * heading, so a whole route is one chain of calls. Angles are in degrees, with 0 pointing
     * straight up the field; getNewPosition mirrors x by side. The last step of a non-motion route
     * ends with the route's end marker.
     */
    private fun drawRouteStep(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        start: Offset,
        currentAngle: Float,
        routeIndex: Int,
        routeSteps: List<RouteStep>,
        yard: Float,
        playerStartRight: Boolean,
        color: Color,
        type: RouteType,
        footballType: FootballType,
        routeEndType: RouteEndType,
        routeThickness: Float,
        snapYard: Int,
    ) {
        // The chain stops past the last step. A motion route stops here too, because its last step
        // falls through to the recursive call instead of drawing an end marker.
        if (routeIndex >= routeSteps.size) return

        when (val step = routeSteps[routeIndex]) {
            is RouteStep.RunDistance -> {
                // A straight run keeps the current heading for step.yards.
                val end = getNewPosition(start, currentAngle, step.yards, yard, playerStartRight)
                drawRouteDistance(
                    contentStream,
                    rect,
                    start,
                    end,
                    yard,
                    color,
                    type,
                    routeThickness
                )
                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        currentAngle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        currentAngle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }

            is RouteStep.Cut -> {
                // A cut turns by step.degrees and then runs one yard in the new heading. Example:
                // a right-side player heading 0 who cuts 90 ends up at −90, which moves one yard
                // further to the right.
                val angle = currentAngle - step.degrees
                val end = getNewPosition(start, angle, 1f, yard, playerStartRight)
                drawRouteDistance(
                    contentStream,
                    rect,
                    start,
                    end,
                    yard,
                    color,
                    type,
                    routeThickness
                )
                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        angle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        angle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }

            is RouteStep.Delay -> {
                // A delay adds no movement. The rest of the route is drawn first and the delay
                // icon last, so the icon sits over the segments that follow.
                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        start,
                        currentAngle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        start,
                        currentAngle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
                drawRouteDelay(contentStream, rect, start, yard, color, step.millis)
            }

            is RouteStep.RunTarget -> {
                // The number of field yards visible above the origin: a 100 pt tall rect at 4 pt
                // per yard gives 25 − 12 = 13.
                val totalYards = (rect.height / yard).roundToInt() - BOTTOM_YARDS
                // The run may reach neither past the far end of the field nor within 2 yards of
                // the rect's top, whichever comes first. The limit is in yard-scaled points, like
                // start.
                val yLimit = minOf(
                    footballType.fieldHeightYards - snapYard,
                    totalYards - 2
                ) * yard
                val end = getNewPositionForTarget(
                    start,
                    currentAngle,
                    step.target,
                    step.yards,
                    yard,
                    playerStartRight,
                    yLimit,
                    footballType,
                )
                drawRouteDistance(
                    contentStream,
                    rect,
                    start,
                    end,
                    yard,
                    color,
                    type,
                    routeThickness
                )
                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        currentAngle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness,
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        currentAngle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }

            is RouteStep.SoftCut -> {
                // A soft cut runs step.yards ahead to a control point, turns, then runs step.yards
                // again in the new heading. The curve bends toward the control point rather than
                // passing through it.
                val controlPoint = getNewPosition(start, currentAngle, step.yards, yard, playerStartRight)

                val angle = currentAngle - step.degrees
                val end = getNewPosition(controlPoint, angle, step.yards, yard, playerStartRight)

                // Converted to page points here, because the curve is drawn directly instead of
                // through drawRouteDistance.
                val adjustedStart = Offset(
                    rect.lowerLeftX + rect.width / 2 + start.x,
                    rect.lowerLeftY + (12 * yard) + start.y
                )
                val adjustedControlPoint = Offset(
                    rect.lowerLeftX + rect.width / 2 + controlPoint.x,
                    rect.lowerLeftY + (12 * yard) + controlPoint.y
                )
                val adjustedEnd = Offset(
                    rect.lowerLeftX + rect.width / 2 + end.x,
                    rect.lowerLeftY + (12 * yard) + end.y
                )

                contentStream.setStrokingColor(color)
                contentStream.setLineWidth(routeThickness)

                when (type) {
                    RouteType.REGULAR -> {
                        contentStream.setLineDashPattern(floatArrayOf(), 0f)
                    }

                    RouteType.ALTERNATIVE, RouteType.MOTION -> {
                        val dashPattern = floatArrayOf(yard / 2, yard / 2)
                        // The dash phase here is half a yard, whereas drawRouteDistance starts its
                        // dashes at 0.
                        contentStream.setLineDashPattern(dashPattern, yard / 2)
                    }
                }

                drawQuadraticBezier(
                    contentStream,
                    adjustedStart.x, adjustedStart.y,
                    adjustedControlPoint.x, adjustedControlPoint.y,
                    adjustedEnd.x, adjustedEnd.y
                )
                contentStream.stroke()

                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        angle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        angle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }

            is RouteStep.GlobalPoint -> {
                // A global point is an absolute field position in yards, whatever the step's
                // start.
                val end = Offset(step.point.x * yard, step.point.y * yard)
                // getAngle measures clockwise from straight up. For right-side players
                // getNewPosition mirrors x, so the angle is negated to keep the end marker
                // pointing along the segment.
                val angle = getAngle(start, end) * if (playerStartRight) -1 else 1

                drawRouteDistance(
                    contentStream,
                    rect,
                    start,
                    end,
                    yard,
                    color,
                    type,
                    routeThickness
                )

                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        angle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        angle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }

            is RouteStep.RelativePoint -> {
                // A relative point is an offset in yards from the current position, with its x
                // negated for right-side players.
                val end = Offset(
                    start.x + yard * step.point.x * if (playerStartRight) -1 else 1,
                    start.y + yard * step.point.y
                )
                val angle = getAngle(start, end) * if (playerStartRight) -1 else 1

                drawRouteDistance(
                    contentStream,
                    rect,
                    start,
                    end,
                    yard,
                    color,
                    type,
                    routeThickness
                )

                if (routeSteps.size == routeIndex + 1 && type != RouteType.MOTION) {
                    drawRouteEnd(
                        contentStream,
                        rect,
                        routeEndType,
                        end,
                        angle,
                        color,
                        yard,
                        playerStartRight,
                        routeThickness
                    )
                } else {
                    drawRouteStep(
                        contentStream,
                        rect,
                        end,
                        angle,
                        routeIndex + 1,
                        routeSteps,
                        yard,
                        playerStartRight,
                        color,
                        type,
                        footballType,
                        routeEndType,
                        routeThickness,
                        snapYard,
                    )
                }
            }
        }

    }

    /**
     * topLeft is the upper-left corner in PDF points, so the rectangle extends size.height
     * downward from it. When filled is set it is filled in the fill colour; otherwise it is
     * outlined in the stroke colour.
     */
    private fun drawRect(
        contentStream: PDPageContentStream,
        topLeft: Offset,
        size: Size,
        color: Color,
        filled: Boolean = true,
    ) {
        contentStream.addRect(topLeft.x, topLeft.y - size.height, size.width, size.height)
        if (filled) {
            contentStream.setNonStrokingColor(color)
            contentStream.fill()
        } else {
            contentStream.setStrokingColor(color)
            contentStream.stroke()
        }
    }

    /**
     * Fills a circle made of four cubic Bezier quarter arcs, starting at the top and going
     * clockwise.
     */
    private fun drawCircle(
        contentStream: PDPageContentStream,
        x: Float,
        y: Float,
        radius: Float,
        color: Color,
    ) {
        val magicConstant = 0.5522847498f // A constant used to approximate a circle with Bezier curves.
        val bezierOffset = magicConstant * radius

        contentStream.setNonStrokingColor(color)
        contentStream.moveTo(x, y + radius)
        contentStream.curveTo(
            x + bezierOffset,
            y + radius,
            x + radius,
            y + bezierOffset,
            x + radius,
            y
        )
        contentStream.curveTo(
            x + radius,
            y - bezierOffset,
            x + bezierOffset,
            y - radius,
            x,
            y - radius
        )
        contentStream.curveTo(
            x - bezierOffset,
            y - radius,
            x - radius,
            y - bezierOffset,
            x - radius,
            y
        )
        contentStream.curveTo(
            x - radius,
            y + bezierOffset,
            x - bezierOffset,
            y + radius,
            x,
            y + radius
        )
        contentStream.closePath()
        contentStream.fill()
    }

    private fun drawTriangle(
        contentStream: PDPageContentStream,
        centerX: Float,
        centerY: Float,
        sideLength: Float,
        color: Color,
    ) {
        // An equilateral triangle's height is side × √3 / 2. It is centred on the midpoint of its
        // height, so a 2-yard side at 4 pt per yard gives a 6.93 pt height with the tip 3.46 pt
        // above the centre.
        val height = (sideLength * sqrt(3.0) / 2).toFloat()
        val topX = centerX
        val topY = centerY + height / 2
        val leftX = centerX - sideLength / 2
        val leftY = centerY - height / 2
        val rightX = centerX + sideLength / 2
        val rightY = centerY - height / 2

        contentStream.setNonStrokingColor(color)
        contentStream.moveTo(topX, topY)
        contentStream.lineTo(leftX, leftY)
        contentStream.lineTo(rightX, rightY)
        contentStream.closePath()
        contentStream.fill()
    }

    private fun drawStar(
        contentStream: PDPageContentStream,
        centerX: Float,
        centerY: Float,
        outerRadius: Float,
        color: Color,
    ) {
        val numPoints = 5
        // The inner points sit at half the outer radius.
        val innerRadius = outerRadius * 0.5f

        contentStream.setNonStrokingColor(color)

        val angleOffset = -Math.PI / 2
        val points = mutableListOf<Pair<Float, Float>>()
        // Ten vertices 36° apart alternate between the outer and inner radius. Starting at −90°
        // with y = centre − r·sin puts the first vertex straight above the centre.
        for (i in 0 until numPoints * 2) {
            val angle = angleOffset + i * Math.PI / numPoints
            val radius = if (i % 2 == 0) outerRadius else innerRadius
            val x = (centerX + radius * cos(angle)).toFloat()
            val y = (centerY - radius * sin(angle)).toFloat()
            points.add(Pair(x, y))
        }

        contentStream.moveTo(points[0].first, points[0].second)
        for (i in 1 until points.size) {
            contentStream.lineTo(points[i].first, points[i].second)
        }
        contentStream.closePath()
        contentStream.fill()
    }

    /**
     * Outline version of drawCircle; it sets its own stroke colour and width.
     */
    private fun drawStrokeCircle(
        contentStream: PDPageContentStream,
        x: Float,
        y: Float,
        radius: Float,
        color: Color,
        thickness: Float,
    ) {
        val magicConstant = 0.5522847498f
        val bezierOffset = magicConstant * radius

        contentStream.setStrokingColor(color)
        contentStream.setLineWidth(thickness)
        contentStream.moveTo(x, y + radius)
        contentStream.curveTo(
            x + bezierOffset,
            y + radius,
            x + radius,
            y + bezierOffset,
            x + radius,
            y
        )
        contentStream.curveTo(
            x + radius,
            y - bezierOffset,
            x + bezierOffset,
            y - radius,
            x,
            y - radius
        )
        contentStream.curveTo(
            x - bezierOffset,
            y - radius,
            x - radius,
            y - bezierOffset,
            x - radius,
            y
        )
        contentStream.curveTo(
            x - radius,
            y + bezierOffset,
            x - bezierOffset,
            y + radius,
            x,
            y + radius
        )
        contentStream.closePath()
        contentStream.stroke()
    }

    private fun drawQuadraticBezier(
        contentStream: PDPageContentStream,
        startX: Float,
        startY: Float,
        controlX: Float,
        controlY: Float,
        endX: Float,
        endY: Float,
    ) {
        // Turns a quadratic curve into a cubic by placing each cubic control point two thirds of
        // the way from its end point toward the quadratic control point.
        val firstControlX = startX + 2f / 3f * (controlX - startX)
        val firstControlY = startY + 2f / 3f * (controlY - startY)

        val secondControlX = endX + 2f / 3f * (controlX - endX)
        val secondControlY = endY + 2f / 3f * (controlY - endY)

        contentStream.moveTo(startX, startY)
        contentStream.curveTo(firstControlX, firstControlY, secondControlX, secondControlY, endX, endY)
        // Strokes the path here, so the caller's current stroke colour, width and dash apply.
        contentStream.stroke()
    }

    /**
     * Draws the marker at a route's last point. Positions are yard-scaled offsets from the field
     * origin, which each marker helper converts to page points.
     */
    private fun drawRouteEnd(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        routeEndType: RouteEndType,
        position: Offset,
        angle: Float,
        color: Color,
        yard: Float,
        playerStartRight: Boolean,
        routeThickness: Float,
    ) {
        when (routeEndType) {
            RouteEndType.NONE -> {}
            RouteEndType.ARROW -> {
                drawArrow(
                    contentStream,
                    rect,
                    position,
                    angle,
                    color,
                    yard,
                    playerStartRight
                )
            }

            RouteEndType.BLOCK -> {
                drawBlock(
                    contentStream,
                    rect,
                    position,
                    angle,
                    color,
                    yard,
                    playerStartRight,
                    routeThickness
                )
            }

            RouteEndType.STOP -> {
                drawStop(
                    contentStream,
                    rect,
                    position,
                    angle,
                    color,
                    yard,
                    playerStartRight
                )
            }
        }
    }

    private fun drawArrow(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        position: Offset,
        angle: Float,
        color: Color,
        yard: Float,
        playerStartRight: Boolean,
    ) {
        val offset = Offset(
            rect.lowerLeftX + rect.width / 2 + position.x,
            rect.lowerLeftY + (12 * yard) + position.y
        )

        // The arrowhead's base is one yard across, half a yard on each side of the end point, and
        // its tip is one yard ahead along the heading.
        val left = getNewPosition(offset, angle - 90, 0.5f, yard, playerStartRight)
        val right = getNewPosition(offset, angle + 90, 0.5f, yard, playerStartRight)
        val end = getNewPosition(offset, angle, 1.0f, yard, playerStartRight)

        contentStream.setNonStrokingColor(color)
        contentStream.moveTo(left.x, left.y)
        contentStream.lineTo(right.x, right.y)
        contentStream.lineTo(end.x, end.y)
        contentStream.closePath()
        contentStream.fill()
    }

    private fun drawBlock(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        position: Offset,
        angle: Float,
        color: Color,
        yard: Float,
        playerStartRight: Boolean,
        routeThickness: Float,
    ) {
        val offset = Offset(
            rect.lowerLeftX + rect.width / 2 + position.x,
            rect.lowerLeftY + (12 * yard) + position.y
        )

        // A block is a bar 1.34 yards long across the heading, drawn at route width.
        val left = getNewPosition(offset, angle - 90, 0.67f, yard, playerStartRight)
        val right = getNewPosition(offset, angle + 90, 0.67f, yard, playerStartRight)

        contentStream.setStrokingColor(color)
        contentStream.setLineWidth(routeThickness)
        contentStream.moveTo(left.x, left.y)
        contentStream.lineTo(right.x, right.y)
        contentStream.stroke()
    }

    private fun drawStop(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        position: Offset,
        angle: Float,
        color: Color,
        yard: Float,
        playerStartRight: Boolean,
    ) {
        val offset = Offset(
            rect.lowerLeftX + rect.width / 2 + position.x,
            rect.lowerLeftY + (12 * yard) + position.y
        )

        // The stop circle is centred half a yard ahead of the end, with a radius of that same
        // distance, so the circle passes through the route's end point.
        val end = getNewPosition(offset, angle, 0.5f, yard, playerStartRight)
        val radius = distanceBetweenTwoPoints(offset, end)

        drawStrokeCircle(contentStream, end.x, end.y, radius, color, yard / 3f)
    }

    /**
     * Same arrowhead as drawArrow, but position is already in page points, so no conversion is
     * done.
     */
    private fun drawLineArrow(
        contentStream: PDPageContentStream,
        position: Offset,
        angle: Float,
        color: Color,
        yard: Float,
        playerStartRight: Boolean,
    ) {
        val left = getNewPosition(position, angle - 90, 0.5f, yard, playerStartRight)
        val right = getNewPosition(position, angle + 90, 0.5f, yard, playerStartRight)
        val end = getNewPosition(position, angle, 1.0f, yard, playerStartRight)

        contentStream.setNonStrokingColor(color)
        contentStream.moveTo(left.x, left.y)
        contentStream.lineTo(right.x, right.y)
        contentStream.lineTo(end.x, end.y)
        contentStream.closePath()
        contentStream.fill()
    }

    /**
     * Draws one straight segment after converting both ends from field-origin offsets to page
     * points. It then caps the far end with a filled dot as wide as the route, so consecutive
     * segments join without gaps.
     */
    private fun drawRouteDistance(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        currentPosition: Offset,
        newPosition: Offset,
        yard: Float,
        color: Color,
        type: RouteType,
        routeThickness: Float,
    ) {
        val adjustedCurrentPosition = Offset(
            rect.lowerLeftX + rect.width / 2 + currentPosition.x,
            rect.lowerLeftY + (12 * yard) + currentPosition.y
        )
        val adjustedNewPosition = Offset(
            rect.lowerLeftX + rect.width / 2 + newPosition.x,
            rect.lowerLeftY + (12 * yard) + newPosition.y
        )

        // Regular routes are solid; alternative and motion routes are dashed half a yard on and
        // half a yard off.
        when (type) {
            RouteType.REGULAR -> {
                contentStream.setLineDashPattern(floatArrayOf(), 0f)
            }

            RouteType.ALTERNATIVE, RouteType.MOTION -> {
                contentStream.setLineDashPattern(floatArrayOf(yard / 2, yard / 2), 0f)
            }
        }

        contentStream.setStrokingColor(color)
        contentStream.setLineWidth(routeThickness)
        contentStream.moveTo(adjustedCurrentPosition.x, adjustedCurrentPosition.y)
        contentStream.lineTo(adjustedNewPosition.x, adjustedNewPosition.y)
        contentStream.stroke()

        drawCircle(
            contentStream,
            adjustedNewPosition.x,
            adjustedNewPosition.y,
            routeThickness / 2f,
            color
        )
    }

    /**
     * Rotates (x, y) about the centre by angleRad, counter-clockwise in PDF space.
     */
    private fun calculateRotatedPoint(
        x: Float,
        y: Float,
        centerX: Float,
        centerY: Float,
        angleRad: Float,
    ): Pair<Float, Float> {
        val deltaX = x - centerX
        val deltaY = y - centerY

        val rotatedX = deltaX * cos(angleRad) - deltaY * sin(angleRad)
        val rotatedY = deltaX * sin(angleRad) + deltaY * cos(angleRad)

        return Pair(rotatedX + centerX, rotatedY + centerY)
    }

    /**
     * The fill alpha comes from the shape's colour through an extended graphics state that is set
     * without save/restore, which is why it is set back to opaque after the shape.
     */
    private fun drawShape(
        contentStream: PDPageContentStream,
        shape: Shape,
        rect: PDRectangle,
        yard: Float,
        footballType: FootballType,
    ) {
        val color =
            Color(
                shape.color.red,
                shape.color.green,
                shape.color.blue,
                shape.color.alpha
            )
        val transparencyGS = PDExtendedGraphicsState()
        // The non-stroking alpha affects fills, and every shape here is filled.
        transparencyGS.setNonStrokingAlphaConstant(shape.color.alpha)
        contentStream.setGraphicsStateParameters(transparencyGS)

        when (shape) {
            is Shape.Rect -> {
                drawRect(
                    contentStream,
                    getCanvasPosition(rect, shape.topLeft, yard),
                    shape.size * yard,
                    color,
                )
            }

            is Shape.Circle -> {
                val position = getCanvasPosition(rect, shape.center, yard)
                drawCircle(
                    contentStream,
                    position.x,
                    position.y,
                    shape.radius * yard,
                    color,
                )
            }

            is Shape.Oval -> {
                drawOval(
                    contentStream,
                    getCanvasPosition(rect, shape.topLeft, yard),
                    shape.size * yard,
                    color,
                    )
            }
        }

        // Restores full opacity so the players and routes drawn later are not faded.
        val defaultGS = PDExtendedGraphicsState()
        defaultGS.setNonStrokingAlphaConstant(1f)
        contentStream.setGraphicsStateParameters(defaultGS)
    }

    /**
     * Fills an ellipse inside the box whose upper-left corner is position, as a polygon of 37
     * points taken at 10° steps.
     */
    private fun drawOval(
        contentStream: PDPageContentStream,
        position: Offset,
        size: Size,
        color: Color,
    ) {
        val centerX = position.x + size.width / 2
        val centerY = position.y - size.height / 2

        contentStream.setNonStrokingColor(color)

        contentStream.moveTo(centerX - size.width / 2, centerY)

        // With a rotation of zero, calculateRotatedPoint returns each point unchanged.
        val angleRotation = 0f

        val steps = 360
        for (i in 0..steps step 10) {
            val theta = i * (PI / 180)

            val x = centerX + (size.width / 2) * cos(theta)
            val y = centerY + (size.height / 2) * sin(theta)

            val (rotatedX, rotatedY) = calculateRotatedPoint(
                x.toFloat(),
                y.toFloat(),
                centerX,
                centerY,
                angleRotation
            )
            contentStream.lineTo(rotatedX, rotatedY)
        }

        contentStream.closePath()
        contentStream.fill()
    }

    /**
     * Fills an ellipse two yards long whose length is 1.65 times its height, rotated by angle
     * degrees about center. It then paints a white seam and four white laces rotated the same way.
     */
    private fun drawFootball(
        contentStream: PDPageContentStream,
        center: Offset,
        yard: Float,
        angle: Float,
        color: Color,
    ) {
        val footballWidth = yard * 2f
        // At 4 pt per yard the ball is 8 pt long and about 4.85 pt high.
        val footballHeight = footballWidth / 1.65f

        val footballStartX = center.x
        val footballStartY = center.y

        contentStream.setNonStrokingColor(color)

        contentStream.moveTo(center.x - footballWidth / 2, center.y)

        val steps = 360
        for (i in 0..steps step 10) {
            val theta = i * (PI / 180)

            val x = center.x + (footballWidth / 2) * cos(theta)
            val y = center.y + (footballHeight / 2) * sin(theta)

            val (rotatedX, rotatedY) = calculateRotatedPoint(
                x.toFloat(),
                y.toFloat(),
                center.x,
                center.y,
                Math.toRadians(angle.toDouble()).toFloat(),
            )

            contentStream.lineTo(rotatedX, rotatedY)
        }

        contentStream.closePath()
        contentStream.fill()

        contentStream.setNonStrokingColor(Color.WHITE)

        // For an 8 pt ball, each lace is about 1.33 pt long and 0.33 pt thick, and the laces are 1
        // pt apart, at −1.5, −0.5, 0.5 and 1.5 pt from the centre.
        val lineWidth = footballWidth / 6
        val lineHeight = lineWidth / 4
        val lineGap = lineWidth / 2

        val numberOfLines = 4
        val totalLineWidth = (numberOfLines - 1) * (lineHeight + lineGap)
        // Centres the set of laces on the ball.
        val startX = -totalLineWidth / 2

        for (i in 0 until numberOfLines) {
            val lineX = startX + i * (lineHeight + lineGap)
            // The corners are built and rotated around the origin, then shifted to the ball's
            // centre, so the laces turn with the ball.
            val corners = listOf(
                Pair(lineX - lineHeight / 2, -lineWidth / 2),
                Pair(lineX + lineHeight / 2, -lineWidth / 2),
                Pair(lineX + lineHeight / 2, lineWidth / 2),
                Pair(lineX - lineHeight / 2, lineWidth / 2)
            ).map {
                calculateRotatedPoint(
                    it.first,
                    it.second,
                    0f,
                    0f,
                    Math.toRadians(angle.toDouble()).toFloat()
                )
            }

            val rotatedCorners = corners.map { Pair(it.first + footballStartX, it.second + footballStartY) }

            contentStream.moveTo(rotatedCorners[0].first, rotatedCorners[0].second)
            rotatedCorners.drop(1).forEach {
                contentStream.lineTo(it.first, it.second)
            }

            contentStream.closePath()
            contentStream.fill()
        }

        // The seam runs half the ball's length along its long axis and is as thick as a lace.
        val centralCorners = listOf(
            Pair(-footballWidth / 4, -lineHeight / 2),
            Pair(footballWidth / 4, -lineHeight / 2),
            Pair(footballWidth / 4, lineHeight / 2),
            Pair(-footballWidth / 4, lineHeight / 2)
        ).map {
            calculateRotatedPoint(
                it.first,
                it.second,
                0f,
                0f,
                Math.toRadians(angle.toDouble()).toFloat()
            )
        }

        val rotatedCentralCorners = centralCorners.map { Pair(it.first + footballStartX, it.second + footballStartY) }

        contentStream.moveTo(rotatedCentralCorners[0].first, rotatedCentralCorners[0].second)
        rotatedCentralCorners.drop(1).forEach {
            contentStream.lineTo(it.first, it.second)
        }

        contentStream.closePath()
        contentStream.fill()
    }

    /**
     * Draws a delay badge at the route point: a white circle 0.75 yards in radius with a coloured
     * rim, a tick at its upper right and a short bar above it, with the delay in seconds inside.
     */
    private fun drawRouteDelay(
        contentStream: PDPageContentStream,
        rect: PDRectangle,
        position: Offset,
        yard: Float,
        color: Color,
        delayMillis: Int,
    ) {
        val offsetPosition = Offset(
            rect.lowerLeftX + rect.width / 2 + position.x,
            rect.lowerLeftY + (12 * yard) + position.y
        )

        val radius = yard * 0.75f
        val strokeWidth = radius * 0.25f

        contentStream.setLineWidth(strokeWidth)
        contentStream.setLineCapStyle(1) // 1 = round cap
        contentStream.setStrokingColor(color)

        // The tick is stroked before the white circle, so the circle's fill hides its inner end
        // and only the part outside the rim stays visible.
        contentStream.moveTo(offsetPosition.x + radius * 0.45f, offsetPosition.y + radius * 0.65f)
        contentStream.lineTo(offsetPosition.x + radius * 0.75f, offsetPosition.y + radius * 0.95f)
        contentStream.stroke()

        drawCircle(contentStream, offsetPosition.x, offsetPosition.y, radius, Color.WHITE)

        drawStrokeCircle(contentStream, offsetPosition.x, offsetPosition.y, radius, color, strokeWidth)

        contentStream.setLineWidth(strokeWidth)
        val textY = offsetPosition.y + radius * 1.35f
        contentStream.moveTo(offsetPosition.x - radius * 0.35f, textY)
        contentStream.lineTo(offsetPosition.x + radius * 0.35f, textY)
        contentStream.stroke()

        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        // Milliseconds become seconds with one decimal and a trailing double quote, so 1500
        // becomes 1.5". String.format uses the default locale, so the decimal mark follows it.
        val delayText = String.format("%.1f", delayMillis / 1000f) + "\""
        val fontSize = radius * 0.85f
        val textWidth = font.getStringWidth(delayText) / 1000 * fontSize
        val textHeight = font.fontDescriptor.capHeight / 1000 * fontSize

        contentStream.setNonStrokingColor(color)
        contentStream.beginText()
        contentStream.setFont(font, fontSize)
        contentStream.newLineAtOffset(
            offsetPosition.x - (textWidth / 2),
            offsetPosition.y - (textHeight / 2)
        )
        contentStream.showText(delayText)
        contentStream.endText()
    }

    /**
     * Moves yards along a heading where 0° is straight up, with x mirrored by side: at 90° a
     * right-side player moves left and a left-side player moves right. Example: heading 0 for 5
     * yards at 4 pt per yard adds 20 pt to y and nothing to x.
     */
    private fun getNewPosition(
        start: Offset,
        currentAngle: Float,
        yards: Float,
        yard: Float,
        playerStartRight: Boolean
    ): Offset {
        return Offset(
            x = (start.x + cos((currentAngle + 90) / 180 * PI) * (yards * yard) * if (playerStartRight) 1 else -1).toFloat(),
            y = (start.y + sin((currentAngle + 90) / 180 * PI) * (yards * yard)).toFloat()
        )
    }

    /**
     * When an end of a segment lies above yLimit, pulls it back along the segment's slope onto y =
     * yLimit. An end at or below the limit is returned unchanged.
     */
    private fun limitLineY(
        start: Offset,
        end: Offset,
        yLimit: Float
    ): Pair<Offset, Offset> {
        var adjustedStart = start
        var adjustedEnd = end

        if (start.y > yLimit) {
            // Moving along the line by a change in y shifts x by that change divided by the slope.
            val m = (end.y - start.y) / (end.x - start.x)
            adjustedStart = Offset(start.x + (yLimit - start.y) / m, yLimit)
        }

        if (end.y > yLimit) {
            val m = (end.y - start.y) / (end.x - start.x)
            adjustedEnd = Offset(end.x + (yLimit - end.y) / m, yLimit)
        }

        return Pair(adjustedStart, adjustedEnd)
    }

    private fun getNewPositionForTarget(
        start: Offset,
        currentAngle: Float,
        target: RouteTarget,
        yards: Float,
        yard: Float,
        playerStartRight: Boolean,
        yLimit: Float,
        footballType: FootballType,
    ): Offset {
        // Adding 180° for left-side players brings both sides onto one convention before the angle
        // is normalised into 0 to 360.
        val cuts = if (playerStartRight) 0 else 180
        val normalizedNewAngle = (((currentAngle + cuts) % 360) + 360) % 360

        // A heading of exactly 0 or 180 goes straight to y = 15 yards at the current x.
        val offset = if (normalizedNewAngle == 0f) {
            Offset(start.x, yard * 15f)
        } else if (normalizedNewAngle == 180f) {
            Offset(start.x, yard * 15f)
        } else {
            // END targets aim past a sideline by yards: past the right one when the normalised
            // heading is above 180, past the left one otherwise. Other targets aim at x = yards
            // from the centre.
            val calculatedX = if (target == RouteTarget.END && normalizedNewAngle > 180f) {
                (yard * footballType.fieldHalfWidthYards) + (yards * yard)
            } else if (target == RouteTarget.END) {
                (yard * -1 * footballType.fieldHalfWidthYards) - (yards * yard)
            } else {
                (yard * 0f) + (yards * yard)
            }
            // y follows from the heading: calculateDistance finds how far to travel along this
            // angle to reach calculatedX, and that distance is turned into a rise. For a
            // right-side player heading −45° (315°), the rise equals the run in x.
            val calculatedY = (start.y + sin((normalizedNewAngle + 90) / 180 * PI) * (calculateDistance(
                calculatedX,
                start.x,
                normalizedNewAngle,
                yard,
                playerStartRight
            ) * yard)).toFloat()

            Offset(calculatedX, calculatedY)
        }

        // Only the end point is clipped to yLimit; the start returned alongside it is ignored.
        val (_, limitedEndPoint) = limitLineY(start, offset, yLimit)

        return limitedEndPoint
    }

    /**
     * Converts field yards to page points: x from the rect's centre, y from 12 yards above its
     * bottom. Example: a rect at (100, 200), 100 pt wide, 4 pt per yard, and position (2, 5) give
     * (158, 268).
     */
    private fun getCanvasPosition(
        rect: PDRectangle,
        position: Offset,
        yard: Float
    ): Offset {
        return Offset(
            x = rect.lowerLeftX + (rect.width / 2) + (position.x * yard),
            y = rect.lowerLeftY + (12 * yard) + (position.y * yard),
        )
    }

    /**
     * Heading from start to end in degrees, measured clockwise from straight up because atan2
     * takes dx before dy, then shifted into 0 to 360.
     */
    private fun getAngle(start: Offset, end: Offset): Float {
        val dx = end.x - start.x
        val dy = end.y - start.y
        val angle = atan2(dx, dy)
        // 57.295776 is the number of degrees in one radian.
        var degrees = angle * 57.295776f

        if (degrees < 0) {
            degrees += 360f
        }

        return degrees
    }

    /**
     * Inverts getNewPosition's x step: returns how many yards to travel along angle so that x
     * moves from startX to newX.
     */
    private fun calculateDistance(newX: Float, startX: Float, angle: Float, yard: Float, playerStartRight: Boolean): Float {
        return (newX - startX) / (cos((angle + 90) / 180 * PI) * yard * if (playerStartRight) 1 else -1).toFloat()
    }

    /**
     * getCanvasPosition and the route helpers write their 12-yard offset as a literal with the
     * same value as BOTTOM_YARDS.
     */
    private companion object {
        // Yards of field drawn below the line of scrimmage
        const val BOTTOM_YARDS = 12
    }
}
