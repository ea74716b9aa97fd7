// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import java.time.Instant;

public class TransactionInformation {
    private final String acqTransRef;
    private final String trmTransRef;
    private final String sixTrxRefNum;
    private final String authCode;
    private final Instant timeStamp;

    public TransactionInformation(String acqTransRef, String trmTransRef, String sixTrxRefNum,
                                  String authCode, Instant timeStamp) {
        this.acqTransRef = acqTransRef;
        this.trmTransRef = trmTransRef;
        this.sixTrxRefNum = sixTrxRefNum;
        this.authCode = authCode;
        this.timeStamp = timeStamp;
    }

    public String getAcqTransRef() {
        return acqTransRef;
    }

    public String getTrmTransRef() {
        return trmTransRef;
    }

    public String getSixTrxRefNum() {
        return sixTrxRefNum;
    }

    public String getAuthCode() {
        return authCode;
    }

    /** Always null, as the merchant action: the stand-in reads no card. */
    public String getCardId() {
        return null;
    }

    public Object getMerchantAction() {
        return null;
    }

    public Instant getTimeStamp() {
        return timeStamp;
    }
}
