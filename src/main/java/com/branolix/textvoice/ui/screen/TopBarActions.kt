/*
 * Adds two icon buttons to the top bar row: one clears the content through the view model, and the
 * other plays the current sample through the activity, with its icon switching between stop and
 * play by the activity's isPlaying flag.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.vm.MainViewModel
import kotlinx.coroutines.launch

@Composable
fun RowScope.TopBarActions(viewModel: MainViewModel, context: MainActivity) {
    // This scope is tied to this composable, so a launched playback call is cancelled if the top
    // bar leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    IconButton(
        onClick = {
            viewModel.onContentClear()
        },
        content = {
            Icon(Icons.Default.DeleteForever, contentDescription = "SAVE")
        }
    )
    // The click path never reads isPlaying, so the same play call is made whichever icon is shown.
    IconButton(
        onClick = {
            coroutineScope.launch {
                // Only play when there is a non-empty sample
                if (viewModel.speechTrans.value?.sample != "") {
                    context.onSpeechSamplePlay(viewModel.speechTrans.value!!.sample, false)
                }
            }
        },
        content = {
            Icon(
                if (context.isPlaying)
                    Icons.Default.StopCircle
                else
                    Icons.Default.PlayCircle,
                contentDescription = "SAVE", tint = MaterialTheme.colors.onPrimary
            )
        }
    )
}
