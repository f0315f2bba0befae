/*
 * Stand-in for the Facebook SDK's ServerProtocol, which is not rebuilt here: where its dialogs are
 * served.
 */
package com.facebook.internal;

public final class ServerProtocol {
    public static String getDialogAuthority() {
        return "m.facebook.com";
    }

    public static String getAPIVersion() {
        return "v2.8";
    }
}
