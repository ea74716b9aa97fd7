// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

public class TransactionResponse {
    private final Amount amount;
    private final TransactionInformation transactionInformation;
    private final PrintData printData;

    public TransactionResponse(Amount amount, TransactionInformation transactionInformation,
                               PrintData printData) {
        this.amount = amount;
        this.transactionInformation = transactionInformation;
        this.printData = printData;
    }

    public Amount getAmount() {
        return amount;
    }

    public TransactionInformation getTransactionInformation() {
        return transactionInformation;
    }

    public PrintData getPrintData() {
        return printData;
    }
}
