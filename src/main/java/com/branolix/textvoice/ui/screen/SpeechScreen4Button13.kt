package com.branolix.textvoice.ui.screen

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.branolix.textvoice.vm.MainViewModel

/**
 * Composable content for a text button whose click closes the settings.
 */
internal class SpeechScreen4Button13(private val viewModel: MainViewModel) : @Composable () -> Unit
    {
  @Composable
  override operator fun invoke() {
    TextButton(
      onClick = SpeechScreen4Button13Click(viewModel),
      content = speechScreenLambda12
    )
  }
}
