package com.branolix.textvoice.ui.screen

import androidx.compose.ui.text.AnnotatedString
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter

internal class SpeechScreen4LinkClick(private val annotatedString: AnnotatedString) : (Int) ->
    Unit {
  /**
   * For offset 5 only position 7 is searched; with no annotation there, nothing happens.
   */
  override operator fun invoke(offset: Int) {
    // The "policy" annotation is looked up two characters after the clicked offset.
    annotatedString.getStringAnnotations(
      "policy",
      0x2 + offset,
      0x2 + offset
    ).firstOrNull()?.let {
      VoiceRouter.navigateTo(Screen.InfoToRead)
    }
  }
}
