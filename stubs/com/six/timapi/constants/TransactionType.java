// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi.constants;

public enum TransactionType {
    PURCHASE, REFUNDING
}
