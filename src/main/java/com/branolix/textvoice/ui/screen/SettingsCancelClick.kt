package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.vm.MainViewModel

/**
 * Click handler that sets openSettings to false on the view model.
 */
internal class SettingsCancelClick(private val viewModel: MainViewModel) : () -> Unit {
  override operator fun invoke() {
    viewModel.openSettings = false
  }
}
