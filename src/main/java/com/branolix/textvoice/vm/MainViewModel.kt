/*
 * Holds the screen state of a text-to-speech app and drives its flows: documents, stored keys,
 * delete confirmation, subscription orders, speech recognition into SSML, speech synthesis with
 * playback, and saving the audio. Compose snapshot state and LiveData carry this state to the UI,
 * the lists follow repository LiveData, and network work runs inside safeCall, which turns any
 * thrown error into the message dialog. Recognition records a pause and a rate for each sentence
 * in ssmlList, onSpeechContentChange turns them into ssml_raw, and generateSSML wraps that text,
 * or plain paragraphs, into the document sent for synthesis. Synthesis first needs a token, then
 * streams PCM into an AudioTrack on its own thread, and its completion event keeps the audio so
 * onSpeechDownload can write it to a WAV file. All flows share one dialog (actionState,
 * actionClosed, msg_net) and one deleteBag, so the dialog shows whatever was set last.
 */
package com.branolix.textvoice.vm

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branolix.textvoice.vm.onAddSecret as addSecretBody
import com.branolix.textvoice.vm.updateSubscription as updateSubscriptionBody
import dagger.hilt.android.lifecycle.HiltViewModel
import com.microsoft.cognitiveservices.speech.AudioDataStream
import com.microsoft.cognitiveservices.speech.Connection
import com.microsoft.cognitiveservices.speech.PropertyId
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.SpeechSynthesisOutputFormat
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import com.branolix.textvoice.MainActivity
import com.branolix.textvoice.domain.model.ActionModel
import com.branolix.textvoice.domain.model.ActionState
import com.branolix.textvoice.domain.model.BgmData
import com.branolix.textvoice.domain.model.BgmItem
import com.branolix.textvoice.domain.model.DeleteBag
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.MyPrefModel
import com.branolix.textvoice.domain.model.PaymentGateway
import com.branolix.textvoice.domain.model.PriceItem
import com.branolix.textvoice.domain.model.PrivacyInfo
import com.branolix.textvoice.domain.model.SpeechLocale
import com.branolix.textvoice.domain.model.SpeechStyle
import com.branolix.textvoice.domain.model.SpeechTrans
import com.branolix.textvoice.domain.model.SsmlItem
import com.branolix.textvoice.domain.model.Subscription
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.service.ServiceRepo
import com.branolix.textvoice.util.MicrophoneStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigInteger
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.URL
import java.nio.channels.Channels
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hilt supplies ServiceRepo through the injected constructor; helpers such as InitDataLoader,
 * LangActionTask and the package functions imported under aliases receive this instance and use
 * its internal members.
 */
@HiltViewModel
class MainViewModel @Inject constructor(internal val serviceRepo: ServiceRepo) : ViewModel() {

    /**
     * The selected key record. While it is null, recognition and synthesis stop at once with
     * MSG_NO_CODE, and onDeleteConfirm sets it back to null when its id is among the deleted ids.
     */
    internal var current_secret: MyPrefModel? by mutableStateOf(null)
    /**
     * Set true only by the SynthesisCompleted handler and set false again after each save;
     * onSpeechDownload refuses with MSG_NOT_READY while it is false.
     */
    var isDownloadEnabled: Boolean by mutableStateOf(false) //是否可下载
    /**
     * Text for the dialog when actionState.message is MSG_NET_INFO; it comes from exception
     * messages, server msg fields or the too-early-stop notice in onSpeechReco.
     */
    var msg_net: String by mutableStateOf("")//网络消息对话框

    //订阅数据类
    var newSubscription: Subscription? by mutableStateOf(null)
    /**
     * createSubscription refuses with MSG_ERROR_PRICE while no plan is selected; clearPayData
     * resets it.
     */
    var selectedPlan: PriceItem? by mutableStateOf(null)
    var signedOrder: String by mutableStateOf("")

    //全局标识
    val deleteBag: DeleteBag by mutableStateOf(DeleteBag())
    /**
     * Starts true in init and is set true while synthesis runs; onOpenImportant,
     * SynthesisCompleted, the end of playback and the stop helpers set it false.
     */
    var actionDisabled: Boolean by mutableStateOf(false)
    var openSettings: Boolean by mutableStateOf(false)
    /**
     * Its fields message and confirmRequired are written in place; every path that shows a dialog
     * also sets actionClosed to false.
     */
    var actionState: ActionState by mutableStateOf(ActionState())
    /**
     * True means no dialog; false opens the dialog chosen by actionState.message.
     */
    var actionClosed: Boolean by mutableStateOf(true)
    var addSecretClosed: Boolean by mutableStateOf(true)
    var payConfirmDialog by mutableStateOf(false)
    /**
     * createSubscription sends "wechat" for WECHAT_PAY and "alipay" for any other value.
     */
    var payGateway: PaymentGateway by mutableStateOf(PaymentGateway.WECHAT_PAY)
    var privacyRead: Boolean by mutableStateOf(true)
    var privacyInfo: PrivacyInfo by mutableStateOf(PrivacyInfo())

