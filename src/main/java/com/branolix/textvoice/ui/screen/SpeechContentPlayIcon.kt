/*
 * Composable play icon drawn at 40 dp and tinted with the theme's primary colour, whose opacity
 * shows whether there is any speech content to play.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircleFilled
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.branolix.textvoice.domain.model.SpeechTrans

class SpeechContentPlayIcon(private val speechTrans: SpeechTrans) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Image(
            imageVector = Icons.Filled.PlayCircleFilled,
            contentDescription = "Play Icon",
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit, // 适应尺寸
            alpha = if (speechTrans.content != "") 1.0f else 0.5f,
            colorFilter = ColorFilter.tint(MaterialTheme.colors.primary) // 使用主题的主色调色
        )
    }
}
