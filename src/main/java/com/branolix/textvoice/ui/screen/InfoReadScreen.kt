/*
 * Shows the privacy text held in model.privacyInfo in a scrollable area; back leads to TextSpeech.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.R
import com.branolix.textvoice.vm.MainViewModel

@Composable
fun InfoReadScreen(model: MainViewModel) {
    // The 16dp padding comes after verticalScroll, so it scrolls with the text while the Scaffold
    // padding stays fixed.
    Scaffold(topBar = { BackTopBar(R.string.tos_title) }) { padding ->
        Text(model.privacyInfo.content, Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp))
    }
}
