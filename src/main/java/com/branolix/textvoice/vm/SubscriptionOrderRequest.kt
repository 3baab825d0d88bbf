/*
 * Builds the order call from params and enqueues it asynchronously, so send returns before
 * CreateSubscriptionCallback runs.
 */
package com.branolix.textvoice.vm

/** 请求后端生成订阅订单的协程任务。 */
internal class SubscriptionOrderRequest(
  private val viewModel: MainViewModel,
  private val params: HashMap<String, Any?>
) {

  suspend fun send() {
    val call = viewModel.serviceRepo.generateRemoteOrder(params)
    call.enqueue(CreateSubscriptionCallback(viewModel))
  }
}
