/*
 * Reply carrying one of the SDK's own ads as its result.
 */
package com.pelvedex.imotracking.model;

public class SingleAdResponse extends BaseResponse {
    private SingleAd result;

    public SingleAd getResult() {
        return result;
    }
}
