/*
 * Shows a stored document's text, read-only, above an audio player for its recording.
 * DocEditScreen observes the document from MainViewModel and passes it, a MediaPlayer and a
 * PlayerViewModel to DocEditContent, which places the text field over the slider and buttons.
 * PlayerSlider and PlayerButtons both read and write the same PlayerViewModel, so the slider
 * position, play state and time labels come from one object. Leaving by the system back gesture,
 * the back arrow or the refresh action calls resetData before navDocList, in that order.
 */
package com.branolix.voicetrans.ui.screen

import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.PauseCircleFilled
import androidx.compose.material.icons.filled.PlayCircleFilled
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.ui.theme.VoiceTransTheme
import com.branolix.textvoice.vm.MainViewModel
import com.branolix.textvoice.vm.PlayerViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Until the docEntry LiveData holds a value, observeAsState supplies an empty DocumentModel, so
 * the screen composes with default fields instead of waiting.
 */
@Composable
fun DocEditScreen(viewModel: MainViewModel, ctx: MainActivity, player: MediaPlayer?) {

    // Observe the document LiveData so the view receives the updates from the view model
    val docEntry by viewModel.docEntry.observeAsState(DocumentModel())
    // viewModel() returns the PlayerViewModel kept by the nearest ViewModelStoreOwner, so the
    // slider and the buttons share one instance and it survives recomposition.
    val playerModel: PlayerViewModel = viewModel()
    // System back button gesture
    BackHandler {
        playerModel.resetData()
        ctx.navDocList()
    }
    // The top bar's three callbacks are built here, so the bar itself holds no state and only
    // forwards clicks.
    Scaffold(
        topBar = {
            DocEditTopBar(
                onBackClick = {
                    playerModel.resetData()
                    ctx.navDocList()
                },
                onShareClick = {
                    ctx.startFileShareIntent(docEntry.audio_file)
                },
                onUpdateClick = {
                    playerModel.resetData()
                    ctx.navDocList()
                }
            )
        },
        content = {
            DocEditContent(docEntry, player, playerModel) {
            }
            ShowDialog(viewModel)
        }
    )
}

@Preview(showBackground = true)
@Composable
fun DocEditScreenPreview() {
    VoiceTransTheme {

    }
}

/**
 * Stateless bar: the title is centred across the full width, and every action is one of the
 * lambdas passed in by the caller.
 */
@Composable
fun DocEditTopBar(
    onBackClick: () -> Unit,
    onShareClick: () -> Unit,
    onUpdateClick: () -> Unit,
) {
    TopAppBar(
        title = {
            Text("Edit Transcript",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(Icons.Filled.ArrowBack, contentDescription = "Back Button")
            }
        },
        actions = {
            IconButton(onClick = onShareClick) {
                Icon(Icons.Filled.Share , "share a file")
            }

            IconButton(onClick = onUpdateClick) {
                Icon(Icons.Outlined.Refresh , "update the doc")
            }

        },
    )
}

/**
 * Lays out the transcript and the player with a ConstraintLayout so that the two can share the
 * screen height.
 */
@Composable
fun DocEditContent(
    doc: DocumentModel,
    player: MediaPlayer?,
    viewModel: PlayerViewModel,
    valueChange: (DocumentModel) -> Unit
) {

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // One reference for the text field and one for the player column, so each can be
        // constrained against the other.
        val (doctext, playerContainer) = createRefs()
        OutlinedTextField(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp)
            .constrainAs(doctext) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                // Tying the text field's bottom to the player column's top, with
                // fillToConstraints, makes the field take whatever height the column leaves free.
                bottom.linkTo(playerContainer.top)
                height = Dimension.fillToConstraints
            },
            value = doc.content,
            readOnly = true,
            onValueChange = {
            },
            colors = TextFieldDefaults.textFieldColors(backgroundColor = MaterialTheme.colors.surface)
        )
        // The column is pinned to the parent's bottom and starts at the text field's start edge,
        // so the controls sit under the text.
        Column(
            modifier = Modifier.constrainAs(playerContainer) {
                start.linkTo(doctext.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Controls appear only when the document names an audio file and a player was
            // supplied. Otherwise the column is empty and the text field reaches the bottom.
            if (doc.audio_file != "") {
                player?.let {
                    PlayerSlider(it, viewModel)
                    Spacer(Modifier.height(10.dp))
                    PlayerButtons(Modifier.padding(vertical = 8.dp), it, viewModel)
                }
            }
        }
    }
}
/**
 * Draws a seek bar with elapsed and total time beneath it, both driven by the view model's
 * currentPosition.
 */
