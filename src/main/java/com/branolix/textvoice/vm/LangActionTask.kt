/*
 * Adds or removes a language depending on mode, updating both the repository and langList. Adding
 * needs a premium current secret or a free language. Removal is refused when one language or fewer
 * remains. Either refusal sets a failed actionState message and sets actionClosed to false.
 */
package com.branolix.textvoice.vm

import com.branolix.textvoice.domain.model.LangAction
import com.branolix.textvoice.domain.model.LanguageModel
import com.branolix.textvoice.domain.model.MessageCode
import com.branolix.textvoice.domain.model.SpeechTrans

/** 语言增删的执行体，同时更新本地语言列表与语音选择。 */
internal class LangActionTask(
  private val mode: LangAction,
  private val viewModel: MainViewModel,
  private val language: LanguageModel
) {

  suspend fun perform() {
    if (mode == LangAction.LANG_ADD) {
      // A null current_secret counts as not premium, so only free languages can be added then.
      if ((viewModel.current_secret?.isPremium == true) || language.isFree) {
        viewModel.serviceRepo.addLanguage(language)
        viewModel.langList.add(language)
      } else {
        viewModel.actionState.message = MessageCode.MSG_ERROR_PREMIUM
        viewModel.actionState.success = false
        viewModel.actionClosed = false
      }
    } else {
      if (viewModel.langList.size > 1) {
        viewModel.serviceRepo.deleteLanguage(language)
        viewModel.langList.remove(language)
        // Resets the selection to a default SpeechTrans. If the copy below is also posted,
        // observers may see only that later value, because postValue keeps just the latest pending
        // one.
        viewModel._speechTrans.postValue(SpeechTrans())
        viewModel.voiceLangGrouped.clear()

        val matchingVoices = viewModel.remoteVoiceList.filter { it.locale == SpeechTrans().locale }
        matchingVoices.forEach { viewModel.voiceLangGrouped.add(it) }

        // The first voice is taken only when a remote voice matches the locale.
        if (viewModel.voiceLangGrouped.isNotEmpty()) viewModel._speechTrans.postValue(
          SpeechTrans().copy(
            shortName = viewModel.voiceLangGrouped[0].shortName,
            localName = viewModel.voiceLangGrouped[0].localName,
            sample = viewModel.voiceLangGrouped[0].sample
          )
        )
      } else {
        viewModel.actionState.success = false
        viewModel.actionClosed = false
        viewModel.actionState.message = MessageCode.MSG_ERROR_LANG
      }
    }
  }
}
