package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.AppViewModel

/** Function reference to [AppViewModel.showSnackbar]. */
private fun showSnackbarFromScreen(viewModel: AppViewModel): (String) -> Unit = viewModel::showSnackbar
