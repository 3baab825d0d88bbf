/*
 * No-argument callback that forwards each call to the activity's onSpeechDownload.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.MainActivity

class OnSpeechDownloadAction(
    private val ctx: MainActivity,
) : () -> Unit {

    override operator fun invoke() {
        ctx.onSpeechDownload()
    }
}
