/*
 * Draws the microphone button's 40 dp icon from two view-model flags that are read during
 * composition. isReconing picks the crossed-out MicOff icon over Mic, and actionDisabled dims the
 * icon to half opacity. The two flags are independent, so a disabled button can show either icon.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.vm.MainViewModel

// 内容控制
class MicIconContent(
    private val viewModel: MainViewModel,
) {

    @Composable
    @Suppress("FunctionName")
    operator fun invoke() {
        // The theme's primary tint applies to both icon variants.
        Image(
            imageVector = if (viewModel.isReconing) Icons.Default.MicOff else Icons.Default.Mic,
            contentDescription = "Mic Icon",
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit,
            alpha = if (viewModel.actionDisabled) 0.5f else 1f,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
        )
    }
}
