/*
 * String callback that discards its argument and does nothing.
 */
package com.branolix.textvoice.ui.screen

class NoOpStringConsumer : (String) -> Unit {

    override operator fun invoke(it: String) {
    }
}
