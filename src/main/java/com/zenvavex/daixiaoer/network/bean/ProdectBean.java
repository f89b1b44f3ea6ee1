/*
 * Extends ItemBean with a product's image, apply conditions, applicant count, odds, maximum loan,
 * term, top flag, position and strategy link. Most values are strings, and only the maximum loan
 * is an int. Conditions, term, top flag and strategy link have no setters and are read-only.
 */
package com.zenvavex.daixiaoer.network.bean;

public class ProdectBean extends ItemBean {
    private String img_url;
    private String apply_condition;
    private String apply_num;
    private String odds;
    /**
     * Stored as an int, unlike the string fields beside it, so it reads 0 when unset.
     */
    private int loan_money_max;
    private String loan_term;
    private boolean is_top;
    private String position;
    private String strategy_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getApply_condition() {
        return apply_condition;
    }

    public String getApply_num() {
        return apply_num;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public int getLoan_money_max() {
        return loan_money_max;
    }

    public void setLoan_money_max(int loan_money_max) {
        this.loan_money_max = loan_money_max;
    }

    public String getLoan_term() {
        return loan_term;
    }

    public boolean getIs_top() {
        return is_top;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStrategy_url() {
        return strategy_url;
    }
}
