package com.syvivio.presentation.components

/**
 * Modèle léger pour afficher un dialog d'information simpliste (titre facultatif,
 * corps obligatoire, bouton principal personnalisable).
 */
data class InfoDialogData(
    val body: String,
    val onDismiss: () -> Unit = {},
    val title: String? = null,
    val buttonText: String = "OK",
)
