package com.android.billingclient.api

/** Test-only control of the billing stand-in's store: the one place that may switch it to paid. */
object PlayStoreControl {
    fun reset(paid: Boolean) {
        disconnect()
        PlayStore.owned.clear()
        PlayStore.paid = paid
    }

    /** Drops every connection, as Play does when its service goes away. */
    fun disconnect() {
        for (client in PlayStore.connections) {
            client.ready = false
            client.stateListener.onBillingServiceDisconnected()
        }
        PlayStore.connections.clear()
    }
}
