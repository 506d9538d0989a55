package com.syvivio.presentation.features.playbooks.numbering

/** How a play is added to a paged notebook from the library. */
enum class LibraryAddStyle { SINGLE, PER_PAGE, MENU }
