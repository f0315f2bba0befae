/*
 * Reply listing the charts. showTopChart opens nothing on an error or a null result.
 */
package com.pelvedex.imotracking.model;

import java.util.ArrayList;

public class ChartListResponse extends BaseResponse {
    private ArrayList<Chart> result;

    public ArrayList<Chart> getResult() {
        return result;
    }
}
