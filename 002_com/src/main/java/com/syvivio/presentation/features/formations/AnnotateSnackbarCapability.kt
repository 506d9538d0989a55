package com.syvivio.presentation.features.formations

import com.syvivio.presentation.AppViewModel

/** Passes messages on to [AppViewModel.showSnackbar]. */
internal fun annotateSnackbarCapability(appViewModel: AppViewModel): (String) -> Unit = appViewModel::showSnackbar
