/*
 * Wraps the Google Play Billing client in one shared object that connects on demand, queries
 * one-time product details as JSON, launches purchase flows and consumes purchase tokens. Public
 * entry points call init first, which reuses a ready client or starts a new connection;
 * consumePurchase instead needs a client that is already ready. Purchase outcomes do not return to
 * the caller of purchase. The client listener and the owned-purchase query run at connect both
 * feed handlePurchase, which reports through the callbacks stored by setPurchaseCallback, so those
 * should be set before init.
 */
package uts.sdk.modules.kimPayGoogle

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console

import org.json.JSONArray
import org.json.JSONObject

internal object NativeCode {
	/**
	 * Null until init builds it, and set back to null when the service disconnects so the next
	 * init builds a fresh client.
	 */
	private var billingClient: BillingClient? = null
	/**
	 * True only between startConnection and its setup or disconnect callback; while set, init
	 * reports failure instead of starting a second connection.
	 */
	private var isConnecting = false;
	/**
	 * Stored by setPurchaseCallback and read by handlePurchase; when unset, results are dropped
	 * because every call goes through a safe call.
	 */
	private var onPurchaseSuccess: ((result: String) -> Unit)? = null
	private var onPurchaseFailed: ((errorCode: Int, errorMsg: String) -> Unit)? = null
	fun setPurchaseCallback(
		onSuccess: (result: String) -> Unit,
		onFailed: (errorCode: Int, errorMsg: String) -> Unit
	) {
		onPurchaseSuccess = onSuccess
		onPurchaseFailed = onFailed
	}
	/**
	 * Calls back true if the client is already ready or setup finishes with OK; false if a
	 * connection is in progress, no activity is available, or setup fails.
	 */
	fun init(callback: (initReady: Boolean) -> Unit) {
		// 已连接就绪，直接返回成功
		if (billingClient?.isReady == true) {
			callback(true)
			return
		}
		// 正在连接中，直接返回失败
		if (isConnecting) {
			callback(false)
			return
		}
		val activity = UTSAndroid.getUniActivity()
		if (activity == null) {
			callback(false)
			return
		}
		isConnecting = true
		// Results of flows started by launchBillingFlow arrive here and are passed on with the
		// flag false.
		billingClient = BillingClient.newBuilder(activity)
			.setListener { billingResult, purchases ->
				NativeCode.handlePurchase(billingResult, false, purchases)
			}
			.enablePendingPurchases(
				PendingPurchasesParams.newBuilder()
					.enableOneTimeProducts()
					.build()
			)
			.build()
		billingClient!!.startConnection(object : BillingClientStateListener {
			override fun onBillingSetupFinished(billingResult: BillingResult) {
				// Cleared in both callbacks so a later init can try again.
				NativeCode.isConnecting = false;
				if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
					// Reports purchases the account already owns with the flag true; the query is
					// asynchronous, so its results may arrive after callback(true).
					queryUnconsumedPurchases()
					callback(true)
				}  else {
					callback(false)
				}
			}
			override fun onBillingServiceDisconnected() {
				NativeCode.isConnecting = false;
				billingClient = null
			}
		})
	}

	// 查询商品详情
	fun queryProducts(productIds: UTSArray<String>, onSuccess: (resultJson: String) -> Unit, onFailed: (errorCode: Int, errorMsg: String) -> Unit) {
		// Error -1 means no ready connection; -2 means Play returned no details, which is also
		// what happens when every ID is unknown.
		init({ ready ->
			if (!ready) {
				onFailed(-1, "Billing 初始化失败")
				return@init
			}
			queryProductDetails(productIds) { billingResult, productDetailsList ->
				if (billingResult.responseCode != BillingResponseCode.OK) {
					onFailed(billingResult.responseCode, billingResult.debugMessage)
					return@queryProductDetails
				}
				if (productDetailsList == null || productDetailsList.isEmpty()) {
					onFailed(-2, "商品列表为空，请检查商品 ID 是否正确")
					return@queryProductDetails
				}
				val jsonArray = JSONArray()
				for (productDetails in productDetailsList) {
					// Null for products without a one-time offer, in which case the price fields
					// fall back to an empty string and 0.
					val offerDetails = productDetails.getOneTimePurchaseOfferDetails()
					val item = JSONObject()
					item.put("productId", productDetails.getProductId())
					item.put("title", productDetails.getTitle())
					item.put("description", productDetails.getDescription())
					item.put("formattedPrice", offerDetails?.getFormattedPrice() ?: "")
					// Price in micros, so 1.99 is sent as 1990000.
					item.put("priceAmountMicros", offerDetails?.getPriceAmountMicros() ?: 0L)
					item.put(
						"priceCurrencyCode",
						offerDetails?.getPriceCurrencyCode() ?: ""
					)
					jsonArray.put(item)
				}
				onSuccess(jsonArray.toString())
			}
		})
	}

	// 发起购买
	fun purchase(productId: String, obfuscatedAccountId: String, onFailed: (errorCode: Int, errorMsg: String) -> Unit) {
		init({ ready ->
			if (!ready) {
				onFailed(-1, "Billing 初始化失败")
				return@init
			}
			val productIds = UTSArray<String>()
			productIds.push(productId)
			queryProductDetails(productIds) { billingResult, productDetailsList ->
				if (billingResult.responseCode != BillingResponseCode.OK) {
					onFailed(billingResult.responseCode, billingResult.debugMessage)
					return@queryProductDetails
				}
				if (productDetailsList == null || productDetailsList.isEmpty()) {
					onFailed(-2, "未找到商品：" + productId)
					return@queryProductDetails
				}
				// Only the first returned details are used, since a single ID was queried.
				val productDetails = productDetailsList[0]
				val productDetailsParamsList = listOf(
					BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(productDetails)
						.build()
				)
				val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(productDetailsParamsList)
				// 账户标识非空时才传入
				if (obfuscatedAccountId.length > 0)
					billingFlowParamsBuilder.setObfuscatedAccountId(obfuscatedAccountId)
				val activity = UTSAndroid.getUniActivity()
				if (activity == null) {
					onFailed(-3, "Activity 为空")
					return@queryProductDetails
				}
				val launchResult = billingClient!!.launchBillingFlow(
					activity,
					billingFlowParamsBuilder.build()
				)
				if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
					onFailed(launchResult.responseCode, launchResult.debugMessage)
				}
			}
		})
	}

	// 消耗购买，使商品可再次购买
	fun consumePurchase(token: String, onSuccess: () -> Unit,  onFailed: (errorCode: Int, errorMsg: String) -> Unit) {
		if (billingClient?.isReady != true) {
			onFailed(-1, "Billing 未初始化或已断开")
			return
		}
		val consumeParams = ConsumeParams.newBuilder()
			.setPurchaseToken(token)
			.build()
		billingClient!!.consumeAsync(consumeParams) { billingResult, _ ->
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				onSuccess()
			} else {
				onFailed(billingResult.responseCode, billingResult.debugMessage)
			}
		}
	}
	/**
	 * Requires billingClient to be set; every ID is queried as an in-app product, and the raw
	 * result and possibly null list go to callback.
	 */
	private fun queryProductDetails(
		productIds: UTSArray<String>,
		callback: (billingResult: BillingResult, productDetailsList: List<ProductDetails>?) -> Unit
	) {
		val productList = productIds.map({
			QueryProductDetailsParams.Product.newBuilder()
				.setProductId(it)
				.setProductType(BillingClient.ProductType.INAPP)
				.build()
		})
		val params = QueryProductDetailsParams.newBuilder()
			.setProductList(productList)
			.build()
		billingClient!!.queryProductDetailsAsync(
			params
		) { billingResult, queryResult ->
			callback(billingResult, queryResult.productDetailsList)
		}
	}
	/**
	 * Errors are ignored here; only an OK result is forwarded.
	 */
	private fun queryUnconsumedPurchases() {
		if (billingClient?.isReady != true) return
		val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
		billingClient!!.queryPurchasesAsync(params) { billingResult, outPurchases ->
			if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
				NativeCode.handlePurchase(billingResult, true, outPurchases.toMutableList())
			}
		}
	}
	/**
	 * OK reports each purchased item as a JSON string through onPurchaseSuccess and skips pending
	 * ones; USER_CANCELED and any other code go to onPurchaseFailed, the latter also logged.
	 */
	private fun handlePurchase(billingResult: BillingResult, if_daixiaofei: Boolean, purchases: List<Purchase>?) {
		when (billingResult.responseCode) {
			BillingResponseCode.OK -> {
				if (purchases.isNullOrEmpty()) {
					console.log("[Billing] purchases 列表为空")
					return
				}
				for (purchase in purchases) {
					if (purchase.getPurchaseState() != PurchaseState.PURCHASED) {
						console.log("[Billing] 订单待处理（PENDING）：" + purchase.getOrderId())
						continue
					}
					// Uses only the first product of the purchase, or an empty string if it lists
					// none.
					val productId = if (purchase.getProducts().isNotEmpty()) purchase.getProducts()[0] else ""
					val result = JSONObject()
					result.put("productId", productId)
					result.put("orderId", purchase.getOrderId() ?: "")
					result.put("purchaseToken", purchase.getPurchaseToken())
					result.put("isAcknowledged", true)
					if (if_daixiaofei) {
						result.put("if_daixiaofei", true)
					} else {
						result.put("if_daixiaofei", false)
					}
					// One success callback per purchased item, so a list of three purchased items
					// triggers it three times.
					onPurchaseSuccess?.let { callback -> callback(result.toString()) }
				}
			}
			
			BillingResponseCode.USER_CANCELED -> {
				onPurchaseFailed?.let { callback -> callback(BillingResponseCode.USER_CANCELED, "用户取消支付") }
			}
			
			else -> {
				console.log(
					"[Billing] 支付失败：" + billingResult.responseCode + " - " + billingResult.debugMessage
				)
				onPurchaseFailed?.let { callback -> callback(billingResult.responseCode, billingResult.debugMessage) }
			}
		}
	}
}
