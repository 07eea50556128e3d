/*
 * Wraps the native billing calls for purchasing, querying products, consuming a purchase and
 * listening for purchases, converting JSON strings from native code into ProductInfo and
 * PurchaseResult objects. Each entry point checks its input first and reports a local failure with
 * code -1 without calling native code. googleIapPurchase gives native code only a failure
 * callback; the one path here that builds a PurchaseResult is the listener registered by
 * googleIapSetCallback. The ByJs functions wrap JSON-object options in the typed options and
 * forward both callbacks.
 */
package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals

/**
 * Google Play 内购发起购买
 * @param options 包含商品ID和回调函数的对象
 */
val googleIapPurchase: (options: GoogleIapOptions) -> Unit = fun(options: GoogleIapOptions) {
	// Because onFailed is optional, an empty list with no onFailed returns silently.
	if (numberEquals(options.products.length, 0)) {
		options.onFailed?.invoke(-1, "商品列表为空")
		return
	}
	
	// 目前只支持第一个商品
	val productId = options.products[0]
	// A null account id is sent to native code as an empty string.
	val accountId = options.obfuscatedAccountId ?: ""
	NativeCode.purchase(productId, accountId, fun(errorCode: Int, errorMsg: String) {
		options.onFailed?.invoke(errorCode, errorMsg)
	})
}

/**
 * Google Play 内购查询商品信息
 * @param options 包含商品ID列表和回调函数的对象
 */
val googleIapQuery: (options: GoogleIapQueryOptions) -> Unit = fun(options: GoogleIapQueryOptions) {
	if (numberEquals(options.productIds.length, 0)) {
		options.onFailed?.invoke(-1, "商品 ID 列表为空")
		return
	}
	
	NativeCode.queryProducts(
		options.productIds,
		fun(jsonStr: String) {
			// 解析 JSON 字符串为 UTSArray
			val productsJson = JSON.parse(jsonStr) as UTSArray<UTSJSONObject>
			// Each field is cast to a non-null type, so a missing or mistyped key throws here
			// instead of reaching onFailed.
			val products = productsJson.map(fun(json: UTSJSONObject): ProductInfo {
				return ProductInfo(
					productId = json.get("productId") as String,
					title = json.get("title") as String,
					description = json.get("description") as String,
					formattedPrice = json.get("formattedPrice") as String,
					priceAmountMicros = json.get("priceAmountMicros") as Number,
					priceCurrencyCode = json.get("priceCurrencyCode") as String
				)
			})
			options.onSuccess?.invoke(products)
		},
		fun(errorCode: Int, errorMsg: String) {
			options.onFailed?.invoke(errorCode, errorMsg)
		}
	)
}



/**
 * Google Play 内购消耗商品
 * @param options 包含购买令牌和回调函数的对象
 */
val googleIapConsume: (options: GoogleIapConsumeOptions) -> Unit = fun(options: GoogleIapConsumeOptions) {
	// Only an empty token is rejected; a blank token like " " still goes to native code.
	if (options.purchaseToken.isEmpty()) {
		options.onFailed?.invoke(-1, "purchaseToken 为空")
		return
	}
	
	NativeCode.consumePurchase(
		options.purchaseToken,
		fun() {
			options.onSuccess?.invoke()
		},
		fun(errorCode: Int, errorMsg: String) {
			options.onFailed?.invoke(errorCode, errorMsg)
		}
	)
}

/**
 * 设置 Google Play 内购监听
 * @param options 包含购买成功和购买失败回调函数的对象
 */
fun googleIapSetCallback(options: GoogleIapCallbackOptions) {
	NativeCode.setPurchaseCallback(
		fun(jsonStr: String) {
			// 解析 JSON 字符串
			val json = JSON.parse(jsonStr) as UTSJSONObject
			// The arguments are positional, so their order must match the PurchaseResult
			// constructor.
			val result = PurchaseResult(
				json.get("productId") as String,
				json.get("orderId") as String,
				json.get("purchaseToken") as String,
				json.get("isAcknowledged") as Boolean,
				json.get("if_daixiaofei") as Boolean
			)
			options.onSuccess.invoke(result)
		},
		fun(errorCode: Int, errorMsg: String) {
			options.onFailed.invoke(errorCode, errorMsg)
		}
	)
}

// 提供适配原生JS调用的版本方法
fun googleIapSetCallbackByJs(options: GoogleIapCallbackOptionsJSONObject) {
	// The wrappers read options.onSuccess and options.onFailed only when a callback fires, so an
	// unset lateinit callback throws then, not at registration.
	googleIapSetCallback(
		GoogleIapCallbackOptions(
			onSuccess = fun(result: PurchaseResult) {
				options.onSuccess.invoke(result)
			},
			onFailed = fun(errorCode: Number, errorMsg: String) {
				options.onFailed.invoke(errorCode, errorMsg)
			}
		)
	)
}

fun googleIapPurchaseByJs(options: GoogleIapOptionsJSONObject) {
	googleIapPurchase(
		GoogleIapOptions(
			products = options.products,
			obfuscatedAccountId = options.obfuscatedAccountId,
			onFailed = fun(errorCode: Number, errorMsg: String) {
				options.onFailed?.invoke(errorCode, errorMsg)
			}
		)
	)
}

fun googleIapQueryByJs(options: GoogleIapQueryOptionsJSONObject) {
	googleIapQuery(
		GoogleIapQueryOptions(
			productIds = options.productIds,
			onSuccess = fun(products: UTSArray<ProductInfo>) {
				options.onSuccess?.invoke(products)
			},
			onFailed = fun(errorCode: Number, errorMsg: String) {
				options.onFailed?.invoke(errorCode, errorMsg)
			}
		)
	)
}

fun googleIapConsumeByJs(options: GoogleIapConsumeOptionsJSONObject) {
	// purchaseToken is read here at once, so an unset lateinit token throws before the empty check
	// runs.
	googleIapConsume(
		GoogleIapConsumeOptions(
			purchaseToken = options.purchaseToken,
			onSuccess = fun() {
				options.onSuccess?.invoke()
			},
			onFailed = fun(errorCode: Number, errorMsg: String) {
				options.onFailed?.invoke(errorCode, errorMsg)
			}
		)
	)
}
