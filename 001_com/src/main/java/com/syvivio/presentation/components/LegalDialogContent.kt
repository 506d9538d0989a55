/*
 * Both legal dialog bodies share one card. The card names the document, says its text is on the
 * web and opens its page under SyvivioConfig.apiBaseUrl through the platform's URI handler.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import com.syvivio.SyvivioConfig

/**
 * The path is appended to the API base URL, so both pages follow whichever server apiBaseUrl
 * points at.
 */
@Composable
fun TermsDialogContent() = LegalDocumentCard("Terms and Conditions", SyvivioConfig.apiBaseUrl + "/termsAndConditions")

@Composable
fun PrivacyPolicyDialogContent() = LegalDocumentCard("Privacy Policy", SyvivioConfig.apiBaseUrl + "/privacyPolicy")

/** Names the document and opens its page on the web. */
@Composable
private fun LegalDocumentCard(title: String, url: String) {
    // LocalUriHandler hands the address to the platform to open.
    val uriHandler = LocalUriHandler.current
    Surface(shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.widthIn(max = 420.dp).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            Text("The full text is published on our website.", style = MaterialTheme.typography.bodyMedium)
            // The button label repeats the title, for example Open Privacy Policy.
            NxButton(onClick = { uriHandler.openUri(url) }, accent = true) { Text("Open $title") }
        }
    }
}
