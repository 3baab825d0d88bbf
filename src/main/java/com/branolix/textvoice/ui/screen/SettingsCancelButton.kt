/*
 * Text button whose click runs SettingsCancelClick on the given view model, which clears that view
 * model's openSettings flag.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.branolix.textvoice.vm.MainViewModel

internal class SettingsCancelButton(private val viewModel: MainViewModel) : @Composable () -> Unit
    {
  @Composable
  override operator fun invoke() {
    TextButton(
      onClick = SettingsCancelClick(viewModel),
      content = settingsCancelButtonText
    )
  }
}
