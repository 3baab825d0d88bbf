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
internal val lambda1: @Composable () -> Unit = docEditScreenLambda1()

@JvmField
internal val lambda2: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.document_view),
        color = MaterialTheme.colors.onPrimary
    )
}

@JvmField
internal val lambda3: @Composable () -> Unit = docEditScreenLambda3()

@JvmField
internal val lambda4: @Composable () -> Unit = docEditScreenLambda4()

@JvmField
internal val lambda5: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        tint = MaterialTheme.colors.onPrimary
    )
}

internal fun docEditScreenLambda1(): @Composable () -> Unit = {}

internal fun docEditScreenLambda3(): @Composable () -> Unit = {
    Icon(Icons.Filled.ArrowBack, contentDescription = "Back Button")
}

internal fun docEditScreenLambda4(): @Composable () -> Unit = { Icon(Icons.Filled.Share, "share a file") }
