package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.UTSObject

/**
 * Google Play 内购设置回调参数
 */
class GoogleIapCallbackOptions (
    /** 购买成功回调 */
    var onSuccess: ((result: PurchaseResult) -> Unit),
    /** 购买失败回调 */
    var onFailed: ((errorCode: Number, errorMsg: String) -> Unit),
): UTSObject()
