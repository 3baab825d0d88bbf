/*
 * Hosts the app's Compose UI, owns the MediaPlayer used for audio previews, and starts the
 * permission, share, settings and payment flows that the screens trigger. MainActivityScreen picks
 * the screen from VoiceRouter.currentScreen and hands each screen this activity and the shared
 * MainViewModel. payOrder reads signedOrder and payGateway from the view model. The Alipay branch
 * runs on a worker thread and posts its result to mainHandler, which reports back through
 * updateSubscription or an error message. The WeChat branch only sends the request; its result
 * arrives through the WXPayReceiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.branolix.textvoice

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.annotation.RequiresApi
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.branolix.textvoice.domain.model.DocumentModel
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.PaymentGateway
import com.branolix.textvoice.routing.Screen
import com.branolix.textvoice.routing.VoiceRouter
import com.branolix.textvoice.ui.screen.AudioRecordComposableInterface
import com.branolix.textvoice.ui.screen.AccountScreen
import com.branolix.textvoice.ui.screen.DocumentScreen
import com.branolix.textvoice.ui.screen.InfoHelpScreen
import com.branolix.textvoice.ui.screen.InfoReadScreen
import com.branolix.textvoice.ui.screen.LanguageScreen
import com.branolix.textvoice.ui.screen.PickLangScreen
import com.branolix.textvoice.ui.screen.PriceScreen
import com.branolix.textvoice.ui.screen.SpeechScreen
import com.branolix.voicetrans.ui.screen.DocEditScreen
import com.branolix.textvoice.ui.theme.VoiceTransTheme
import com.branolix.textvoice.vm.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject
import java.io.File
import kotlin.system.exitProcess

/**
 * VoiceTrans 主Activity类
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), AudioRecordComposableInterface {
    /**
     * Built in onCreate around the view model, so it must exist before onDestroy unregisters it.
     */
    lateinit var wxReceiver: com.branolix.textvoice.WXPayReceiver
    lateinit var intentFilter: IntentFilter
    /**
     * MediaPlayer.create replaces this instance for each new preview, and onDestroy releases it;
     * the DocEdit screen receives whichever instance is current when it is composed.
     */
    var player: MediaPlayer? = null

    /**
     * Held in Compose state, so UI that reads isPlaying recomposes when playback is toggled.
     */
    private val playingState = mutableStateOf(false)

    var isPlaying: Boolean
        get() = playingState.value
        set(new) {
            playingState.value = new
        }

    // 权限请求结果：有权限被拒绝时提示打开设置
    private val requestMultiplePermissions = registerForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        result.entries.forEach {
            Log.e("DEBUG", "${it.key} = ${it.value}")
            // Any single denied permission raises openSettings; granted ones never lower it, so
            // only onOpenSettingsClick clears the flag.
            if (!it.value) {
                viewModel.openSettings = true
            }
        }
    }

    val viewModel: MainViewModel by viewModels()
    /**
     * Runs on the main looper, where it receives the object that payV2 returned on the worker
     * thread. Gson serialises it so the "result" entry can be read as a string and then parsed
     * again as JSON.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) { msg ->
        val gson = Gson()
        val json = gson.toJson(msg.obj)
        val obj = JSONObject(json)
        val resultObj = obj.getString("result")
        val resultGson = gson.fromJson(resultObj, JsonObject::class.java)
        try {
            // For example, a result of {"alipay_trade_app_pay_response":{"out_trade_no":"A1",...}}
            // passes "A1" to updateSubscription; a missing or non-object field throws and falls to
            // the error branch.
            val payMsg = resultGson.get("alipay_trade_app_pay_response")
                .asJsonObject.get("out_trade_no").asString
            viewModel.updateSubscription(payMsg)
        } catch (e: Exception) {
            // Reopens the action state with a payment-error message; the WeChat branch reports its
            // own error the same way.
            viewModel.actionClosed = false
            viewModel.actionState.message = MessageCode.MSG_PAY_ERROR
        }
        // Returning true marks the message as handled.
        true
    }

    /**
     * 活动创建时调用
     */
    @RequiresApi(Build.VERSION_CODES.S)
    override fun onCreate(savedInstanceState: Bundle?) {
        // 设置支付宝环境为沙盒（测试环境），生产环境需改为 EnvEnum.PRODUCTION
        EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        // The payment environment is chosen before super.onCreate, so it is in place before any
        // screen can reach payOrder.
        super.onCreate(savedInstanceState)

        // Only a fresh launch runs the splash exit animation; a recreated activity shows its
        // content at once.
        if (savedInstanceState == null) {
            // 安装启动画面的退出动画监听器
            val splashScreen = installSplashScreen()
            splashScreen.setOnExitAnimationListener { splashScreenViewProvider ->
                val splashScreenView = splashScreenViewProvider.iconView
                // The splash icon fades to transparent over 600 ms.
                val duration = splashFadeDurationMillis.toLong()

                splashScreenView
                    .animate()
                    .setDuration(duration)
                    .alpha(0f)
                    .withEndAction { // 动画结束时
                        // On a fresh launch the UI is set only after the fade ends.
                        splashScreenViewProvider.remove() // 移除启动画面
                        // 设置主界面内容
                        setContent {
                            VoiceTransTheme {
                                MainActivityScreen(this, viewModel)
                            }
                        }
                    }.start() // 启动动画
            }
        } else {
            // 如果已有保存的实例状态，直接设置内容
            setContent {
                VoiceTransTheme {
                    MainActivityScreen(this, viewModel)
                }
            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app carrying
        // WX_PAY_ACTION.
        wxReceiver = WXPayReceiver(viewModel)
        intentFilter = IntentFilter(WX_PAY_ACTION)
        ContextCompat.registerReceiver(
            this,
            wxReceiver,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // 媒体初始化
        player = MediaPlayer()
    }

    /**
     * 活动销毁时调用
     */
    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's native resources before the receiver is unregistered.
        player?.release()
        unregisterReceiver(wxReceiver)
    }

    /**
     * 请求权限操作
     */
    fun permissionAction() {
        // Only RECORD_AUDIO is requested; each grant result reaches the callback above.
        requestMultiplePermissions.launch(
            arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        )
    }

    /**
     * 保存音频文件
     */
    fun saveAudioFile() {

    }

    /**
     * 开始分享文件
     */
    fun startFileShareIntent(filePath: String) {
        // 文件分享
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "audio/*"
        // Assigning flags replaces any earlier flags; the addFlags calls below add to this value.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        // The text extra carries only the file name, so "/x/y/a.mp3" becomes "a.mp3".
        intent.putExtra(Intent.EXTRA_TEXT, filePath.split("/").last())
        // The file is shared as a content URI under the authority packageName + ".provider", and
        // the read grant lets the receiving app open it; getUriForFile throws for a path outside
        // the provider's configured paths.
        intent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(
                this@MainActivity,
                packageName + ".provider",
                File(filePath)
            )
        )
        startActivity(intent)
    }

    /**
     * 下载生成语音音频
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun onSpeechDownload() {
        viewModel.onSpeechDownload(this)
    }

    /**
     * 强制下载生成语音音频
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun onForceDownload() {
        viewModel.onForceDownload(this)
    }

    /**
     * 语音文件试听
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun onSpeechSamplePlay(url: String, autoPlay: Boolean) {
        // An empty URL works as a stop command and leaves isPlaying false.
        if (url == "") {
            isPlaying = false
            player?.apply {
                pause()
                stop()
            }
        } else {

            // Auto-play always restarts with the given URL, while a manual tap toggles between
            // stop and play.
            if (autoPlay) {
                // 站内自动播放
                if (player?.isPlaying == true) {
                    player?.apply {
                        pause()
                        stop()
                    }
                }
                player?.release()
                // MediaPlayer.create prepares the source synchronously and returns null on
                // failure, in which case the ?. call skips start.
                player = MediaPlayer.create(this, url.toUri())
                player?.start()
                isPlaying = true
            } else {
                // 手工点击播放或暂停
                if (player?.isPlaying == true) {
                    player?.apply {
                        pause()
                        stop()
                    }
                    isPlaying = false
                } else {
                    isPlaying = true
                    player?.release()
                    player = MediaPlayer.create(this, url.toUri())
                    player?.start()
                }
            }
        }
    }

    /**
     * 返回文档列表时，结束所有可能的音频播放
     */
    fun navDocList() {
        // Pauses only if audio is playing, then stops so nothing keeps sounding after the document
        // list opens.
        if (player?.isPlaying == true) {
            player?.pause()
        }
        player?.stop()
        VoiceRouter.navigateTo(Screen.Document)
    }

    /**
     * 点击查看文档
     */
    fun onDocViewClick(doc: DocumentModel) {
        viewModel.onDocViewClick(doc)
        // An empty audio_file means the document has no audio, and the current player is kept.
        if (doc.audio_file != "") {
            player?.release()
            player = MediaPlayer.create(this, doc.audio_file.toUri())
        }
        VoiceRouter.navigateTo(Screen.DocEdit)
    }

    fun payOrder() {
        // Nothing happens until the view model holds a signed order.
        if (viewModel.signedOrder != "") {
            when (viewModel.payGateway) {
                PaymentGateway.ALIPAY -> {
                    // payV2 blocks while it shows the payment UI, so it runs off the main thread;
                    // the second argument asks the SDK for its loading indicator.
                    val alipayRunnable = Runnable {
                        val alipay = PayTask(this)
                        val result = alipay.payV2(viewModel.signedOrder, true)
                        val message = Message()
                        message.obj = result
                        mainHandler.sendMessage(message)
                    }
                    Thread(alipayRunnable).start()
                }

                PaymentGateway.WECHAT_PAY -> {
                    // 创建微信 API 实例
                    val api =
                        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
                    // When WeChat is missing, no request is sent and a WeChat error message is
                    // shown instead.
                    if (api.isWXAppInstalled) {
                        val wechatRunnable = Runnable {
                            // The signed order is read as JSON with the keys appid, partnerid,
                            // prepayid, package, noncestr, timestamp and sign; optString yields an
                            // empty string for any key that is absent.
                            val json = JSONObject(viewModel.signedOrder)
                            val req = PayReq()
                            req.appId = json.optString("appid")
                            req.partnerId = json.optString("partnerid")
                            req.prepayId = json.optString("prepayid")
                            req.packageValue = json.optString("package")
                            req.nonceStr = json.optString("noncestr")
                            req.timeStamp = json.optString("timestamp")
                            req.sign = json.optString("sign")
                            api.sendReq(req)
                        }

                        // 启动支付线程
                        Thread(wechatRunnable).start()
                    } else {
                        viewModel.actionClosed = false
                        viewModel.actionState.message = MessageCode.MSG_WECHAT_ERROR
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 退出应用程序
     */
    fun exitApp() {
        // Ends the whole process at once with status 0, without the usual activity finish.
        exitProcess(0)
    }

    /**
     * 当点击打开设置后实施的操作
     */
    override fun onOpenSettingsClick() {
        // The flag is cleared before leaving, so the settings prompt is closed when the user
        // returns.
        viewModel.openSettings = false
        val intent = Intent()
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI for this app opens its own details page in system settings.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * 对象自定义属性
     */
    companion object {
        const val splashFadeDurationMillis = 600 // 启动画面淡出动画持续时间（毫秒）
        /**
         * WXPayReceiver is registered for this action, so the broadcast that ends a WeChat payment
         * must use the same string.
         */
        const val WX_PAY_ACTION = "com.branolix.voicetrans.WXPAYFINISHED"
    }
}

/**
 * Shows the screen that matches VoiceRouter.currentScreen, so navigation works by changing that
 * value; screens that need playback, sharing or payment get the activity.
 */
@Composable
fun MainActivityScreen(activity: MainActivity, model: MainViewModel) {
    Surface {
        when (val currentScreen = VoiceRouter.currentScreen) {
            is Screen.Languages -> {
                LanguageScreen(model)
            }
            is Screen.Document -> {
                DocumentScreen(model, activity)
            }
            is Screen.TextSpeech -> {
                SpeechScreen(activity, model)
            }
            is Screen.Pricelist -> {
                PriceScreen(activity, model)
            }
            is Screen.PickLang -> {
                PickLangScreen(model)
            }
            is Screen.DocEdit -> {
                // Gets the player instance current at composition; onDocViewClick replaces that
                // instance before it navigates here.
                DocEditScreen(model, activity, activity.player)
            }
            is Screen.Account -> {
                AccountScreen(model)
            }
            is Screen.InfoToHelp -> {
                InfoHelpScreen()
            }
            is Screen.InfoToRead -> {
                InfoReadScreen(model)
            }
            else -> { // Do nothing
            }
        }
    }
}
