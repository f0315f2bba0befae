/*
 * The config reply. init ignores it when error is non-zero or result is null.
 */
package com.pelvedex.imotracking.model;

public class AppConfigResponse extends BaseResponse {
    private AppConfig result;

    public AppConfig getResult() {
        return result;
    }
}
