// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

public class TimEvent {
    private final TimException exception;

    public TimEvent(TimException exception) {
        this.exception = exception;
    }

    public TimException getException() {
        return exception;
    }
}
