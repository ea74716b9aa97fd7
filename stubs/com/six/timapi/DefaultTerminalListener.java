// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

public class DefaultTerminalListener {
    public void activateCompleted(TimEvent event, ActivateResponse response) {
    }

    public void transactionCompleted(TimEvent event, TransactionResponse response) {
    }
}
