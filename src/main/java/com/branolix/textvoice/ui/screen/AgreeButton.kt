/*
 * Renders a text button whose click runs AgreeClick with the same view model and both state
 * holders, so the flags it reads and sets are the caller's own.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.branolix.textvoice.vm.MainViewModel

internal class AgreeButton(
  private val viewModel: MainViewModel,
  private val agreeChecked: MutableState<Boolean>,
  private val showFinalWarning: MutableState<Boolean>
) : @Composable () -> Unit {
  @Composable
  override operator fun invoke() {
    TextButton(
      onClick = AgreeClick(viewModel, agreeChecked, showFinalWarning),
      content = agreeButtonText
    )
  }
}
