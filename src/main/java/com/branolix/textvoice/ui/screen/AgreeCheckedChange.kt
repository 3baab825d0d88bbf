/*
 * Change handler that flips the shared agreement flag on every call.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState

internal class AgreeCheckedChange(private val agreeChecked: MutableState<Boolean>) :
    (Boolean) -> Unit {
  override operator fun invoke(checked: Boolean) {
    agreeChecked.value = !agreeChecked.value
  }
}
