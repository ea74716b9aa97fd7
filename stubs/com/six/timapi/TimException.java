// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import com.six.timapi.constants.ResultCode;

public class TimException extends Exception {
    private final ResultCode resultCode;
    private final String errorMessage;

    public TimException(ResultCode resultCode, String errorMessage) {
        super(resultCode + ": " + errorMessage);
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
