package com.tallatix.android.common.exception;

import com.tallatix.android.model.ApiResult;

/**
 * The server answered with a result code the request cannot go on with. The message is the error
 * info when there is one, otherwise the message of the result header.
 */
public class ApiException extends Exception {

    public ApiException(ApiResult result) {
        this(result, null);
    }

    public ApiException(ApiResult result, String errorInfo) {
        // An empty error info counts as absent, so result must not be null then.
        super(errorInfo != null && errorInfo.length() > 0 ? errorInfo : result.getMessage());
    }

}
