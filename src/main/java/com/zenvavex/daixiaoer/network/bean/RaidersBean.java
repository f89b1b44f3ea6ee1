/*
 * Read-only guide entry with a title, description, image link and redirect link, the same four
 * fields as IndexConfigBean.StrategyBean.
 */
package com.zenvavex.daixiaoer.network.bean;

public class RaidersBean {
    private String title;
    private String describe;
    private String img_url;
    private String redirect_url;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
