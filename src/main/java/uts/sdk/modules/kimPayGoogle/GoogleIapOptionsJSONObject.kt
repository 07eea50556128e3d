package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Google Play 内购发起购买参数
 */
open class GoogleIapOptionsJSONObject() : UTSJSONObject() {
    /** 商品ID列表 */
    public lateinit var products: UTSArray<String>
    /** 用于标识用户账户的混淆ID */
    public var obfuscatedAccountId: String? = null
    /** 购买失败回调 */
    public var onFailed: UTSCallback? = null
}
