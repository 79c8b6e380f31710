/*
 * Holds the server's reply to an account query: a numeric result and an information text, which
 * MapACK fills from the RESULT and ACCOUNT tags.
 */
package evribex.sms.client.somp.protocol;

import evribex.sms.client.AccountRsp;

public class AccountACK
    extends BaseACK implements AccountRsp {

    public int getAction() {
        return Action.ACCOUNT_ACK;
    }

    /**
     * Stays 0 when the RESULT tag is absent, since MapACK.getInt falls back to 0.
     */
    private int result = 0;

    public int getResult() {
        return this.result;
    }

    public void setResult(int value) {
        this.result = value;
    }

    private String information = null;

    public String getInformation() {
        return this.information;
    }

    public void setInformation(String value) {
        this.information = value;
    }
}
