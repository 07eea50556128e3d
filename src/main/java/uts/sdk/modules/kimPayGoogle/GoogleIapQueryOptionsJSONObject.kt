package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Google Play 内购查询商品参数
 */
open class GoogleIapQueryOptionsJSONObject() : UTSJSONObject() {
    /** 商品ID列表 */
    public lateinit var productIds: UTSArray<String>
    /** 查询成功回调 */
    public var onSuccess: UTSCallback? = null
    /** 查询失败回调 */
    public var onFailed: UTSCallback? = null
}
