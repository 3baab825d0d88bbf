/*
 * Gathers the order numbers of unpaid subscriptions, asks for remote deletion of those orders,
 * then deletes local subscriptions.
 */
package com.branolix.textvoice.vm

/** 清理未支付订单及本地订阅记录。 */
internal class ClearSubscriptionsTask(
  private val viewModel: MainViewModel
) {

  suspend fun run() {
    val unpaidSubs = viewModel.serviceRepo.fetchUnpaidSubscriptions()
    val orderNos = arrayListOf<String>()
    unpaidSubs.forEach { orderNos.add(it.orderNo) }
    // Wraps all the numbers as a single list under the key orderList.
    val orderList = hashMapOf<String, Any>("orderList" to orderNos)
    viewModel.serviceRepo.deleteRemoteOrders(orderList)
    viewModel.serviceRepo.deleteSubscriptions()
  }
}
