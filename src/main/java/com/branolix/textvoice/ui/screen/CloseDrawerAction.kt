/*
 * Closes the scaffold's drawer as a plain callback; the close call suspends during its animation,
 * so it runs in a launched coroutine.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloseDrawerAction(
    private val coroutineScope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            scaffoldState.drawerState.close()
        }
    }

}
