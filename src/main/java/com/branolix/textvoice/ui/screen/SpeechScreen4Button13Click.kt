package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.vm.MainViewModel

/**
 * Click handler that passes false to setOpenSettings on the view model.
 */
internal class SpeechScreen4Button13Click(private val viewModel: MainViewModel) : () -> Unit {
  override operator fun invoke() {
    viewModel.setOpenSettings(false)
  }
}
