package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Google Play 内购发起购买参数
 */
class GoogleIapOptions (
    /** 商品ID列表 */
    @JsonNotNull
    var products: UTSArray<String>,
    /** 用于标识用户账户的混淆ID */
    var obfuscatedAccountId: String? = null,
    /** 购买失败回调 */
    var onFailed: ((errorCode: Number, errorMsg: String) -> Unit)? = null,
): UTSObject()
