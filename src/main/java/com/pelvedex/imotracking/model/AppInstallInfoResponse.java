/*
 * Reply to an install-offer registration. Its result carries the user offer id that
 * ConfirmOfferApi uses for app_installs.
 */
package com.pelvedex.imotracking.model;

public class AppInstallInfoResponse extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int userOfferId;

        public int getUserOfferId() {
            return userOfferId;
        }
    }
}
