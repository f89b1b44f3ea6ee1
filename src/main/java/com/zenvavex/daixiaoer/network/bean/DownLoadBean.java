/*
 * Read-only pair of an integer version number and a download URL.
 */
package com.zenvavex.daixiaoer.network.bean;

public class DownLoadBean {
    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
