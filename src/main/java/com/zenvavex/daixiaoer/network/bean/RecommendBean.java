/*
 * Extends ItemBean with a description, image link, applicant count, tags and a top flag. Note that
 * tags is a single string, not a list.
 */
package com.zenvavex.daixiaoer.network.bean;

public class RecommendBean extends ItemBean {
    private String describe;
    private String img_url;
    private String apply_num;
    private String tags;
    private boolean is_top;

    public String getDescribe() {
        return describe;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getApply_num() {
        return apply_num;
    }

    public String getTags() {
        return tags;
    }

    public boolean getIs_top() {
        return is_top;
    }
}
