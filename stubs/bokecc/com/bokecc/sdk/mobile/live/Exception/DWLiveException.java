// Plain stand-in for the Bokecc (CC) live SDK: the vendor SDK and its service are not rebuilt; this lets the app's code run.
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends java.lang.Exception {
    private final ErrorCode errorCode;

    public DWLiveException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
