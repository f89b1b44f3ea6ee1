/*
 * Holds one bank's code, name and icon as read-only values. Because it is Serializable, it can go
 * whole into an Intent or Bundle extra.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.io.Serializable;

public class BankName implements Serializable {
    private String bank_code;
    private String bank_name;
    private String bank_icon;

    public String getBank_code() {
        return bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_icon() {
        return bank_icon;
    }
}
