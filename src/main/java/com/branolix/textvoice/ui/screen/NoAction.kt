/*
 * Shared click handler whose invocation does nothing at all.
 */
package com.branolix.textvoice.ui.screen

internal object NoAction : () -> Unit {
  override operator fun invoke() {
  }
}
