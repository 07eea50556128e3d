package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Google Play 内购消耗商品参数
 */
class GoogleIapConsumeOptions (
    /** 商品购买令牌 */
    @JsonNotNull
    var purchaseToken: String,
    /** 消耗成功回调 */
    var onSuccess: (() -> Unit)? = null,
    /** 消耗失败回调 */
    var onFailed: ((errorCode: Number, errorMsg: String) -> Unit)? = null,
): UTSObject()
