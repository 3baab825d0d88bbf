/*
 * Shows the help text and a link line whose text is also the URI opened through the platform's URI
 * handler when tapped.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.R

@Composable
fun InfoHelpScreen() {
    val uriHandler = LocalUriHandler.current
    // BackTopBar's default target sends the arrow and system back to TextSpeech.
    Scaffold(topBar = { BackTopBar(R.string.help_title) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(stringResource(R.string.help_text))
            val link = stringResource(R.string.help_link)
            Text(link, Modifier.padding(top = 8.dp).clickable { uriHandler.openUri(link) }, color = MaterialTheme.colors.primary)
        }
    }
}
