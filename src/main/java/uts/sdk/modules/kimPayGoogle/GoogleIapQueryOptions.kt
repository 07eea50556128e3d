package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Google Play 内购查询商品参数
 */
class GoogleIapQueryOptions (
    /** 商品ID列表 */
    @JsonNotNull
    var productIds: UTSArray<String>,
    /** 查询成功回调 */
    var onSuccess: ((products: UTSArray<ProductInfo>) -> Unit)? = null,
    /** 查询失败回调 */
    var onFailed: ((errorCode: Number, errorMsg: String) -> Unit)? = null,
): UTSObject()
