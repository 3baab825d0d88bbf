/*
 * Renders the main text-to-speech screen in Jetpack Compose. SpeechScreen builds a Scaffold with a
 * top bar and a navigation drawer, puts the SpeechContent editor inside it, and stacks the
 * privacy-consent and settings dialogs on top. Speech state flows one way: SpeechScreen observes
 * the viewModel.speechTrans LiveData and passes the snapshot down, while edits go back through
 * view model callbacks, so the UI changes only after the LiveData emits again. SpeechContent uses
 * ConstraintLayout to place a locale and voice selector row, the scrolling text field and an
 * action row, and it keeps its dialog flags in remembered state. Its background-music dialog holds
 * the picked category, file and style locally, plays samples through MainActivity as they change,
 * and commits them to the view model only on OK.
 */
package com.branolix.textvoice.ui.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.R
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.domain.model.SpeechStyle
import com.branolix.textvoice.domain.model.SpeechTrans
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.ui.components.AppDrawer
import com.branolix.textvoice.ui.components.LangFieldDropdown
import com.branolix.textvoice.ui.components.ShowDialog
import com.branolix.textvoice.ui.components.SpeechLocaleItemDropdown
import com.branolix.textvoice.vm.MainViewModel
import kotlinx.coroutines.launch

/**
 * Observes speech state, wires the drawer and top-bar actions, and overlays dialogs driven by view
 * model flags. MainActivity is passed in for actions that need the activity itself, such as
 * finish, ads, settings and downloads.
 */
