/*
 * Supplies the document viewer's fixed composable slots as @JvmField values, so Java callers read
 * them as plain static fields: an empty slot, the title, and the back, share and close icons.
 * Several are built by factory functions when the file initialises, so each property holds a
 * single lambda that is reused on every composition.
 */
package com.branolix.voicetrans.ui.screen

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.branolix.textvoice.R

@JvmField
internal val emptyContent: @Composable () -> Unit = docEditEmptyContent()

@JvmField
internal val titleText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.document_view),
        color = MaterialTheme.colors.onPrimary
    )
}

@JvmField
internal val backIcon: @Composable () -> Unit = docEditBackIcon()

@JvmField
internal val shareIcon: @Composable () -> Unit = docEditShareIcon()

@JvmField
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        tint = MaterialTheme.colors.onPrimary
    )
}

/**
 * Returns a new empty lambda on each call; emptyContent keeps the one made at load.
 */
internal fun docEditEmptyContent(): @Composable () -> Unit = {}

internal fun docEditBackIcon(): @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back Button")
}

internal fun docEditShareIcon(): @Composable () -> Unit = { Icon(Icons.Filled.Share, "share a file") }
