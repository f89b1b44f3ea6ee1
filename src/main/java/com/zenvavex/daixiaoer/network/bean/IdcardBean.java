/*
 * Read-only identity-card details: the holder's real name, the card number and whether the card is
 * attested, which stays false until set from outside the class.
 */
package com.zenvavex.daixiaoer.network.bean;

public class IdcardBean {
    private String real_name;
    private String card_number;
    private boolean is_attestation;

    public String getReal_name() {
        return real_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public boolean getIs_attestation() {
        return is_attestation;
    }
}