    //文档管理
    var docList = mutableStateListOf<DocumentModel>()
    /**
     * The document opened in the editor; set by onDocViewClick.
     */
    private val _docEntry = MutableLiveData(DocumentModel())
    val docEntry: LiveData<DocumentModel> = _docEntry

    //本地字段
    val langList = mutableStateListOf<LanguageModel>()
    /**
     * A plain list, so Compose is not told when it changes.
     */
    val bgmList = mutableListOf<BgmItem>()
    /**
     * Raw audio of the last completed synthesis in RIFF 16 kHz 16-bit mono format, written as is
     * to the .wav file in onSpeechDownload.
     */
    private var audioContent: ByteArray = byteArrayOf()
    val secretList = mutableStateListOf<MyPrefModel>()//密钥列表

    //远程字段
    val remoteLangList = mutableStateListOf<LanguageModel>()
    val priceList = mutableStateListOf<PriceItem>()

    //合成语音字段
    internal val _speechTrans: MutableLiveData<SpeechTrans?> = MutableLiveData(
        SpeechTrans()
    )
    /**
     * Holds text, locale, voice, style, music and back_url of the current job. Updates copy the
     * current value and use postValue, so they reach observers later on the main thread, and a
     * read right after a post still sees the old value.
     */
    val speechTrans: LiveData<SpeechTrans?> = _speechTrans

    /**
     * All voices from the service; voiceLangGrouped keeps only those whose locale equals the
     * chosen language code.
     */
    val remoteVoiceList = mutableStateListOf<SpeechLocale>() //远程语音列表
    val voiceLangGrouped = mutableStateListOf<SpeechLocale>() //远程语音语言条目分组
    /**
     * Built again from the token at each recognition start.
     */
    private lateinit var speechConfig: SpeechConfig  //语音配置
    /**
     * Closed and replaced at each start of synthesis.
     */
    private var speechSynthesizer: SpeechSynthesizer? = null  //语音接口
    private lateinit var speechSynthConfig: SpeechConfig //语音合成配置
    /**
     * Released and replaced at each start of synthesis.
     */
    private var speechAudioTrack: AudioTrack? = null  //Audio 轨道
    /**
     * Runs on a plain Thread, so cancelling viewModelScope does not stop it; the read loop ends
     * when autoPlaying turns false or the stream is empty.
     */
    private lateinit var speechRunnable: Runnable //合成子线程
    private var speechConnection: Connection? = null

    //SSML相关
    private var ssml_raw: String by mutableStateOf("")  //SSML原始组装字符串
    /**
     * One item per recognized sentence (pause tags, text, rate); item i belongs to the i-th
     * non-empty line of the content.
     */
    private var ssmlList = mutableListOf<SsmlItem>()
    /**
     * End of the previous sentence in 100 ns ticks (offset plus duration), used to measure the
     * next pause.
     */
    private var ssml_preend: Int by mutableStateOf(0)   //上一句结束时间

    //语音识别相关
    private var speechSubscriptionKey: String by mutableStateOf("")//语音识别密钥
    private var speechRegion: String by mutableStateOf("")//地区
    private var _speechReco: SpeechRecognizer? = null //语音识别接口
    private var microphoneStream: MicrophoneStream? = null //语音识别流
    /**
     * True while a recognition run counts down; cleared by a second press, by the timeout or by a
     * failed token request.
     */
    var isReconing: Boolean by mutableStateOf(false)  //是否识别中状态切换
    /**
     * Seconds left for recognition, loaded from the token response by fetchToken and counted down
     * by the loop in onSpeechReco.
     */
    private var recoInterval: Int by mutableStateOf(30)   //识别限时
    /**
     * Seconds elapsed in the current run, reset to 0 by removeRecInstances; stopping is refused
     * until it reaches 5.
     */
    private var recoTimeSeconds: Int by mutableStateOf(0)   //识别时间计数
    /**
     * Finished sentences joined with "\n"; partial results are shown appended to it.
     */
    private var lastRecognizedText: String by mutableStateOf("")  //最近一次识别字幕
    /**
     * While true, recognition is refused with MSG_TASK_BUSY and a press on play stops synthesis
     * instead of starting it.
     */
    private var isSynthesizing: Boolean by mutableStateOf(false)  //是否合成状态切换
    /**
     * The read loop in speechRunnable runs only while this is true; saving sets it false.
     */
    private var autoPlaying: Boolean by mutableStateOf(true)   //是否自动播放

