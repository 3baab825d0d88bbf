/*
 * Runs when the agree button is clicked: if the agreement flag is set, it asks the view model to
 * proceed; otherwise it raises the final warning flag.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState
import com.branolix.textvoice.vm.MainViewModel

internal class AgreeClick(
  private val viewModel: MainViewModel,
  private val agreeChecked: MutableState<Boolean>,
  private val showFinalWarning: MutableState<Boolean>
) : () -> Unit {
  override operator fun invoke() {
    if (agreeChecked.value) {
      viewModel.onOpenImportant()
    } else {
      showFinalWarning.value = true
    }
  }
}
