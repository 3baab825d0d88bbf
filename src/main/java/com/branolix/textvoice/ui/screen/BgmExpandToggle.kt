/*
 * Flips the BGM menu's expanded state on each call, ignoring the Boolean it receives.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

internal class BgmExpandToggle(
    private val bgmExpanded: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {
        writeBgmExpanded(bgmExpanded, !readBgmExpanded(bgmExpanded))
    }
}
