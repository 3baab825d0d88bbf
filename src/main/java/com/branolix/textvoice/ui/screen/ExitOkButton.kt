/*
 * Text button with its own label that, like ExitButton, exits through ExitClick on the given
 * activity.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.branolix.textvoice.MainActivity

internal class ExitOkButton(private val context: MainActivity) : @Composable () -> Unit {
  @Composable
  override operator fun invoke() {
    TextButton(
      onClick = ExitClick(context),
      content = exitOkButtonText
    )
  }
}
