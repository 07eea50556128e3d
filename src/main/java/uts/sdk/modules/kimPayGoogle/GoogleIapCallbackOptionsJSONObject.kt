package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * Google Play 内购设置回调参数
 */
open class GoogleIapCallbackOptionsJSONObject() : UTSJSONObject() {
    /** 购买成功回调 */
    public lateinit var onSuccess: UTSCallback
    /** 购买失败回调 */
    public lateinit var onFailed: UTSCallback
}
