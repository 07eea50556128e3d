package uts.sdk.modules.kimPayGoogle

import android.app.Activity
import com.android.billingclient.api.PlayStoreControl
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    /** A JavaScript function that records every call. */
    class Recorder : UTSCallback() {
        val calls = mutableListOf<List<Any?>>()
        /**
         * Each call is kept as its argument list. The Boolean from add is what the callback
         * returns.
         */
        override fun invoke(vararg args: Any?): Any? = calls.add(args.toList())
    }

    private val bought = Recorder()
    private val failed = Recorder()

    @Before
    fun connectFreshStore() {
        UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        // PlayStore's state is static and outlives a test, so earlier connections and owned
        // purchases are cleared before the callbacks are registered.
        PlayStoreControl.reset(paid = false)
        googleIapSetCallbackByJs(GoogleIapCallbackOptionsJSONObject().apply {
            onSuccess = bought
            onFailed = failed
        })
    }

    private fun ids(vararg ids: String) = UTSArray<String>().apply { push(*ids) }

    private fun query(vararg productIds: String): Pair<Recorder, Recorder> {
        val success = Recorder()
        val failure = Recorder()
        googleIapQueryByJs(GoogleIapQueryOptionsJSONObject().apply {
            this.productIds = ids(*productIds)
            onSuccess = success
            onFailed = failure
        })
        return success to failure
    }

    private fun purchase(vararg products: String): Recorder {
        val failure = Recorder()
        googleIapPurchaseByJs(GoogleIapOptionsJSONObject().apply {
            this.products = ids(*products)
            obfuscatedAccountId = "account-1"
            onFailed = failure
        })
        return failure
    }

    private fun consume(token: String): Pair<Recorder, Recorder> {
        val success = Recorder()
        val failure = Recorder()
        googleIapConsumeByJs(GoogleIapConsumeOptionsJSONObject().apply {
            purchaseToken = token
            onSuccess = success
            onFailed = failure
        })
        return success to failure
    }

    /**
     * This is the first argument of the latest success call, and it throws if bought was never
     * called.
     */
    private fun lastPurchase() = bought.calls.last()[0] as PurchaseResult

    @Test
    fun queryAnswersTheCatalogueProductsAsked() {
        val (success, failure) = query("remove_ads", "unknown", "coins_100")
        assertEquals(listOf<List<Any?>>(), failure.calls)
        @Suppress("UNCHECKED_CAST")
        val products = success.calls.single()[0] as UTSArray<ProductInfo>
        // The unknown id is dropped, and the other products keep the order they were asked in.
        assertEquals(listOf("remove_ads", "coins_100"), products.map { it.productId })
        val coins = products[1]
        assertEquals("100 Coins", coins.title)
        assertEquals("A pouch of 100 coins", coins.description)
        assertEquals("USD 0.99", coins.formattedPrice)
        // 990000 micros is 0.99 units, which matches the formatted "USD 0.99".
        assertEquals(990000L, coins.priceAmountMicros.toLong())
        assertEquals("USD", coins.priceCurrencyCode)
    }

    @Test
    fun queryFailsForNoIdsUnknownIdsOrNoActivity() {
        // An empty list fails with -1 before the store is asked. Ids that all miss the catalogue
        // give -2.
        assertEquals(listOf(-1, "商品 ID 列表为空"), query().second.calls.single())
        assertEquals(-2, query("unknown").second.calls.single()[0])
        PlayStoreControl.disconnect()
        UTSAndroid.setUniActivity(null)
        // With the connection dropped and no activity registered, the module cannot set billing up
        // again, and the query fails with -1.
        assertEquals(listOf(-1, "Billing 初始化失败"), query("coins_100").second.calls.single())
    }

    @Test
    fun unpaidPurchaseReachesTheListenerAsCanceled() {
        // A cancel does not reach the purchase call's own onFailed; code 1 arrives through the
        // shared failed callback.
        assertEquals(0, purchase("coins_100").calls.size)
        assertEquals(listOf(1, "用户取消支付"), failed.calls.single())
        assertEquals(0, bought.calls.size)
    }

    @Test
    fun purchaseFailsForNoProductsOrUnknownProduct() {
        assertEquals(listOf(-1, "商品列表为空"), purchase().calls.single())
        assertEquals(listOf(-2, "未找到商品：unknown"), purchase("unknown").calls.single())
    }

    @Test
    fun paidPurchaseReachesSuccessAndIsReplayedOnReconnect() {
        PlayStoreControl.reset(paid = true)
        // Two products are passed, but only the first, coins_500, is bought.
        purchase("coins_500", "coins_100")
        val result = lastPurchase()
        assertEquals("coins_500", result.productId)
        assertTrue(result.orderId.isNotEmpty())
        assertTrue(result.purchaseToken.isNotEmpty())
        assertTrue(result.isAcknowledged)
        // The flag is false for a purchase reported as it happens and true when the same purchase
        // is replayed after a reconnect.
        assertEquals(false, result.if_daixiaofei)

        purchase("coins_500")
        // Buying an owned product gives code 7 through failed. single also shows that the first,
        // paid purchase never called failed.
        assertEquals(7, failed.calls.single()[0])

        PlayStoreControl.disconnect()
        // Any call after the disconnect reconnects, and the module then reports the still-owned
        // purchase to bought with its token and order id unchanged.
        query("coins_100")
        val replayed = lastPurchase()
        assertEquals(result.purchaseToken, replayed.purchaseToken)
        assertEquals(result.orderId, replayed.orderId)
        assertEquals(true, replayed.if_daixiaofei)
    }

    @Test
    fun consumeFreesTheTokenSoTheProductCanBeBoughtAgain() {
        PlayStoreControl.reset(paid = true)
        purchase("remove_ads")
        val first = lastPurchase()
        val (success, failure) = consume(first.purchaseToken)
        assertEquals(1, success.calls.size)
        assertEquals(0, failure.calls.size)

        purchase("remove_ads")
        // Two calls means one per purchase; no reconnect happened, so nothing was replayed.
        assertEquals(2, bought.calls.size)
        assertNotEquals(first.purchaseToken, lastPurchase().purchaseToken)
    }

    @Test
    fun consumeFailsForEmptyUnknownOrUnconnected() {
        assertEquals(listOf(-1, "purchaseToken 为空"), consume("").second.calls.single())
        // The query makes the connection first, because consume does not connect by itself, as the
        // last assertion shows.
        query("coins_100")
        // A token the store does not hold gives code 8.
        assertEquals(8, consume("unknown-token").second.calls.single()[0])
        PlayStoreControl.disconnect()
        assertEquals(listOf(-1, "Billing 未初始化或已断开"), consume("unknown-token").second.calls.single())
    }
}
