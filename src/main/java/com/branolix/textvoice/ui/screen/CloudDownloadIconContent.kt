/*
 * Draws a 40 dp cloud-download icon tinted with the theme's primary colour for one speech result.
 * The icon is fully opaque only when the result's back_url is non-empty; otherwise it is drawn at
 * half opacity.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.domain.model.SpeechTrans

class CloudDownloadIconContent(
    private val speechTrans: SpeechTrans,
) {

    @Composable
    @Suppress("FunctionName")
    operator fun invoke() {
        // The tint replaces the vector's own colour, so only the alpha tells the enabled and
        // dimmed looks apart.
        Image(
            imageVector = Icons.Filled.CloudDownload,
            contentDescription = "Cloud Download",
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit,
            alpha = if (speechTrans.back_url != "") 1f else 0.5f,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
        )
    }
}
