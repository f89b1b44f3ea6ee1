/*
 * Holds one help entry, with a numeric id, a title and its content text, all read-only.
 */
package com.zenvavex.daixiaoer.network.bean;

public class HelpContentBean {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
