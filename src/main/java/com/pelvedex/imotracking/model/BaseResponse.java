package com.pelvedex.imotracking.model;

/**
 * Common part of every server reply: error 0 means success, and the message is shown to the user.
 */
public class BaseResponse {
    private int error;
    private String message;

    public int getError() {
        return error;
    }

    public String getDisplayMessage() {
        return message;
    }
}
