/*
 * Draws a 40 dp download icon tinted with the theme's primary colour. It is dimmed to half opacity
 * whenever the view model reports downloads as disabled. The flag is read inside the composable,
 * so its value at each composition decides the alpha.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.vm.MainViewModel

class DownloadIconContent(
    private val viewModel: MainViewModel,
) {

    @Composable
    @Suppress("FunctionName")
    operator fun invoke() {
        // Icons.Default and Icons.Filled refer to the same icon set.
        Image(
            imageVector = Icons.Default.Download,
            contentDescription = "Download Icon",
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit,
            alpha = if (viewModel.isDownloadEnabled) 1f else 0.5f,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
        )
    }
}