    /**
     * Each list follows its repository LiveData through observeForever and is replaced in full on
     * every emission; actions stay disabled until something such as onOpenImportant or a finished
     * synthesis turns them on.
     */
    init {
        actionDisabled = true
        serviceRepo.fetchLanguages().observeForever { entries ->
            langList.clear()
            langList.addAll(entries)
        }

        serviceRepo.fetchDocuments().observeForever { docs ->
            docList.clear()
            docList.addAll(docs)
        }

        serviceRepo.fetchAllPrefs().observeForever { prefs ->
            secretList.clear()
            secretList.addAll(prefs)
        }

        // Loading runs inside safeCall, so a failure opens the network dialog instead of ending
        // the coroutine with an error.
        viewModelScope.launch {
            safeCall { InitDataLoader(this@MainViewModel).load() }
        }
    }

    //公共try-catch方法，捕获网络异常
    internal suspend fun <T> safeCall(call: suspend () -> T): T? {
        // Returns the call's result, or null after parseError has put the error text into the
        // dialog; every Throwable is caught.
        return try {
            call()
        } catch (e: Throwable) {
            e.parseError()
            null
        }
    }

    /**
     * Uses the exception message, or toString() when the message is null, as dialog text.
     */
    private fun Throwable.parseError() {
        (this.message ?: this.toString()).let {
            msg_net = it
            actionState.message = MessageCode.MSG_NET_INFO
            actionClosed = false
        }
        return
    }

    /**
     * Runs on Dispatchers.Default; the work for the given mode lives in LangActionTask.
     */
    fun langActionClick(language: LanguageModel, mode: LangAction) {
        viewModelScope.launch(Dispatchers.Default) { LangActionTask(mode, this@MainViewModel, language).perform() }
    }

    //重要事项确认开关
    fun onOpenImportant() {
        // Marks the notice as read, enables actions, then stores privacyInfo through the
        // repository.
        privacyRead = true
        actionDisabled = false
        viewModelScope.launch { serviceRepo.addPrivacy(privacyInfo) }
    }

    //文档浏览
    fun onDocViewClick(doc: DocumentModel) {
        // The entry is set before navigating so the edit screen reads the chosen document.
        _docEntry.value = doc
        VoiceRouter.navigateTo(Screen.DocEdit)
    }

    //文档删除
    fun onDocDelete() {
        // Only queues the ids of checked documents and opens a confirm dialog; for example,
        // checked ids 3 and 7 give items [3, 7]. Nothing is deleted until onDeleteConfirm.
        val ids = mutableStateListOf<Int>()
        docList.filter { it.checked }.forEach { ids.add(it.id) }
        deleteBag.model = ActionModel.DOCUMENT_ITEM
        deleteBag.items = ids
        actionClosed = false
        actionState.message = MessageCode.MSG_DELETE
        actionState.confirmRequired = true
    }

    //文档选框单击
    fun onDocCheck(index: Int, state: Boolean) {
        // Assigning a copy back to the state list lets observers see the changed checked flag.
        docList[index] = docList[index].copy(checked = state)
    }

    //文本内容更改，无SSML则直接发起状态更新,有才作内容解析，分句切割
    fun onSpeechContentChange(speech: SpeechTrans) {
        // Without recorded sentences the text is posted as is. With them, if the count of
        // non-empty lines still equals ssmlList.size, ssml_raw is rebuilt line by line; for
        // example 2 items and content "a\n\nb" give 2 lines and a rebuild. If the user adds or
        // removes a line, the counts differ, the recorded pauses and rates are dropped, and
        // generateSSML falls back to plain paragraphs.
        if (ssmlList.isEmpty()) _speechTrans.postValue(speech) else {
            val partner =
                speech.content.split("\n").filter { it != "" }.size == ssmlList.size
            if (partner) {
                ssml_raw = ""
                for (i in 0 until speech.content.split("\n").filter { it != "" }.size) {
                    // Each line becomes its pause tags followed by the HTML-escaped text inside a
                    // prosody element at the recorded rate.
                    ssml_raw += ssmlList[i].breaks + "<prosody rate=\"${ssmlList[i].rate}\">" + TextUtils.htmlEncode(speech.content.split(
                        "\n"
                    ).filter { it != "" }[i]) + "</prosody>"
                }
            } else {
                ssml_raw = ""
                ssmlList.clear()
            }
            _speechTrans.postValue(speech)
        }
    }

    //语言切换选择,联动更新语音分组
    fun onSpeechLocaleChange(language: LanguageModel) {
        // Voices are grouped by exact locale code; when none match, speechTrans keeps its old
        // locale and voice.
        voiceLangGrouped.clear()
        voiceLangGrouped.addAll(remoteVoiceList.filter { it.locale == language.code })
        if (voiceLangGrouped.isNotEmpty()) _speechTrans.postValue(
            _speechTrans.value?.copy(
                locale = voiceLangGrouped[0].locale,
                shortName = voiceLangGrouped[0].shortName,
                localName = voiceLangGrouped[0].localName,
                sample = voiceLangGrouped[0].sample
            )
        )
    }