@Composable
fun PlayerSlider(mediaPlayer: MediaPlayer, viewModel: PlayerViewModel) {
    // Held as a State so that each change to currentPosition recomposes the slider and the
    // elapsed-time label.
    val position = viewModel.currentPosition.observeAsState()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 5.dp, end = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The thumb position comes from currentPosition, not from the drag. A drag only moves the
        // slider once sliderUpdate changes that LiveData.
        Slider(
            value = position.value!!.toFloat(),
            onValueChange = {
                viewModel.sliderUpdate(it, mediaPlayer)
            },
            valueRange = 0f..abs(mediaPlayer.duration.toFloat()),
            colors = SliderDefaults.colors(
                thumbColor = MaterialTheme.colors.primary,
                activeTrackColor = MaterialTheme.colors.primary
            )
        )
        // The weighted Spacer takes all free width, pushing the elapsed time to the left edge and
        // the total duration to the right.
        Row (
            Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment  = Alignment.Top)
        {
            // Elapsed and total time both go through formatTime with the same pattern, whose
            // second field is padded to two digits.
            Text (PlayerViewModel.formatTime("%d:%02d", position.value!!.toLong()), color = MaterialTheme.colors.primary)
            Spacer(modifier =  Modifier.weight(1.0f))
            // MediaPlayer.duration is in milliseconds and is read on each recomposition. It can be
            // -1 when no duration is known, which the slider's abs turns into a range of 0 to 1.
            Text (PlayerViewModel.formatTime("%d:%02d", mediaPlayer.duration.toLong()), color = MaterialTheme.colors.primary)
        }
    }
}

/**
 * Lays out three tappable images in a row: back, play or pause, and forward. Each one works on the
 * given MediaPlayer through the view model.
 */
@Composable
fun PlayerButtons(
    modifier: Modifier = Modifier,
    mediaPlayer: MediaPlayer,
    viewModel: PlayerViewModel,
    playerButtonSize: Dp = 50.dp,
    sideButtonSize: Dp = 42.dp
) {
    // The scope is tied to this composable, so the delayed duration fetch is cancelled if the
    // buttons leave the composition.
    val coroutineScope = rememberCoroutineScope()

    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Shared by the two side images. The Button role lets accessibility services announce them
        // as buttons even though they are plain Images.
        val buttonModifier = Modifier
            .size(sideButtonSize)
            .semantics { role = Role.Button }

        // The back and forward images differ only in the Boolean passed to replaySecondsFrom:
        // false here, true on the forward image.
        Image(
            imageVector = Icons.Filled.Replay10,
            contentDescription = "Reply 10 Sec Icon",
            modifier = buttonModifier
                .clickable(onClick = {
                    viewModel.replaySecondsFrom(false, mediaPlayer)
                }),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(
                color = MaterialTheme.colors.primary
            )
        )

        // The icon is chosen from isPlaying at composition time. Setting it in the click handler
        // flips it on the next recomposition.
        val icon =
            if (!viewModel.isPlaying) Icons.Filled.PlayCircleFilled
            else Icons.Filled.PauseCircleFilled
        // A tap branches on the current isPlaying value. Each branch drives the MediaPlayer first
        // and then updates the flag the icon is read from.
        Image(
            imageVector = icon,
            contentDescription = "Play / Pause Icon",
            modifier = Modifier
                .size(playerButtonSize)
                .semantics { role = Role.Button }
                .clickable(onClick = {
                    if (!viewModel.isPlaying) {
                        // After a pause, start() resumes from the paused position instead of
                        // restarting the audio.
                        mediaPlayer.start()
                        // launch returns at once, so isPlaying is set before the 500 ms delay ends
                        // and getMediaDuration runs.
                        coroutineScope.launch {
                            delay(500)
                            viewModel.getMediaDuration(mediaPlayer)
                        }

                        viewModel.isPlaying = true
                    } else {
                        // Pausing keeps the playback position, so the next tap on play continues
                        // from here.
                        mediaPlayer.pause()
                        viewModel.isPlaying = false
                    }
                })

            ,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(
                color = MaterialTheme.colors.primary
            )
        )

        // Same shared size and role as the back image. It passes true to replaySecondsFrom.
        Image(
            imageVector = Icons.Filled.Forward10,
            contentDescription = "Forward Icon",
            modifier = buttonModifier
                .clickable(onClick = {
                    viewModel.replaySecondsFrom(true, mediaPlayer)
                }),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(
                color = MaterialTheme.colors.primary
            )
        )
    }
}
