package com.calsadex.sdk.device.card;

/**
 * MagneticStripeCard listener interface definition
 */
public interface MagneticStripeCardListener {
    /**
     * Receives the result code of a read started with listenForCard.
     */
    void onNotify(int ret);
}
