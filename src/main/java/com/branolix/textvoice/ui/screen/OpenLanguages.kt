/*
 * Sends VoiceRouter to the Languages screen as a no-argument callback object.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter

internal object OpenLanguages : () -> Unit {
    override fun invoke() {
        VoiceRouter.navigateTo(Screen.Languages)
    }
}