    //语音条目单击
    fun onSpeechVoiceChange(voice: SpeechLocale) {
        // Changes only the voice fields; the locale stays as it is.
        _speechTrans.postValue(
            _speechTrans.value?.copy(
                shortName = voice.shortName,
                localName = voice.localName,
                sample = voice.sample
            )
        )
    }

    //语音设置页清除BGM
    fun clearBgm() {
        // An empty music value makes generateSSML leave out the background audio element.
        _speechTrans.postValue(_speechTrans.value?.copy(music = ""))
    }

    //语音设置页设置BGM
    fun setBgm(url: BgmData, style: SpeechStyle) {
        // Sets the music url and the style key together.
        _speechTrans.postValue(_speechTrans.value?.copy(music = url.url, style = style.key))
    }

    //语音合成内容清除
    fun onContentClear() {
        // Also drops the recorded SSML so the next synthesis uses plain paragraphs.
        ssmlList.clear()
        ssml_raw = ""
        _speechTrans.postValue(speechTrans.value?.copy(content = ""))
        actionState.message = MessageCode.MSG_SUCCESS_CLEAR
        actionClosed = false
    }

    //添加密钥
    fun onAddSecret(string: String) {
        // Runs the package function onAddSecret, imported as addSecretBody so it is not confused
        // with this member, on Dispatchers.Default.
        viewModelScope.launch(Dispatchers.Default) { addSecretBody(string) }
    }

    //删除密钥按钮
    fun onTrashSecret(secret: MyPrefModel) {
        // Queues this single key id and opens the confirm dialog.
        deleteBag.model = ActionModel.SECRET_ITEM
        deleteBag.items = listOf(secret.id)
        actionState.message = MessageCode.MSG_DELETE
        actionState.confirmRequired = true
        actionClosed = false
    }

    //关闭提示并清空删除数据
    fun onDismissClear() {
        // Resets the delete queue and closes the dialog; onDeleteConfirm also calls it when it
        // ends.
        deleteBag.model = ActionModel.NONE_ITEM
        deleteBag.items = listOf()
        actionClosed = true
        actionState.message = MessageCode.MSG_NONE
        actionState.confirmRequired = false
    }

    //删除
    fun onDeleteConfirm() {
        // Deleting the selected key also clears current_secret. For documents, the audio files of
        // the documents checked at confirm time are deleted before the rows are removed by id.
        viewModelScope.launch(Dispatchers.Default) {
            if (deleteBag.model == ActionModel.SECRET_ITEM) {
                if (deleteBag.items.any { it == current_secret?.id }) current_secret = null
                serviceRepo.deleteSecrets(deleteBag.items)
            }
            if (deleteBag.model == ActionModel.DOCUMENT_ITEM) {
                docList.filter { it.checked }.forEach {
                    if (it.audio_file != "") File(it.audio_file).run { if (exists()) delete() }
                }
                serviceRepo.deleteDocuments(deleteBag.items)
            }
            onDismissClear()
        }
    }

    //创建平台订单
    fun createSubscription() {
        // Without a plan it shows MSG_ERROR_PRICE; otherwise the order number is the UTC time as
        // 17 digits (year to milliseconds), and the order is stored before the request is sent.
        viewModelScope.launch(Dispatchers.Default) {
            if (selectedPlan == null) {
                actionClosed = false
                actionState.message = MessageCode.MSG_ERROR_PRICE
                return@launch
            }
            val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")
            val orderNo = LocalDateTime.now().atZone(ZoneOffset.UTC).format(formatter)
            newSubscription = Subscription(
                orderNo,
                selectedPlan!!.id,
                Date(),
                false,
                ""
            )
            serviceRepo.addSubscription(newSubscription!!)
            // The request carries the order number, the plan id and the gateway string.
            val payload = hashMapOf<String, Any?>()
            payload["orderNo"] = newSubscription!!.orderNo
            payload["planId"] = selectedPlan?.id
            payload["gateway"] = if (payGateway == PaymentGateway.WECHAT_PAY) "wechat" else "alipay"
            // Sending goes through safeCall, so a failure shows the network dialog.
            safeCall { SubscriptionOrderRequest(this@MainViewModel, payload).send() }
        }
    }

    //清除所有付款码
    fun clearSubscriptions() {
        // The fields are cleared at once, without waiting for the task to finish.
        viewModelScope.launch { safeCall { ClearSubscriptionsTask(this@MainViewModel).run() } }
        signedOrder = ""
        newSubscription = null
    }

    //校验订单是否完成
    fun updateSubscription(orderNo: String) {
        // Runs the package function updateSubscription, imported under an alias, in
        // viewModelScope.
        viewModelScope.launch { updateSubscriptionBody(orderNo) }
    }

    /**
     * Resets the plan, the signed order and the pending subscription together.
     */
    internal fun clearPayData() {
        selectedPlan = null
        signedOrder = ""
        newSubscription = null
    }

