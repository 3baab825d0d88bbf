/*
 * Dismisses the final disclaimer warning and sets the agreement state to checked, writing both
 * through states owned by the caller.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun FinalWarningConfirmButton(
    showFinalWarning: MutableState<Boolean>,
    agreeChecked: MutableState<Boolean>
) {
    // Remembered so the click lambda is rebuilt only when a different state object is passed in.
    TextButton(onClick = remember(showFinalWarning, agreeChecked) {
        {
            showFinalWarning.value = false
            agreeChecked.value = true
        }
    }, content = {
        Text(text = "确认免责声明")
    },)
}
