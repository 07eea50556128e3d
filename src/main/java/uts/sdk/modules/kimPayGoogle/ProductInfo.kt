/*
 * Holds one product's details under the same field names queryProducts writes into its JSON, each
 * marked as required.
 */
package uts.sdk.modules.kimPayGoogle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

class ProductInfo (
    @JsonNotNull
    var productId : String,
    @JsonNotNull
    var title : String,
    @JsonNotNull
    var description : String,
    @JsonNotNull
    var formattedPrice : String,
    @JsonNotNull
    var priceAmountMicros : Number,
    @JsonNotNull
    var priceCurrencyCode : String
): UTSObject() {
}
