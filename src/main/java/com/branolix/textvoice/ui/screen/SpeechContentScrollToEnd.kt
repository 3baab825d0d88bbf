/*
 * Suspending helper that animates scrolling to the current maximum offset, the end of the content.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.foundation.ScrollState

class SpeechContentScrollToEnd(private val scrollState: ScrollState) {
    suspend operator fun invoke() {
        scrollState.animateScrollTo(scrollState.maxValue)
    }
}
