package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.AppViewModel

/** Function reference to [AppViewModel.showSnackbar]. */
private fun showSnackbarFromActions(viewModel: AppViewModel): (String) -> Unit = viewModel::showSnackbar
