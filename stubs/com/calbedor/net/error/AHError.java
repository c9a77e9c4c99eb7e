package com.calbedor.net.error;

/**
 * Stand-in for the host network library's error (stubs/, not the real library): the HTTP status
 * (or -1 when the request or parsing failed) and a message.
 */
public class AHError {
    public final int errorCode;
    public final String errorMsg;

    public AHError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AHError{" + errorCode + ", " + errorMsg + "}";
    }
}