@Composable
fun SpeechScreen(context: MainActivity, viewModel: MainViewModel) {
    // observeAsState starts from an empty SpeechTrans until the LiveData delivers, but the
    // delegated value is still nullable. That is why the content call below falls back to
    // SpeechTrans() a second time.
    val speechTrans by viewModel.speechTrans.observeAsState(SpeechTrans())

    val scaffoldState = rememberScaffoldState()
    // A coroutine scope tied to this composition. Opening and closing the drawer are suspend
    // calls, so click handlers must launch them in this scope rather than call them directly.
    val scope = rememberCoroutineScope()

    BackHandler(enabled = false, onBack = {})

    // The Scaffold owns the drawer through scaffoldState, so the menu icon and the drawer's own
    // callback act on the same drawerState.
    Scaffold(scaffoldState = scaffoldState, topBar = {
        TopAppBar(title = {
                Text(stringResource(R.string.origin_speech_title))
        }, navigationIcon = {
            IconButton(onClick = { scope.launch {
                scaffoldState.drawerState.open()
            } })
            {
                Icon(
                    Icons.Filled.Menu, contentDescription = stringResource(R.string.menu)
                )
            }
        }, actions = {
            if (viewModel.showAdDialog) {
                // The coin button is composed only while showAdDialog is true. A tap hands the
                // activity to showAd.
                IconButton(onClick = { viewModel.showAd(context) }) {
                    Icon(
                        painterResource(id = R.drawable.ic_coins),
                        "",
                        tint = Color.Yellow.copy(alpha = 0.5f)
                    )
                }
            }
            TopBarActions(viewModel, context)
        })
    }, drawerContent = {
        AppDrawer(context, Screen.TextSpeech) {
            // AppDrawer is given the current route, Screen.TextSpeech, and its callback closes the
            // drawer through the shared scaffoldState.
            scope.launch {
                scaffoldState.drawerState.close()
            }
        }
    }, content = {
        val content = stringResource(R.string.edit_content)
        SpeechContent(content, viewModel.langList, viewModel.voiceLangGrouped,
            speechTrans ?: SpeechTrans(),
            {
                // Text, voice and locale changes are forwarded unchanged to the view model. The
                // screen redraws when speechTrans emits the resulting state.
                viewModel.onSpeechContentChange(it)
            },
            { viewModel.onSpeechVoiceChange(it) },
            { viewModel.onSpeechLocaleChange(it) },context,viewModel)

        ShowDialog(viewModel)

        var showPrivacyAgreement by remember { mutableStateOf(false) }
        var showPrivacyExit by remember { mutableStateOf(false) }

        if (!viewModel.privacyRead) {
            // Builds the agree text followed by the agreement title in the primary colour. Only
            // the title carries the "policy" annotation, which the click handler below uses to
            // tell the title apart from the rest of the text.
            val agreeRead = buildAnnotatedString {
                append(stringResource(id = R.string.agree))
                // 设置超链接的tag
                pushStringAnnotation("policy", "")
                withStyle(style = SpanStyle(color = MaterialTheme.colors.primary)) {
                    append(stringResource(R.string.agreement_title))
                }
                // pop closes the annotation so that it covers the title characters only. Nothing
                // is appended after it.
                pop()
            }
            // The empty onDismissRequest keeps the consent dialog up on outside taps and Back. The
            // dialog leaves composition only when privacyRead turns true or the exit button
            // finishes the activity.
            AlertDialog(onDismissRequest = {}, confirmButton = {
                TextButton(onClick = {
                    viewModel.onOpenImportant()
                    showPrivacyAgreement = false
                    showPrivacyExit = showPrivacyAgreement != showPrivacyExit
                    viewModel.showAgain = false
                }) {
                    Text(stringResource(id = R.string.agree_btn))
                }
            }, dismissButton = {
                TextButton(onClick = {
                    context.finish()
                }) {
                    Text(stringResource(id = R.string.exit_btn))
                }
            }, title = {
                Text(text = stringResource(id = R.string.agreement_title_content))
            }, text = {
                if (showPrivacyExit) {
                    // Once showPrivacyExit is set, the tappable text is replaced by the exit
                    // notice. Because the flag is remembered, the notice stays in place as long as
                    // the flag remains set.
                    Text(text = stringResource(id = R.string.agree_exit), fontSize = 15.sp)
                } else {
                    // Offset trace: a tap at offset 0 lands in the plain agree prefix, finds no
                    // "policy" annotation, and switches the text to the exit notice. A tap inside
                    // the title finds the annotation and leaves the text unchanged. An offset
                    // equal to the string length is excluded from the switch.
                    ClickableText(text = agreeRead, style = TextStyle(
                        fontSize = 15.sp, lineHeight = 20.sp, color = MaterialTheme.colors.onSurface
                    ), onClick = {
                        // A tap on the tagged agreement title opens the privacy policy.
                        PolicyLinkClick(agreeRead)(it)
                        if (it != agreeRead.length && agreeRead.getStringAnnotations("policy", it, it).isEmpty()) {
                            showPrivacyExit = true
                        }
                    })
                }
            })
        }

        if (showPrivacyAgreement) {
            // A second confirmation, composed only while showPrivacyAgreement is true. OK finishes
            // the activity, and Cancel clears both privacy flags, which returns the consent dialog
            // to its tappable text.
            AlertDialog(onDismissRequest = {}, confirmButton = {
                TextButton(onClick = {
                    context.finish()
                }) {
                    Text(stringResource(id = R.string.ok))
                }
            }, dismissButton = {
                TextButton(onClick = {
                    showPrivacyAgreement = false
                    showPrivacyExit = false
                }) {
                    Text(stringResource(id = R.string.cancel))
                }
            }, title = {
                Text(text = stringResource(id = R.string.agreement_title))
            }, text = {
                Text(text = stringResource(id = R.string.agree_exit), fontSize = 15.sp)
            })
        }

        if (viewModel.openSettings) {
            // An outside tap and Cancel both clear openSettings. OK only calls onOpenSettingsClick
            // and leaves the flag set, so this dialog stays composed until something clears the
            // flag.
            AlertDialog(onDismissRequest = {
                viewModel.openSettings = false
            }, confirmButton = {
                TextButton(onClick = {
                    context.onOpenSettingsClick()
                }) {
                    Text(stringResource(id = R.string.ok))
                }
            }, dismissButton = {
                TextButton(onClick = {
                    viewModel.openSettings = false
                }) {
                    Text(stringResource(id = R.string.cancel))
                }
            }, title = {
                Text(text = stringResource(id = R.string.settings_title))
            }, text = {
                Text(stringResource(id = R.string.settings_text), fontSize = 16.sp)
            })
        }
    })
}

