package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Google Play 内购消耗商品参数
 */
open class GoogleIapConsumeOptionsJSONObject() : UTSJSONObject() {
    /** 商品购买令牌 */
    public lateinit var purchaseToken: String
    /** 消耗成功回调 */
    public var onSuccess: UTSCallback? = null
    /** 消耗失败回调 */
    public var onFailed: UTSCallback? = null
}