    //语音结果保存
    fun onSpeechDownload(context: MainActivity) {
        // Writes audioContent on the calling thread to a file named by the UTC time with .wav in
        // the app's external files folder, stores the record, then resets content, music, back_url
        // and the SSML state and disables further saves until the next synthesis.
        if (!isDownloadEnabled) {
            actionClosed = false
            actionState.message = MessageCode.MSG_NOT_READY
            return
        }
        val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")
        val detail_date = LocalDateTime.now().atZone(ZoneOffset.UTC).format(formatter) + ".wav"
        val saveFile = "${context.getExternalFilesDir(null)?.absolutePath}/${detail_date}"
        FileOutputStream(saveFile).use {
            it.write(audioContent)
            it.flush()
            it.close()
        }
        // The record is saved through safeCall, so a failure shows the network dialog.
        viewModelScope.launch {
            safeCall { addSpeechDownload(saveFile) }
        }
        _speechTrans.postValue(_speechTrans.value?.copy(content = "", music = "", back_url = ""))
        ssml_raw = ""
        ssml_preend = 0
        actionState.message = MessageCode.MSG_SUCCESS_SAVE
        actionClosed = false
        isDownloadEnabled = false
        // Setting this false ends the read loop of any playback still running.
        autoPlaying = false
    }

