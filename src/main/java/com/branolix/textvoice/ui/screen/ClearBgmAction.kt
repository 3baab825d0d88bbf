/*
 * Closes the BGM dialog by clearing its shown flag, then asks the view model to remove the
 * background music.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.runtime.MutableState
import com.branolix.textvoice.vm.MainViewModel

class ClearBgmAction(
    private val viewModel: MainViewModel,
    private val bgmShow: MutableState<Boolean>,
) : () -> Unit {

    override operator fun invoke() {
        bgmShow.value = false
        viewModel.clearBgm()
    }
}
