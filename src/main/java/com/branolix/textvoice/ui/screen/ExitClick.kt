/*
 * Click handler that asks the given activity to exit the app.
 */
package com.branolix.textvoice.ui.screen

import com.branolix.textvoice.MainActivity

internal class ExitClick(private val context: MainActivity) : () -> Unit {
  override operator fun invoke() {
    context.exitApp()
  }
}
