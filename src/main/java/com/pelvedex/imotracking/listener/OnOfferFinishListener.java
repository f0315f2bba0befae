package com.pelvedex.imotracking.listener;

/**
 * Tells the host app that the user has finished an offer.
 */
public interface OnOfferFinishListener {
    void onOfferSuccess();
}
