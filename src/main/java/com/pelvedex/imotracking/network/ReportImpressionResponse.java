package com.pelvedex.imotracking.network;

import com.pelvedex.imotracking.model.BaseResponse;

/**
 * Reply to an impression report; the result is the impression's id on the server.
 */
public class ReportImpressionResponse extends BaseResponse {
    private int result;

    public int getResult() {
        return result;
    }
}
