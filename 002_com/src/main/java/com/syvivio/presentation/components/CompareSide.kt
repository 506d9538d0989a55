package com.syvivio.presentation.components

/** Which side of a conflict comparison. */
enum class CompareSide { Theirs, Mine }
