/*
 * Holds the current destination as Compose state, so composables reading it recompose after each
 * navigation.
 */
package com.branolix.textvoice.routing

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object VoiceRouter {
    /**
     * A Compose snapshot state, so a write triggers recomposition.
     */
    var currentScreen: Screen by mutableStateOf(Screen.TextSpeech)

    fun navigateTo(destination: Screen) {
        currentScreen = destination
    }
}
