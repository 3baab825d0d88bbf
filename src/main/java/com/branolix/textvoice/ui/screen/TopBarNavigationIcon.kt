/*
 * Menu button for the top bar that opens the scaffold's navigation drawer; the open call suspends
 * for its animation, so it is launched in the caller's coroutine scope rather than run directly in
 * the click handler.
 */
package com.branolix.textvoice.ui.screen

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun TopBarNavigationIcon(coroutineScope: CoroutineScope, scaffoldState: ScaffoldState) {
    IconButton(
        onClick = {
            coroutineScope.launch {
                scaffoldState.drawerState.open()
            }
        },
        content = {
            Icon(Icons.Filled.Menu, contentDescription = "Localized description")
        }
    )
}