/**
 * The opt-in covers ExposedDropdownMenuBox in the music dialog. label becomes the text field's
 * label, voiceList feeds the locale dropdown, and voiceGroup serves both the voice dropdown and
 * the style lookup.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpeechContent(
    label: String,
    voiceList: List<LanguageModel>,
    voiceGroup: List<SpeechLocale>,
    speechTrans: SpeechTrans,
    onTextChange: (SpeechTrans) -> Unit,
    onVoiceSelected: (SpeechLocale) -> Unit,
    onLangSelected: (LanguageModel) -> Unit,
    ctx: MainActivity,
    viewModel: MainViewModel) {
    // Declared outside the ConstraintLayout because the music dialog that reads it is composed
    // after the layout, at this function's top level.
    var bgmShow by remember { mutableStateOf(false) }

    // Three references: the selector row is pinned to the top, the button row to the bottom, and
    // the text field is stretched between them.
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val scrollState = rememberScrollState()

        // 自动滚动到底部：当内容更新时
        LaunchedEffect(scrollState.maxValue) {
            // Keyed on maxValue, so the effect restarts each time the scrollable extent changes,
            // for example when typed text wraps onto a new line.
            SpeechContentScrollToEnd(scrollState)()
        }

        var clearShow by remember { mutableStateOf(false) }
        // Kept as a MutableState holder rather than a delegate because it is handed to the
        // SpeechContentConfirm helpers. Those helpers need the same holder so they can open and
        // close the dialog.
        val speechConfirm = remember { mutableStateOf(false) }

        val (selector, text, buttons) = createRefs()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .constrainAs(selector) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }, horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
        ) {
                // Both dropdowns are shown only when voiceList is non-empty and one of its entries
                // has a code equal to speechTrans.locale. Otherwise the row stays empty, and the
                // voice dropdown is hidden too.
                if (voiceList.isNotEmpty()) {
                    val selectItem =
                        voiceList.firstOrNull { l -> l.code == speechTrans.locale }
                    if (selectItem != null) {
                        // Each dropdown takes weight 1f, so the two split the row width evenly.
                        LangFieldDropdown(
                            stringResource(R.string.translator_from),
                            voiceList,
                            selectItem,
                            Modifier.weight(1f), onLangSelected
                        )

                        SpeechLocaleItemDropdown(
                            stringResource(R.string.speech_voice),
                            voiceGroup,
                            speechTrans,
                            Modifier.weight(1f),
                            onVoiceSelected
                        )
                    }
                }
        }

        // A controlled field: it shows speechTrans.content and sends a copy holding the new text
        // upward. Typed text therefore appears only after the view model publishes the updated
        // SpeechTrans.
        OutlinedTextField(
            value = speechTrans.content,
            onValueChange = { vText ->
                onTextChange(speechTrans.copy(content = vText))
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 10.dp)
                .constrainAs(text) {
                    top.linkTo(selector.bottom)
                    bottom.linkTo(buttons.top)
                    // fillToConstraints sets the field's height to the space between the selector
                    // and the button row. verticalScroll then lets longer text scroll inside it,
                    // using the scrollState that the effect above watches.
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(scrollState),
            label = { Text(label) },
            colors = TextFieldDefaults.textFieldColors(backgroundColor = MaterialTheme.colors.surface)
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(buttons) {
                    bottom.linkTo(parent.bottom)
                },
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = SpeechContentRecordClick(ctx, viewModel)) { MicIconContent(viewModel)() }

            // bgmShow becomes true only when bgmList has categories. The music dialog relies on
            // this when it reads bgmList[0].
            IconButton(onClick = { bgmShow = viewModel.bgmList.isNotEmpty() }) {
                Icon(
                    painterResource(id = R.drawable.ic_music),
                    stringResource(R.string.bgm),
                    tint = MaterialTheme.colors.primary,
                    modifier = Modifier.size(24.dp)
                )
            }

            // Enabled, and tinted primary, only when the content is non-empty. The confirmation
            // dialog this opens is what clears the text.
            IconButton(onClick = { clearShow = true },
                enabled = (speechTrans.content != "")
            ) {
                Icon(
                    painterResource(id = R.drawable.ic_clear),
                    stringResource(R.string.clear_text),
                    tint = if (speechTrans.content == "") MaterialTheme.colors.onSurface else MaterialTheme.colors.primary
                )
            }

            // Play asks first (the character count); confirming starts synthesis, or stops it
            // while it runs, so the button stays enabled during synthesis.
            IconButton(onClick = SpeechContentConfirmShow(speechConfirm),
                enabled = speechTrans.content != "", content = { SpeechContentPlayIcon(speechTrans)() })

            // Both the enabled state and the tint follow isDownloadEnabled from the view model.
            IconButton(onClick = {
                ctx.onSpeechDownload()
            }, enabled = viewModel.isDownloadEnabled) {
                Icon(
                    painterResource(id = R.drawable.ic_dld),
                    stringResource(R.string.download_voice),
                    tint = if (viewModel.isDownloadEnabled) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
                )
            }

            // Share stays disabled until speechTrans.back_url is non-empty. A tap calls
            // onForceDownload on the activity.
            IconButton(
                onClick = { ctx.onForceDownload() },
                enabled = (speechTrans.back_url != "")
            ) {
                Icon(
                    painterResource(id = R.drawable.ic_share),
                    stringResource(R.string.share_url),
                    tint = if (speechTrans.back_url == "") MaterialTheme.colors.onSurface else MaterialTheme.colors.primary
                )
            }
        }

        // Play confirmation. The dismiss request, the confirm button and the cancel button all
        // receive speechConfirm, so any of them can set it back to false and remove the dialog.
        if (speechConfirm.value) {
            AlertDialog(onDismissRequest = SpeechContentConfirmCancel(speechConfirm),
                confirmButton = { SpeechContentPlayButton(viewModel, speechConfirm)() },
                dismissButton = { SpeechContentCancelButton(speechConfirm)() },
                text = { SpeechContentConfirmText(speechTrans)() })
        }

        if (clearShow) {
            // OK reads the current LiveData value, not the speechTrans parameter, and sends a copy
            // with empty content. If the LiveData holds null, nothing is cleared, but the ad call
            // still runs and the dialog still closes.
            AlertDialog(
                onDismissRequest = { clearShow = false },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.speechTrans.value?.let {
                            viewModel.onSpeechContentChange(it.copy(content = ""))
                        }

                        // 显示激励广告
                        viewModel.showADEveryClick()

                        clearShow = false
                    }) {
                        Text(stringResource(R.string.ok))
                    }
                }, dismissButton = {
                    TextButton(onClick = {
                        clearShow = false
                    }) {
                        Text(stringResource(R.string.cancel))
                    }
                },
                title = { Text(text = stringResource(R.string.clear_text)) },
                text = {
                    if (speechTrans.content.isNotEmpty()) {
                        // The text about to be cleared is shown as the dialog body. When the
                        // content is empty, no body is shown.
                        Text(speechTrans.content)
                    }
                }
            )
        }
    }

    // The dialog is only composed when bgmShow is set and bgmList has at least one category.
    // Tapping the music button with an empty list does nothing visible, and bgmShow stays false.
    if (bgmShow && !viewModel.bgmList.isEmpty()) {
        // Scope for the sample playback launched from the dropdown clicks.
        val scope = rememberCoroutineScope()

        var geneExpanded by remember { mutableStateOf(false) }
        var bgmExpanded by remember { mutableStateOf(false) }

        // These remembers sit inside the if, so closing the dialog drops them. Reopening starts
        // again at the first category, its first file and a default style. Reading bgmList[0]
        // relies on the non-empty check in the condition above.
        var selGene by remember { mutableStateOf(viewModel.bgmList[0]) }
        // Requires the first category to have at least one file, since data[0] is read directly.
        var selBgm by remember { mutableStateOf(selGene.data[0]) }
        // If the style picker is never touched, it keeps the default SpeechStyle(), and setBgm
        // receives that default along with the file.
        var selStyle by remember { mutableStateOf(SpeechStyle()) }

        // Dismissing by an outside tap clears the background music. Cancel instead plays the
        // view model's current music (an empty one stops the sample), and OK commits the picked
        // file and style.
        AlertDialog(
            onDismissRequest = {
                bgmShow = false
                viewModel.clearBgm()
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.setBgm(selBgm, selStyle)
                    bgmShow = false
                }) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    ctx.onSpeechSamplePlay(speechTrans.music, true)
                    bgmShow = false
                }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(text = stringResource(R.string.bgm))
            },
            text = {
                Column(modifier = Modifier) {
                    // Finds the current voice by matching shortName, in order to get its style
                    // list.
                    val speechLocale = voiceGroup.firstOrNull { l -> l.shortName == speechTrans.shortName }

                    // Without the current voice in voiceGroup, or with an empty styleList, the
                    // style picker is hidden.
                    if (speechLocale != null && speechLocale.styleList.isNotEmpty()) {
                        // Remembered inside the condition, so it resets whenever the style picker
                        // leaves composition.
                        var styleExpanded by remember { mutableStateOf(false) }
                        ExposedDropdownMenuBox(
                            expanded = styleExpanded,
                            onExpandedChange = {
                                styleExpanded = !styleExpanded
                            },
                            modifier = Modifier.padding(bottom = 10.dp)
                        ) {
                            OutlinedTextField(
                                readOnly = true,
                                value = selStyle.value,
                                onValueChange = {},
                                label = { Text(stringResource(R.string.voice_style)) },
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(
                                        expanded = styleExpanded
                                    )
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                            )
                            // An outside tap closes the menu through onDismissRequest. Each item
                            // click also closes it after handling the choice.
                            ExposedDropdownMenu(
                                expanded = styleExpanded,
                                onDismissRequest = {
                                    styleExpanded = false
                                },
                                modifier = Modifier
                            ) {
                                speechLocale.styleList.forEach {
                                    DropdownMenuItem(
                                        onClick = {
                                            if (selStyle.key != it.key) {
                                                // Picking the key that is already selected does
                                                // nothing. A new key updates selStyle first, so the
                                                // launched coroutine plays the new style's sample.
                                                selStyle = it

                                                // The style's sample plays at once; the style
                                                // reaches speechTrans only through OK (setBgm).
                                                scope.launch {
                                                    ctx.onSpeechSamplePlay(selStyle.sample, true)
                                                }
                                            }

                                            styleExpanded = false
                                        }
                                    ) {
                                        // Entries are upper-cased for display, and the selected
                                        // key is tinted primary.
                                        Text(
                                            text = it.value.uppercase(),
                                            color = if (it.key == selStyle.key) MaterialTheme.colors.primary else Color.Unspecified
                                        )
                                    }
                                }
                            }
                        }
                    }

                    ExposedDropdownMenuBox(
                        expanded = geneExpanded,
                        onExpandedChange = {
                            geneExpanded = !geneExpanded
                        },
                        modifier = Modifier.padding(bottom = 10.dp)
                    ) {
                        OutlinedTextField(
                            readOnly = true,
                            value = selGene.gene.uppercase(),
                            onValueChange = {},
                            label = { Text(stringResource(R.string.bgm_model)) },
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(
                                    expanded = geneExpanded
                                )
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                        )
                        ExposedDropdownMenu(
                            expanded = geneExpanded,
                            onDismissRequest = {
                                geneExpanded = false
                            },
                            modifier = Modifier
                        ) {
                            // Categories are compared by gene. Choosing a different one resets the
                            // file to that category's first entry and plays it, which keeps selBgm
                            // inside selGene.data.
                            viewModel.bgmList.forEach {
                                DropdownMenuItem(
                                    onClick = {
                                        if (selGene.gene != it.gene) {
                                            selGene = it
                                            // The same precondition as the initial pick applies: a
                                            // chosen category needs at least one file.
                                            selBgm = selGene.data[0]

                                            scope.launch {
                                                ctx.onSpeechSamplePlay(selBgm.url, true)
                                            }
                                        }

                                        geneExpanded = false
                                    }
                                ) {
                                    Text(
                                        text = it.gene.uppercase(),
                                        color = if (it.gene == selGene.gene) MaterialTheme.colors.primary else Color.Unspecified
                                    )
                                }
                            }
                        }
                    }

                    // The file picker is hidden for a category with no files.
                    if (selGene.data.isNotEmpty()) {
                        ExposedDropdownMenuBox(
                            expanded = bgmExpanded,
                            onExpandedChange = {
                                bgmExpanded = !bgmExpanded
                            },
                            modifier = Modifier.padding(top = 10.dp)
                        ) {
                            OutlinedTextField(
                                readOnly = true,
                                value = selBgm.title.uppercase(),
                                onValueChange = {},
                                label = { Text(stringResource(R.string.bgm_file)) },
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(
                                        expanded = bgmExpanded
                                    )
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                            )
                            ExposedDropdownMenu(
                                expanded = bgmExpanded,
                                onDismissRequest = {
                                    bgmExpanded = false
                                },
                                modifier = Modifier
                            ) {
                                selGene.data.forEach {
                                    DropdownMenuItem(
                                        onClick = {
                                            if (selBgm.title != it.title) {
                                                // Files are matched by title. If two files in one
                                                // category share a title, tapping one while the
                                                // other is selected changes nothing.
                                                selBgm = it

                                                scope.launch {
                                                    ctx.onSpeechSamplePlay(selBgm.url, true)
                                                }
                                            }

                                            bgmExpanded = false
                                        }
                                    ) {
                                        // The current file, matched by title, is tinted primary.
                                        Text(
                                            text = it.title.uppercase(),
                                            color = if (it.title == selBgm.title) MaterialTheme.colors.primary else Color.Unspecified
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }
}
