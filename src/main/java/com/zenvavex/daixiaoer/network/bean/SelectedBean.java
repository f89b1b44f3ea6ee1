/*
 * Read-only selection entry with an int id, a title, a description and an icon link. The id reads
 * 0 until set.
 */
package com.zenvavex.daixiaoer.network.bean;

public class SelectedBean {
    private int id;
    private String title;
    private String describe;
    private String icon;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }
}