    //语音强制保存，读取原始url除不使用
    fun onForceDownload(context: MainActivity) {
        // Runs only when back_url is set, and downloads that url into a .mp3 file named by the UTC
        // time in the app's external files folder.
        val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")
        val detail_date = LocalDateTime.now().atZone(ZoneOffset.UTC).format(formatter) + ".mp3"
        val saveFile = "${context.getExternalFilesDir(null)?.absolutePath}/${detail_date}"
        if (_speechTrans.value?.back_url != "") {
            viewModelScope.launch(Dispatchers.IO) {
                // The first connection only checks for HTTP 200; the copy below opens a second
                // stream to the same url.
                val connection = URL(_speechTrans.value?.back_url).openConnection() as HttpURLConnection
                try {
                    if (HttpURLConnection.HTTP_OK != connection.responseCode) {
                        actionClosed = false
                        actionState.message = MessageCode.MSG_FILE_ERROR
                        return@launch
                    }
                    // transferFrom with Long.MAX_VALUE copies until the input stream ends.
                    Channels.newChannel(URL(_speechTrans.value?.back_url).openStream()).use { input -> //获取远程输入流
                        FileOutputStream(saveFile).channel.use { output -> //初始化要存储本地的输出流
                            output.transferFrom(input, 0, Long.MAX_VALUE)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure during the check or the copy shows its message and stops before
                    // the record is stored.
                    msg_net = e.message.toString()
                    actionClosed = false
                    actionState.message = MessageCode.MSG_NET_INFO
                    return@launch
                } finally {
                    // The connection is closed on success, on failure and on the early return
                    // alike.
                    connection.disconnect()
                }
                // Stores the current content with the file path, then resets the same state as
                // onSpeechDownload and also clears isSynthesizing.
                safeCall { addForcedDownload(_speechTrans.value!!.content, saveFile) }
                isSynthesizing = false
                isDownloadEnabled = false
                _speechTrans.postValue(_speechTrans.value?.copy(content = "", music = "", back_url = ""))
                ssml_raw = ""
                ssml_preend = 0
                actionState.message = MessageCode.MSG_SUCCESS_SAVE
                actionClosed = false
                autoPlaying = false
            }
        }
    }

    //生成SSML语句
    private fun generateSSML(): String {
        // Uses ssml_raw when it is set; otherwise every line, empty ones included, becomes an
        // escaped paragraph followed by a 200 ms break, so "Hi\nYou" gives two paragraphs and two
        // breaks. The result is wrapped in speak, voice and express-as elements with the locale,
        // voice short name and style at degree 2.
        var ssmlText = ssml_raw
        if (ssmlText == "") {
            _speechTrans.value!!.content.split("\n").forEach {
                ssmlText += "<p>${TextUtils.htmlEncode(it)}</p><break time=\"200ms\" />"
            }
        }
        // With music set, a background audio element at volume 0.5 with 3000 ms fade-in and
        // fade-out is placed before the voice element.
        return if (_speechTrans.value?.music != "") {
            "<speak xmlns=\"http://www.w3.org/2001/10/synthesis\" xmlns:mstts=\"http://www.w3.org/2001/mstts\" xmlns:emo=\"http://www.w3.org/2009/10/emotionml\" version=\"1.0\" xml:lang=\"${_speechTrans.value?.locale}\"><mstts:backgroundaudio src=\"${TextUtils.htmlEncode(_speechTrans.value?.music ?: "")}\" volume=\"0.5\" fadein=\"3000\" fadeout=\"3000\"/><voice name=\"${_speechTrans.value?.shortName}\"><mstts:express-as style=\"${_speechTrans.value?.style}\" styledegree=\"2\">" + ssmlText + "</mstts:express-as></voice></speak>"
        } else {
            "<speak xmlns=\"http://www.w3.org/2001/10/synthesis\" xmlns:mstts=\"http://www.w3.org/2001/mstts\" xmlns:emo=\"http://www.w3.org/2009/10/emotionml\" version=\"1.0\" xml:lang=\"${_speechTrans.value?.locale}\"><voice name=\"${_speechTrans.value?.shortName}\"><mstts:express-as style=\"${_speechTrans.value?.style}\" styledegree=\"2\">" + ssmlText + "</mstts:express-as></voice></speak>"
        }
    }

    //按字数与识别时长计算语速，限定在0.8~1.2之间
    private fun voiceRateGen(txtLength: Int, duration: BigInteger): Double {
        // Ticks are turned into seconds, and 4.6 characters per second is treated as rate 1.0.
        // Example: 46 characters over 10 s give 46 / (10 * 4.6) = 1.0.
        val cal_voiceRate = txtLength / ((duration.toDouble() / 10000000) * 4.6)
        // The rate is clamped to 0.8 to 1.2: 30 characters in 5 s give 30 / 23 = 1.30, which
        // becomes 1.2; 10 characters in 5 s give 0.43, which becomes 0.8.
        return roundOffDecimal(if (cal_voiceRate > 1.2) 1.2 else if (cal_voiceRate < 0.8) 0.8 else cal_voiceRate)
    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    //循环识别句子间的时间差，无/负数会删除
    private fun breakTimeCalc(preEnd: Int, nextOffset: Int): Int {
        // Ticks become milliseconds by dividing by 10000: previous end 20,000,000 and next offset
        // 35,000,000 give 1500 ms; a next offset before the previous end gives 0.
        return if (nextOffset < preEnd) 0 else abs((nextOffset - preEnd) / 10000)
    }

    //语音识别
    fun onSpeechReco() {
        // A single button both starts and stops recognition; it refuses without a key or while
        // synthesis runs.
        if (current_secret == null) {
            actionState.message = MessageCode.MSG_NO_CODE
            actionClosed = false
            return
        }
        if (isSynthesizing) {
            actionState.message = MessageCode.MSG_TASK_BUSY
            actionClosed = false
            return
        }
        if (isReconing) {
            // A run shorter than 5 seconds cannot be stopped; after 2 seconds the message asks to
            // wait 3 more.
            if (recoTimeSeconds < 5) {
                msg_net = "识别时间不足，请在${5 - recoTimeSeconds}秒后再尝试结束"
                actionState.message = MessageCode.MSG_NET_INFO
                actionClosed = false
                return
            }
            isReconing = false
            removeRecInstances()
        } else {
            // On IO, fetchToken fills the key, region and interval; an empty key after it means
            // the request failed.
            viewModelScope.launch(Dispatchers.IO) {
                fetchToken()
                if (speechSubscriptionKey == "") {
                    actionClosed = false
                    actionState.message = MessageCode.MSG_NO_CODE
                    isReconing = false
                    return@launch
                } else {
                    isReconing = true
                    // Buffers are reset so the pause before the first sentence is measured from
                    // offset 0.
                    lastRecognizedText = ""
                    ssmlList.clear()
                    ssml_preend = 0
                    // The recognizer uses token auth, the current locale, and 5000 ms initial and
                    // end silence timeouts; any earlier recognizer is closed before the new one is
                    // made.
                    speechConfig =
                        SpeechConfig.fromAuthorizationToken(speechSubscriptionKey, speechRegion)
                    val audioConfig: AudioConfig = AudioConfig.fromStreamInput(createMicrophoneStream())
                    speechConfig.setSpeechRecognitionLanguage(_speechTrans.value?.locale)
                    speechConfig.setProperty(PropertyId.SpeechServiceConnection_InitialSilenceTimeoutMs, "5000")
                    speechConfig.setProperty(PropertyId.SpeechServiceConnection_EndSilenceTimeoutMs, "5000")
                    _speechReco?.close()
                    _speechReco = null
                    _speechReco = SpeechRecognizer(speechConfig, audioConfig)//实例化自动语音识别引擎

                    // Connects the recognized parts to the UI.
                    _speechReco!!.recognizing.addEventListener { _, e ->
                        val recognizingText = e.result.text
                        // Shows the partial text after the finished sentences, without touching
                        // ssmlList.
                        _speechTrans.postValue(_speechTrans.value!!.copy(content = lastRecognizedText + recognizingText))
                    }
                    _speechReco!!.recognized.addEventListener { _, e ->
                        val recogResult = e.result
                        // The pause before this sentence, in milliseconds.
                        val breakTimes: Int = breakTimeCalc(ssml_preend, recogResult.offset.toInt())
                        var breaks = ""
                        // Break tags are cut into 5000 ms pieces plus a remainder: 12,300 ms gives
                        // two 5000 ms breaks and one 2300 ms break; 0 gives only a 0 ms break.
                        for (i in 1..breakTimes / 5000) {
                            breaks += "<break time=\"5000ms\"/>"
                        }
                        breaks += "<break time=\"${breakTimes % 5000}ms\"/>"
                        // Full-width comma, full-width period and both question marks are removed
                        // before counting characters for the rate.
                        val formatRes = recogResult.text.filterNot { it in listOf('，', '。', '？', '?') }
                        // Offset and duration are 100 ns ticks; converted to Int they cover up to
                        // about 214 seconds.
                        ssml_preend = (recogResult.offset.add(recogResult.duration)).toInt()
                        ssmlList.add(
                            SsmlItem(
                                breaks,
                                recogResult.text,
                                voiceRateGen(formatRes.length, recogResult.duration)
                            )
                        )
                        // Adding the line keeps the line count equal to ssmlList.size when the
                        // text is not empty, so onSpeechContentChange rebuilds ssml_raw.
                        lastRecognizedText += recogResult.text + "\n"
                        onSpeechContentChange(_speechTrans.value!!.copy(content = lastRecognizedText))
                    }
                    // The loop runs while the remaining seconds are 0 or more; starting at 30 it
                    // ends after 31 one-second steps, unless isReconing turns false first.
                    _speechReco!!.startContinuousRecognitionAsync()
                    while (recoInterval >= 0 && isReconing) {
                        delay(1000L)
                        recoTimeSeconds += 1
                        recoInterval -= 1
                        if (!isReconing) break
                    }
                    // When the time runs out with recognition still on, it stops the same way as a
                    // second press.
                    if (recoInterval <= 0 && isReconing) {
                        isReconing = false
                        removeRecInstances()
                    }
                }
            }
        }
    }

    //语音合成
    fun onSpeechPlay() {
        // The button toggles: while synthesis runs, a press stops it and shows MSG_SYN_FINISH.
        if (current_secret == null) {
            actionState.message = MessageCode.MSG_NO_CODE
            actionClosed = false
            return
        }
        if (isSynthesizing) {
            isSynthesizing = false
            stopSynthesizing()
            actionState.message = MessageCode.MSG_SYN_FINISH
            actionClosed = false
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                // Waits for hasSpeechToken and goes on only if a key was obtained.
                var hasToken = async { hasSpeechToken() }
                hasToken.await()
                if (speechSubscriptionKey != "") {
                    //播放器配置
                    val audioAttributes =
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    // 16 kHz, 16-bit, mono PCM matches the Riff16Khz16BitMonoPcm output set on the
                    // config, so the stream's bytes can go straight to the track.
                    val audioFormat =
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(16000)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build()
                    // The track buffer is twice the minimum size for this format.
                    val bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
                    // Any previous track is released before a new one is created.
                    speechAudioTrack?.release()
                    speechAudioTrack =
                        AudioTrack(
                            audioAttributes,
                            audioFormat,
                            2 * bufferSize,
                            AudioTrack.MODE_STREAM,
                            AudioManager.AUDIO_SESSION_ID_GENERATE
                        )
                    speechSynthConfig =
                        SpeechConfig.fromAuthorizationToken(speechSubscriptionKey, speechRegion)
                    speechSynthConfig.setSpeechSynthesisOutputFormat(SpeechSynthesisOutputFormat.Riff16Khz16BitMonoPcm)
                    speechSynthConfig.setSpeechSynthesisVoiceName(speechTrans.value?.shortName)
                    speechSynthesizer?.close()
                    speechSynthesizer = null
                    // With a null audio config the synthesizer plays nothing itself; the audio is
                    // read from the result stream below.
                    speechSynthesizer = SpeechSynthesizer(speechSynthConfig, null)
                    speechConnection = Connection.fromSpeechSynthesizer(speechSynthesizer)
                    // On completion the whole audio is kept for saving, saving and actions are
                    // enabled, and the key is cleared so the next play needs a new token.
                    speechSynthesizer!!.SynthesisCompleted.addEventListener { _, se ->
                        ssml_raw = ""
                        ssml_preend = 0
                        audioContent = se.result.audioData
                        isDownloadEnabled = true
                        actionDisabled = false
                        isSynthesizing = false
                        actionClosed = false
                        speechSubscriptionKey = ""
                        actionState.message = MessageCode.MSG_SPS_COMPLETE
                    }
                    speechSynthesizer!!.SynthesisCanceled.addEventListener { _, _ -> }
                    // Flags are set before the thread starts so a second press sees synthesis as
                    // running.
                    autoPlaying = true
                    isSynthesizing = true
                    actionDisabled = true
                    // Starts the track, builds the SSML, waits for the speaking result, then
                    // copies 2400-byte chunks (75 ms at 16 kHz mono 16-bit) to the track until
                    // readData returns 0 or autoPlaying turns false.
                    speechRunnable = Runnable {
                        try {
                            speechAudioTrack!!.play()
                            val ssmlRaw = generateSSML()
                            val result = speechSynthesizer!!.StartSpeakingSsmlAsync(ssmlRaw).get()
                            val audioDataStream = AudioDataStream.fromResult(result)
                            val buffer = ByteArray(2400)
                            while (autoPlaying) {
                                val ret = audioDataStream.readData(buffer)
                                if (ret == 0L) {
                                    break
                                }
                                speechAudioTrack!!.write(buffer, 0, ret.toInt())
                            }
                            audioDataStream.close()
                            // At the stream's end stop() lets the playing track play out what is
                            // still queued; pause and flush are for a stop before that.
                            if (autoPlaying && speechAudioTrack!!.playState == AudioTrack.PLAYSTATE_PLAYING) {
                                speechAudioTrack!!.stop()
                                actionDisabled = false
                            } else stopSynthesizing()
                        } catch (e: Exception) {
                            // Errors on this thread are only logged; the dialog is not changed.
                            Log.e("Speech Synthesis", "unexpected " + e.message)
                            e.printStackTrace()
                        }
                    }
                    // A plain thread keeps the blocking get() and readData calls off coroutine
                    // threads.
                    Thread(speechRunnable).start()
                }
            }
        }
    }

    //获取当前密钥
    private suspend fun fetchToken() {
        // Only when a key is selected, its secret is sent as user_code; success stores the token,
        // region and recognition time, failure shows the server message and blanks the key and
        // region so the caller stops.
        current_secret?.also {
            val payload = hashMapOf<String, Any?>()
            payload["user_code"] = it.secret
            safeCall {
                val result = serviceRepo.fetchToken(payload)
                if (result.success) {
                    speechSubscriptionKey = result.token
                    speechRegion = result.region
                    recoInterval = result.interval
                } else {
                    msg_net = result.msg
                    isReconing = false
                    actionState.message = MessageCode.MSG_NET_INFO
                    actionClosed = false
                    speechSubscriptionKey = ""
                    speechRegion = ""
                }
            }
        }
    }

    //获取合成结果
    internal suspend fun speechResult() {
        // Sends the generated SSML, the character count of the content and the locale; on failure
        // the key record is written again with the flags false and true and the server message is
        // shown, on success the token, region and back_url are kept, the key's minutes are taken
        // from response.msg and the recorded sentences are dropped.
        val secret = current_secret
        val payload = hashMapOf<String, Any?>()
        payload["user_code"] = secret?.secret
        payload["text"] = generateSSML()//加工SSML
        payload["count"] = speechTrans.value!!.content.length
        payload["lang"] = speechTrans.value!!.locale
        safeCall {
            val response = serviceRepo.fetchVoiceToken(payload)
            if (!response.success) {
                serviceRepo.addSecret(MyPrefModel(secret!!.id, secret.secret, secret.minutes, false, true))
                speechSubscriptionKey = ""
                msg_net = response.msg
                isSynthesizing = false
                actionClosed = false
                actionState.message = MessageCode.MSG_NET_INFO
            } else {
                speechSubscriptionKey = response.token
                speechRegion = response.region
                _speechTrans.postValue(_speechTrans.value?.copy(back_url = response.back_url))
                val pref = serviceRepo.queryOnePref(current_secret!!.secret)
                serviceRepo.addSecret(pref!!.copy(minutes = response.msg))
                ssmlList.clear()
            }
        }
    }

    /**
     * Stops speaking, then pauses and flushes the track so queued audio is dropped instead of
     * played out.
     */
    private fun stopSynthesizing() {
        actionDisabled = true
        speechSynthesizer?.StopSpeakingAsync()
        speechAudioTrack?.pause()
        speechAudioTrack?.flush()
        actionDisabled = false
    }

    /**
     * Stops recognition, closes the microphone stream, resets the elapsed seconds and shows
     * MSG_PLAY_STOP; the recognizer itself is closed only at the next start.
     */
    private fun removeRecInstances() {
        actionDisabled = true
        _speechReco?.stopContinuousRecognitionAsync()
        releaseMicrophoneStream()
        recoTimeSeconds = 0
        actionState.message = MessageCode.MSG_PLAY_STOP
        actionClosed = false
        actionDisabled = false
    }

    /**
     * Closes the stream and drops the reference, so a second call does nothing.
     */
    private fun releaseMicrophoneStream() {
        microphoneStream?.let {
            it.close()
            microphoneStream = null
        }
    }

    /**
     * Any earlier stream is closed first, so at most one stream made here is open at a time.
     */
    private fun createMicrophoneStream(): MicrophoneStream {
        releaseMicrophoneStream()
        microphoneStream = MicrophoneStream()
        return microphoneStream as MicrophoneStream
    }
}
