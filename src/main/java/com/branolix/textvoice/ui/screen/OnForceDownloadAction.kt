/*
 * No-argument callback that forwards each call to the activity's onForceDownload.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.MainActivity

class OnForceDownloadAction(
    private val ctx: MainActivity,
) : () -> Unit {

    override operator fun invoke() {
        ctx.onForceDownload()
    }
}
