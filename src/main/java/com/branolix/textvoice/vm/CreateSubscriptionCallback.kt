/*
 * Retrofit callback for the order request. On a response it stores the body text as signedOrder
 * and turns on payConfirmDialog. A failure is only printed.
 */
package com.branolix.textvoice.vm

import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 下发订单时的回调，负责把服务器返回的签名串缓存住并触发确认弹窗。
 */
class CreateSubscriptionCallback(
  private val viewModel: MainViewModel
) : Callback<ResponseBody> {

  override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
    t.printStackTrace()
  }

  override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
    viewModel.signedOrder = response.body()?.string()!!
    Log.d("signorder", viewModel.signedOrder)
    viewModel.payConfirmDialog = true
  }
}
