/*
 * Base of AdBean, ProdectBean and RecommendBean, holding the id, type, title and redirect link
 * they share. Being Serializable, it and its subclasses can be put whole into a Bundle or Intent
 * extra.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.io.Serializable;

public class ItemBean implements Serializable {
    private int id;
    private int type;
    private String title;
    private String redirect_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
