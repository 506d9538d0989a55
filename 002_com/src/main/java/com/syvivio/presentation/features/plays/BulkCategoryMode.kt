package com.syvivio.presentation.features.plays

/** Which way a bulk category action runs: adding the category to, or removing it from, each play. */
enum class BulkCategoryMode { Add, Remove }
