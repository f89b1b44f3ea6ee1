/*
 * Describes one bank card: its id, bank icon and name, card number, holder's name and default
 * flag. Every field has a setter except the holder's name.
 */
package com.zenvavex.daixiaoer.network.bean;

public class DebitCardBean {
    private int id;
    private String bank_icon;
    private String bank_name;
    private String card_number;
    private String real_name;
    //"1" 默认卡, "0" 非默认
    private String is_default;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getReal_name() {
        return real_name;
    }

    /**
     * Turns the stored string into a flag. Only exactly "1" gives true, so "0", null or any other
     * text such as "true" reads as not default.
     */
    public boolean getIs_default() {
        return "1".equals(is_default);
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
