/*
 * Callback that forwards a settings-open request to the activity's onOpenSettingsClick handler.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.MainActivity

class OpenSettingsAction(private val context: MainActivity): () -> Unit {
    override fun invoke() {
        context.onOpenSettingsClick()
    }

}
