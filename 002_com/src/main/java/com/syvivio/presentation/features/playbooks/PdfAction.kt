package com.syvivio.presentation.features.playbooks

/**
 * Which PDF destination an export drives: [Share] or [Export].
 */
enum class PdfAction { Share, Export }
