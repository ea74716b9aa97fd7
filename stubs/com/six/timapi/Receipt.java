// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import com.six.timapi.constants.Recipient;

public class Receipt {
    private final Recipient recipient;
    private final String value;

    public Receipt(Recipient recipient, String value) {
        this.recipient = recipient;
        this.value = value;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getValue() {
        return value;
    }
}
