/*
 * Collapses a ResponseCode into a NetworkResult. No network maps to NO_NETWORK, five request
 * failures to REQUEST_ERROR, empty data to NONE_DATA, and any other code to SUCCESS.
 */
package brimeren;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorMapper {
    public static final NetworkResult toNetworkResult(ResponseCode responseCode) {
        // A null code throws here, before the switch reads it.
        Intrinsics.checkNotNullParameter(responseCode, "errorCode");
        switch (responseCode) {
            case CODE_NO_NETWORK:
                return NetworkResult.NO_NETWORK;
            case CODE_REQUEST_ERROR:
            case CODE_UN_KNOW:
            case CODE_RESPONSE_NOT_OK:
            case CODE_PAGE_SIZE_ERROR:
            case CODE_RESPONSE_SERVICE_ERROR:
                return NetworkResult.REQUEST_ERROR;
            case CODE_DATA_NULL:
                return NetworkResult.NONE_DATA;
            default:
                return NetworkResult.SUCCESS;
        }
    }
}
