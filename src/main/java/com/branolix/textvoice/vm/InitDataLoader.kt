/*
 * Loads start-up data one suspend call after another and writes it into MainViewModel fields and
 * lists. This covers privacy info and its stored record, remote voices, languages, background
 * music, prices and the saved secret. The first remote voice matching the current speech locale
 * becomes the selected voice.
 */
package com.branolix.textvoice.vm

/** 初始化阶段的数据拉取入口，涵盖隐私检查与远端列表加载。 */
internal class InitDataLoader(
  private val viewModel: MainViewModel
) {

  suspend fun load() {
    val privacyInfo = viewModel.serviceRepo.fetchPrivacyInfo()
    viewModel.privacyInfo = privacyInfo

    val privacyRecord = viewModel.serviceRepo.queryPrivacy(viewModel.privacyInfo.version)
    // privacyRead is only cleared here, never set; a missing record or a different version forces
    // it to false.
    if (privacyRecord == null) {
      viewModel.privacyRead = false
    } else if (privacyRecord.version != viewModel.privacyInfo.version) {
      viewModel.privacyRead = false
    }

    if (viewModel.privacyRead) {
      viewModel.actionDisabled = false
    }

    val remoteVoices = viewModel.serviceRepo.fetchRemoteVoices()
    viewModel.remoteVoiceList.addAll(remoteVoices)

    val matchingVoices = remoteVoices.filter { it.locale == viewModel._speechTrans.value?.locale }
    matchingVoices.forEach { viewModel.voiceLangGrouped.add(it) }

    viewModel._speechTrans.postValue(
      viewModel.speechTrans.value?.copy(
        shortName = viewModel.voiceLangGrouped[0].shortName,
        localName = viewModel.voiceLangGrouped[0].localName,
        sample = viewModel.voiceLangGrouped[0].sample
      )
    )

    viewModel.serviceRepo.fetchRemoteLangs().also { viewModel.remoteLangList.addAll(it) }
    viewModel.serviceRepo.fetchRemoteBgms().also { viewModel.bgmList.addAll(it) }
    viewModel.serviceRepo.fetchPricelist().also { viewModel.priceList.addAll(it) }

    viewModel.serviceRepo.fetchOnePref()?.let { secretModel ->
      viewModel.current_secret = secretModel
    }

    // An unexpired premium entry in secretList overrides the preference fetched above; with none,
    // all stored languages are deleted.
    if (viewModel.secretList.any { it.isPremium && !it.expired }) {
      viewModel.current_secret = viewModel.secretList.filter { it.isPremium && !it.expired }[0]
    } else {
      viewModel.serviceRepo.deleteLanguagesAll()
    }
  }
}
