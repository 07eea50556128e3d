/*
 * Holds one purchase report matching the JSON that handlePurchase sends to the success callback;
 * both flags default to false.
 */
package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class PurchaseResult (
    @JsonNotNull
    var productId: String,
    @JsonNotNull
    var orderId: String,
    @JsonNotNull
    var purchaseToken: String,
    @JsonNotNull
    var isAcknowledged: Boolean = false,
    @JsonNotNull
    var if_daixiaofei: Boolean = false
): UTSObject() {
}
