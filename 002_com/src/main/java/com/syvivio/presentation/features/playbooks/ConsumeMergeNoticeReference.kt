package com.syvivio.presentation.features.playbooks

/** Function reference to [PlayCallSheetViewModel.consumeMergeNotice]. */
private fun consumeMergeNoticeReference(viewModel: PlayCallSheetViewModel): () -> String? = viewModel::consumeMergeNotice
