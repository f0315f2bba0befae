/*
 * Reply holding the offer wall's offers. On an error the activity shows the server's message.
 */
package com.pelvedex.imotracking.model;

import java.util.ArrayList;

public class OfferListResponse extends BaseResponse {
    private ArrayList<Offer> result;

    public ArrayList<Offer> getResult() {
        return result;
    }
}
