package com.fennomex.camera.lite.ugc.bean;

/**
 * A failed UGC request: the LoadCallbacks error code (-992 and -993 for network faults) and its
 * message.
 */
public class UgcError {
    private final int code;
    private final String message;

    public UgcError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
