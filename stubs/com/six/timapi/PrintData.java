// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import java.util.List;

public class PrintData {
    private final List<Receipt> receipts;

    public PrintData(List<Receipt> receipts) {
        this.receipts = receipts;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}
