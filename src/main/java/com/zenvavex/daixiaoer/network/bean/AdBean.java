/*
 * Carries an ad entry. It holds ItemBean's id, type, title and redirect link, plus an open flag, a
 * dynamic flag and an image link.
 */
package com.zenvavex.daixiaoer.network.bean;

public class AdBean extends ItemBean {
    private boolean open;
    private boolean is_dynamic;
    private String img_url;

    public boolean getOpen() {
        return open;
    }

    public boolean getIs_dynamic() {
        return is_dynamic;
    }

    public String getImg_url() {
        return img_url;
    }
}
