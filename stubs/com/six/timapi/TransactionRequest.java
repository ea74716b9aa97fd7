// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

public class TransactionRequest {
    private Amount amount;

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    /** The stand-in takes no tip, under either name. */
    public void setAmountTip(Amount tipAmount) {
    }

    public void setTipAmount(Amount tipAmount) {
    }
}
