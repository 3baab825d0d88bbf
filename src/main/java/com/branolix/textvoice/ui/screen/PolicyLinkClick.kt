package com.branolix.textvoice.ui.screen

import androidx.compose.ui.text.AnnotatedString
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter

internal class PolicyLinkClick(private val annotatedString: AnnotatedString) : (Int) ->
    Unit {
  /**
   * Only the clicked offset is searched; with no annotation there, nothing happens.
   */
  override operator fun invoke(offset: Int) {
    // The "policy" annotation is looked up at the clicked offset.
    annotatedString.getStringAnnotations(
      "policy",
      offset,
      offset
    ).firstOrNull()?.let {
      VoiceRouter.navigateTo(Screen.InfoToRead)
    }
  }
}
