// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import com.six.timapi.constants.Currency;

/** An amount in minor units of its currency, e.g. 1250 for 12.50. */
public class Amount {
    private final long intAmount;
    private final Currency currency;

    public Amount(long intAmount, Currency currency) {
        this.intAmount = intAmount;
        this.currency = currency;
    }

    public long getIntAmount() {
        return intAmount;
    }

    public Currency getCurrency() {
        return currency;
    }
}
